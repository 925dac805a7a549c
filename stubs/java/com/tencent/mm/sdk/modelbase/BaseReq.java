// Stand-in for the old WeChat SDK (libammsdk), which no registry serves: a request WeChat hands to
// the app.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
