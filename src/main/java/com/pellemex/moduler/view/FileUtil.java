/*
 * Deletes a file, or a directory with everything under it.
 */
package com.pellemex.moduler.view;

import java.io.File;

public class FileUtil {

    /**
     * 删除文件夹和里面的所有内容；path 是文件时只删这个文件
     */
    public static void deleteDir(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteDir(child.getPath());
            }
        }
        // Children go first because File.delete fails on a non-empty directory.
        file.delete();
    }
}
