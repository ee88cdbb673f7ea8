// Stand-in for the Baidu statistics SDK's logger com.baidu.bottom.av (used by BottomService).
package com.baidu.bottom;

import android.util.Log;

public class av {
    public static final String TAG = "BottomService";

    public static void a(String message) {
        Log.d(TAG, message);
    }
}
