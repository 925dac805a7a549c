/*
 * Holds app-wide constants and the folder paths that init fills in. init uses the app's external
 * storage folder, or the internal files folder when that is missing, and creates the video, DCIM
 * and upload folders under it. The four path fields stay null until init runs. The identity map
 * turns relation codes 1 to 7 into Chinese kinship titles.
 */
package com.bratalix.app.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局常量: 身份称呼, 应用存储下的文件夹, 偏好设置的键
 */
public class SysConstants {

    /** 和孩子的关系 (UserDbHelper.getRelative 的返回值) 对应的称呼 */
    public static final Map<Integer, String> identity = new HashMap<Integer, String>();

    static {
        // identity.get returns null for any code outside 1 to 7.
        identity.put(1, "爸爸");
        identity.put(2, "妈妈");
        identity.put(3, "爷爷");
        identity.put(4, "奶奶");
        identity.put(5, "外公");
        identity.put(6, "外婆");
        identity.put(7, "其他");
    }

    /** 应用存储的根目录 (以 / 结尾), init 之后才有值 */
    public static String FILE_DIR_ROOT;
    /** 视频缓存 */
    public static String FILE_DIR_VIDEO;
    /** 保存到相册的图片 */
    public static String DCIM_DIR_ROOT;
    /** 要上传的文件 */
    public static String FILE_upload_ROOT;

    /** 偏好: 隐藏了班级相册同步的提示 */
    public static final String HIDENSYSC = "hiden_sysc";
    /** 偏好: 查询同步状态的次数, 后接用户 id */
    public static final String SYSCPIC = "sysc_pic_";
    /** 偏好: 不能发布动态的账号, 后接用户 id */
    public static final String FEED_MUTE = "feed_mute_";
    public static final String is_vip = "is_vip";
    public static final String user_level = "user_level";
    public static final String user_bean = "user_bean";
    public static final String has_reward = "has_reward";
    public static final String has_new_reward = "has_new_reward";

    /** 通知应用里其他界面有改动的广播 (sendTouChuan), extra "action" 是改动的名字 */
    public static final String ACTION_TOUCHUAN = "com.bratalix.app.home.touchuan";

    /**
     * 定下各个文件夹: 优先用外部存储里应用自己的目录, 没有时用内部 files 目录
     */
    public static void init(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, which is why the
        // code falls back.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        FILE_DIR_ROOT = root.getAbsolutePath() + "/";
        // Each path ends in /, so a file name can be appended directly, as in FILE_DIR_VIDEO +
        // name.
        FILE_DIR_VIDEO = mkdir(FILE_DIR_ROOT + "video/");
        DCIM_DIR_ROOT = mkdir(FILE_DIR_ROOT + "DCIM/");
        FILE_upload_ROOT = mkdir(FILE_DIR_ROOT + "upload/");
    }

    private static String mkdir(String path) {
        // The mkdirs result is ignored: an existing folder returns false, and a failure still
        // returns the path.
        new File(path).mkdirs();
        return path;
    }
}
