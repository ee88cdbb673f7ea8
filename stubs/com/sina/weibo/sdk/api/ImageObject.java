// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject: a shared picture.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
