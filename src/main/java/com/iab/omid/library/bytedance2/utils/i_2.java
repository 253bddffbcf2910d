/*
 * Forwards both WebView calls unchanged to static methods of f3.g_2.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import java.util.Set;

public class i_2 {
    public void a(WebView webView, String str) {
        f3.g_2.l(webView, str);
    }

    public void a(WebView webView, String str, Set<String> set, f3.g_2.a_2 listener) {
        f3.g_2.b(webView, str, set, listener);
    }
}
