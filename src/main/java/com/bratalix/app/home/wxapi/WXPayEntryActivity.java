/*
 * Receives WeChat payment callbacks and closes itself shortly afterwards. Both onCreate and
 * onNewIntent pass the incoming intent to the WeChat API handler, which then calls onReq or
 * onResp, and each of these schedules finish on the UI thread. When WxPayConfig.app_id is empty,
 * no api is created and no intent is handled.
 */
package com.bratalix.app.home.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bratalix.app.pay.WxPayConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A blank TextView is the only content, since the screen closes almost at once.
        setContentView(new TextView(this));
        if(WxPayConfig.app_id.isEmpty())
            return;
		
    	api = WXAPIFactory.createWXAPI(this, WxPayConfig.app_id);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(WxPayConfig.app_id.isEmpty())
            return;
        // Calling setIntent keeps getIntent returning the latest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
        // Posts finish on the window's decor view, with a 500 ms delay.
        View decor = getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
	}

	@Override
	public void onResp(BaseResp resp) {
        // Every response, whatever its result, closes the screen after 200 ms.
        View decor = getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
	}
}
