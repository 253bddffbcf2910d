package util;

import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import android.content.Context;
import android.view.View;

/** Shows a message at the bottom of a screen: AppUtils.showMessage under the settings' name. */
public class ToastHelper {
    public static final ToastHelper INSTANCE = new ToastHelper();

    /** duration is "SHORT" or "LONG". */
    public void showMessage(Context context, View view, String message, String duration, int type) {
        AppUtils.instance.showMessage(context, view, message, duration, type);
    }
}
