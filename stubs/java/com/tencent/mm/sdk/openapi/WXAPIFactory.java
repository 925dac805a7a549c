// Stand-in for the old WeChat SDK (libammsdk), which no registry serves: makes the API object that
// hands WeChat's intents to the app's handler. It talks to no WeChat app and makes no payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                String command = intent.getStringExtra("wx_command");
                if ("req".equals(command)) {
                    handler.onReq(new BaseReq());
                    return true;
                }
                if ("resp".equals(command)) {
                    handler.onResp(new BaseResp());
                    return true;
                }
                return false;
            }
        };
    }
}
