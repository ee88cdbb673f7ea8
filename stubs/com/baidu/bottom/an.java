// Stand-in for the Baidu statistics SDK's task com.baidu.bottom.an, which BottomService runs every
// minute: there is no statistics server, so each run is only logged.
package com.baidu.bottom;

import android.content.Context;

public class an implements Runnable {
    private final String productLy;

    public an(Context context, String productLy) {
        this.productLy = productLy;
    }

    @Override
    public void run() {
        av.a("task run for " + productLy);
    }
}
