// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), an update service that can't
// be had here: a check answers that there is no update (status 1).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(NO_UPDATE, null);
        }
    }

    /**
     * Empty here; the real agent shows a dialog.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
