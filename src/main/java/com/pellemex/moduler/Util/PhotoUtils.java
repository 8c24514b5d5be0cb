/*
 * Decodes the image file at a path at full size with default options.
 */
package com.pellemex.moduler.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PhotoUtils {

    /**
     * 读取图片文件，读不出来时返回 null
     */
    public static Bitmap getBitemapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
