// Stand-in for the Baidu statistics SDK's com.baidu.bottom.l, which BottomService calls when it stops.
package com.baidu.bottom;

import android.content.Context;

public class l {
    public static void c(Context context) {
        av.a("stopped");
    }
}
