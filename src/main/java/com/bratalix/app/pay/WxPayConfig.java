package com.bratalix.app.pay;

/**
 * 微信支付的配置
 */
public class WxPayConfig {

    /** 在微信开放平台登记的应用 id */
    public static String app_id = "wx_bratalix_parent";
}
