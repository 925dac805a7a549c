// Stand-in for the old WeChat SDK (libammsdk), which no registry serves: a request WeChat hands to
// the app, read from the intent WeChat starts the callback screen with.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseReq {

    public String transaction;

    public BaseReq(Bundle bundle) {
        transaction = bundle == null ? null : bundle.getString("wx_transaction");
    }
}
