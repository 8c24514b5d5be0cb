// Stand-in for PictureSelector 2.x (com.luck.picture.lib) PictureConfig: selection mode constant; written from this app's callers.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
}
