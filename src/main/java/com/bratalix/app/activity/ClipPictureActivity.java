/*
 * Shows the picture at the given path. On confirm it crops the center square, writes it as a JPEG
 * in the cache directory and returns the file's absolute path. The picture is downsampled when
 * decoded, so large photos don't load at full size. A missing or undecodable file ends the screen
 * right away with a toast.
 */
package com.bratalix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;
import com.bratalix.sdk.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: 显示 extra "path" 的图片, 确定后裁成居中的正方形, 保存后把文件路径以 "picPath" 返回。
 * "type" 是来源: "1" 相册, "0" 相机。
 */
public class ClipPictureActivity extends BaseActivity {

    /** 读图时长边的上限, 免得大图占满内存 */
    private static final int MAX_SIDE = 1024;

    private String path;
    private String type;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.clip_picture_layout);
        setTitle(getString(R.string.clip_title));
        setLeftBack("", true, false);
        path = getIntent().getStringExtra("path");
        type = getIntent().getStringExtra("type");
        bitmap = decode(path);
        if (bitmap == null) {
            showToast("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip_picture)).setImageBitmap(bitmap);
        findViewById(R.id.btn_clip_ok).setOnClickListener(this);
    }

    /**
     * Returns null for a null path or for a path that is not a regular file; otherwise it decodes
     * in two passes.
     */
    private static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves a side at or above MAX_SIDE. For
        // example, 4000x3000 stops at sample 2 and decodes to 2000x1500, and an image with both
        // sides under 2048 stays at sample 1.
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_clip_ok) {
            // 居中裁成正方形
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            // The name carries the source type and the time, so successive clips don't overwrite
            // each other.
            File out = new File(getCacheDir(), "clip_" + type + "_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(out);
                square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (IOException e) {
                showToast("图片保存失败");
                return;
            } finally {
                IOUtils.safeClose(fos);
            }
            Intent data = new Intent();
            data.putExtra("picPath", out.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
