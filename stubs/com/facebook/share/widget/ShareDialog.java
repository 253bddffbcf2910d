/*
 * Stand-in for the Facebook share SDK, which needs a Facebook app id and the Facebook app or
 * site: see README.md.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

/** Shares a link through Facebook's web share page, opened in the browser. */
public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Uri.Builder page = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon();
        if (content.getContentUrl() != null) page.appendQueryParameter("u", content.getContentUrl().toString());
        if (content.getQuote() != null) page.appendQueryParameter("quote", content.getQuote());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
    }
}
