// Stand-in for PictureSelector 2.x (com.luck.picture.lib) PictureSelector: opens the picker/camera and turns the
// returned picture into LocalMedia (compressPath = a compressed JPEG copy when asked); written from this app's callers.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static PictureSelectionModel pending; // 最近一次 forResult 的选项
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /**
     * The picture comes from the intent's data URI or, when that is absent, from a non-empty
     * camera file of the last forResult, read through the static pending model; PictureSelector
     * instead returns the list it put in the intent.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<LocalMedia>();
        PictureSelectionModel model = pending;
        Uri uri = data != null ? data.getData() : null;
        if (uri == null && model.cameraFile != null && model.cameraFile.length() > 0) {
            uri = Uri.fromFile(model.cameraFile);
        }
        if (uri == null) {
            return list; // 取消了，没有图片
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        String compressPath = path;
        if (model.compress) {
            try {
                compressPath = compress(model.activity, uri);
            } catch (IOException e) {
                return list;
            }
        }
        list.add(new LocalMedia(path, compressPath));
        return list;
    }

    // 解码、过大时缩小、以 JPEG 质量 80 存到缓存目录
    private static String compress(Activity activity, Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap == null) {
            throw new IOException("not a picture: " + uri);
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max > 1280) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1280 / max, bitmap.getHeight() * 1280 / max, true);
        }
        File out = new File(activity.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.close();
        return out.getPath();
    }
}
