/*
 * Reports the app's cache size as text. It sums file lengths under the internal cache dir, adds
 * the external cache dir while external storage is mounted, then formats the total.
 */
package com.pellemex.moduler.view;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小
 */
public class DataCleanManager {

    /**
     * 应用缓存（内部 + 挂载时的外部缓存）的大小，例如 "1.2MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    private static long getFolderSize(File file) {
        long size = 0;
        for (File child : file.listFiles()) {
            if (child.isDirectory()) {
                size += getFolderSize(child);
            } else {
                size += child.length();
            }
        }
        return size;
    }

    /**
     * 一位小数：0.0B、12.5KB、1.2MB、1.0GB
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB: 1,258,291 bytes becomes
        // 1228.8 KB, then 1.2 MB; 3000 GB stays 3000.0GB.
        while (size >= 1024 && i < units.length - 1) {
            size = size / 1024;
            i++;
        }
        // Rounds HALF_UP to one decimal, so exactly 1.25 MB prints as 1.3MB.
        return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
