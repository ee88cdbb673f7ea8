// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService), a statistics service that can't
// be had here: page times are not counted; a screen's resume starts the statistics SDK's
// BottomService (in src/main/java, declared in the manifest) with its SDK_PRODUCT_LY extra.
package com.baidu.mobstat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.baidu.bottom.service.BottomService;

public class StatService {
    static final String PRODUCT_LY = "mtj";

    public static void onResume(Context context) {
        context.startService(new Intent(context, BottomService.class).putExtra("SDK_PRODUCT_LY", PRODUCT_LY));
    }

    public static void onResume(Fragment fragment) {
        onResume(fragment.getActivity());
    }

    /**
     * Records nothing, unlike Baidu statistics, which ends the page's timing here.
     */
    public static void onPause(Context context) {
    }

    public static void onPause(Fragment fragment) {
    }
}
