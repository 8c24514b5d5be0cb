// Stand-in for PictureSelector 2.x (com.luck.picture.lib) PictureSelectionModel: the option chain; forResult starts
// the device's picker (ACTION_PICK image/*) or camera (ACTION_IMAGE_CAPTURE, output through the app's FileProvider);
// written from this app's callers.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PictureSelectionModel {
    final Activity activity;
    final boolean camera;
    boolean compress;
    File cameraFile;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    // 单选、不裁剪、不显示 gif、缩略图比例：这里只有单张图片，不影响结果
    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    /**
     * Ignored here, unlike PictureSelector, whose crop screen follows the pick when cropping is
     * enabled.
     */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    /**
     * The system picker or camera is started directly, unlike PictureSelector, which opens its own
     * gallery or camera activity and returns the picks in an intent extra.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            cameraFile = new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, fileProviderAuthority(), cameraFile));
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        }
        PictureSelector.pending = this;
        activity.startActivityForResult(intent, requestCode);
    }

    // 相机写入的地址：用应用清单里声明的 FileProvider（file:// 不能交给别的应用）
    private String fileProviderAuthority() {
        try {
            ProviderInfo[] providers = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                if (provider.name.endsWith("FileProvider")) {
                    return provider.authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("no FileProvider in the manifest");
    }
}
