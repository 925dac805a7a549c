/*
 * Event labels for Umeng analytics, each a Chinese text naming the growth-record section and then
 * the action.
 */
package com.bratalix.app.util;

/**
 * 友盟统计事件的标签
 */
public class UmengData {

    /**
     * The three share labels are for QQ, WeChat chat and WeChat Moments.
     */
    public static final String growup_feed_share_qq = "成长记录-动态分享到QQ";
    public static final String growup_feed_share_weixin = "成长记录-动态分享到微信";
    public static final String growup_feed_share_weixinCircle = "成长记录-动态分享到朋友圈";
    public static final String growup_timephoto = "成长记录-时光相册";
    /**
     * The first class album sync has its own label, separate from later syncs.
     */
    public static final String growup_sysnc_classpic_onces = "成长记录-同步班级相册(首次)";
    public static final String growup_sysnc_classpic = "成长记录-同步班级相册";
    public static final String growup_select_pic = "成长记录-从相册选照片";
    public static final String growup_select_camera = "成长记录-拍照";
    public static final String growup_select_video = "成长记录-选视频";
    public static final String growup_record_video = "成长记录-录视频";
    public static final String growup_right_click = "成长记录-发布按钮";
    public static final String growup_comment_feed = "成长记录-评论";
    public static final String growup_sendfeed_success = "成长记录-评论成功";
    public static final String growup_share_feed = "成长记录-分享动态";
    public static final String growup_select_child = "成长记录-切换孩子";
    /**
     * The sync pop-up has separate labels for its confirm and cancel choices, the second one
     * below.
     */
    public static final String growup_sync_qzq = "成长记录-同步弹窗同步";
    /**
     * This label is for time spent on the page, not for a tap.
     */
    public static final String duration_growup = "成长记录-停留时长";
    public static final String growup_sync_qzq_cacle = "成长记录-同步弹窗取消";
    public static final String growup_pic_share = "成长记录-分享照片";
    public static final String growup_pic_edit = "成长记录-编辑照片描述";
    public static final String growup_pic_del = "成长记录-删除照片";
    /**
     * Deleting a post is logged twice: once for the tap and once for the confirmation, the last
     * label.
     */
    public static final String growup_delete_feed = "成长记录-删除动态";
    public static final String growup_comment_more = "成长记录-更多评论";
    public static final String growup_delete_feed_que = "成长记录-确认删除动态";
}
