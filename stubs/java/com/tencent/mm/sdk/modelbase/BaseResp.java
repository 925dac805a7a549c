// Stand-in for the old WeChat SDK (libammsdk), which no registry serves: a response WeChat hands to
// the app. The stand-in makes no payment, so every response answers unpaid.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** 没有支付 */
    public static final int ERR_UNPAID = -2;

    public int errCode = ERR_UNPAID;
}
