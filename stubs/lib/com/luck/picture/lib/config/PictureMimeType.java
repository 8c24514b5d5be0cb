// Stand-in for PictureSelector 2.x (com.luck.picture.lib) PictureMimeType: the image media type; written from this app's callers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
