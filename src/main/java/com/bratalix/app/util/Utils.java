/*
 * Static helpers used by screens: convert dp to pixels, decide from a touch whether the focused
 * EditText was missed, pick a display name, turn a video URL into a cache file name, hand a file
 * to the media scanner, resolve a picked Uri to a local path, and shrink an image to a bounded
 * JPEG. None keep state; each call depends only on its arguments and the Context. getPath and
 * saveBitmap report failure by returning null or false after logging.
 */
package com.bratalix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.utils.IOUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 常用工具: 屏幕尺寸, 输入框, 用户名, 文件和图片
 */
public class Utils {

    /** 屏幕宽度 (px) */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 instead of 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 点在输入框以外时返回 true (该收起键盘了); 有焦点的不是输入框时返回 false
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Fills l with the view's top-left corner in window coordinates, so the event's x and
            // y must be in the same window-relative frame for the box test to mean anything.
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside and returns
            // true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /** 显示的名字: 有备注名用备注名, 否则用昵称 */
    public static String getCombinedName(User user) {
        if (user == null) {
            // A null user yields an empty string; a user with no custom name and no nickname can
            // still yield null.
            return "";
        }
        if (!TextUtils.isEmpty(user.getCustomName())) {
            return user.getCustomName();
        }
        return user.getNickname();
    }

    /** 文件大小 (字节), 文件不存在时为 0 */
    public static long getFileSizeByte(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    /** 视频地址对应的缓存文件名: 地址的 md5 加上扩展名 */
    public static String getVideoToken(String url) {
        if (url == null) {
            // A null URL is hashed as an empty string so a name is still produced.
            url = "";
        }
        String ext = ".mp4";
        String path = Uri.parse(url).getPath();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // The last dot is used only if it sits in the last path segment and the extension, dot
            // included, is at most five characters: "/v/clip.webm" gives ".webm", while
            // "/v.d/clip" keeps the default ".mp4".
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                ext = path.substring(dot);
            }
        }
        // The hash covers the whole URL, query string included, while the extension comes only
        // from the path.
        return new Md5FileNameGenerator().generate(url) + ext;
    }

    /** 让媒体库收录一个文件, 相册里就能看到 */
    public static void scanOneFile(Context context, String path) {
        // No MIME types and no completion callback are passed, so the scan is started and not
        // awaited.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * 相册/文件选择返回的 Uri 对应的本地文件路径: file Uri 就是它的路径,
     * 其他 (内容 Uri) 复制到缓存目录, 返回副本的路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the file scheme is read directly; any other scheme, or a Uri with no scheme, goes
        // through a copy.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for a provider that offers no stream; that is
            // treated as failure.
            if (in == null) {
                return null;
            }
            // 副本的扩展名按内容的 MIME 类型 (视频是 .mp4, 图片是 .jpg/.png ...)
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            // When the type is unknown the suffix is empty, so the copy has no extension; each
            // call creates a new uniquely named file in the cache directory, which is not deleted
            // here.
            File file = File.createTempFile("pick_", ext == null ? "" : "." + ext, context.getCacheDir());
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream; only the n bytes
            // actually read are written.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            MyLog.getLogger(Utils.class).d("copy " + uri + " failed: " + e);
            return null;
        } finally {
            // Both streams are closed on every path, including the early return and failure.
            IOUtils.safeClose(in);
            IOUtils.safeClose(out);
        }
    }

    /**
     * 把 srcPath 的图片缩到长边不超过 size 像素, 以 JPEG 存为 dir + fileName
     *
     * @return 存好了返回 true
     */
    public static boolean saveBitmap(String srcPath, String fileName, String dir, int size) {
        // An empty or missing source fails before any decoding.
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists()) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; a file that
        // is not a decodable image leaves them non-positive.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Doubles the sample while halving again would still keep the long side at or above size,
        // so the decoded image is never smaller than the target: a 4000 px long side with size
        // 1000 goes 1, 2, 4 and stops because 4000/8 = 500 < 1000, decoding at 1000 px.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        // Fresh Options so inJustDecodeBounds is off for the real decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return false;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > size) {
            // Final exact scaling: a decoded 1000x750 with size 800 gives scale 0.8 and 800x600;
            // each side is kept at least 1 px.
            float scale = (float) size / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, so the source is recycled only when a
            // new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder still does not exist, opening the
            // stream throws and the method returns false.
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            // Writes JPEG at quality 90 into dir/fileName, replacing any file of that name; the
            // result is whatever compress reports.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            MyLog.getLogger(Utils.class).d("saveBitmap failed: " + e);
            return false;
        } finally {
            IOUtils.safeClose(out);
            // The bitmap is recycled on every path after it was decoded, so callers only get the
            // saved file.
            bitmap.recycle();
        }
    }
}
