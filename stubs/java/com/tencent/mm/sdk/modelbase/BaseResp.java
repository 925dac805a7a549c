// Stand-in for the old WeChat SDK (libammsdk), which no registry serves: a response WeChat hands to
// the app. The stand-in makes no payment, so every response answers unpaid.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

    /** 没有支付 */
    public static final int ERR_UNPAID = -2;

    public String transaction;

    public int errCode = ERR_UNPAID;

    public BaseResp(Bundle bundle) {
        transaction = bundle == null ? null : bundle.getString("wx_transaction");
    }
}
