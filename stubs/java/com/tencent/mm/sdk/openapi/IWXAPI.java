// Stand-in for the old WeChat SDK (libammsdk), which no registry serves.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /**
     * Reads an intent WeChat sent: extra "wx_command" is "req" or "resp"; calls the handler's
     * onReq or onResp. Returns false for an intent that is neither.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
