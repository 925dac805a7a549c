/*
 * Sends a fetch-adsense request through the shared HttpClient and reports the result by posting an
 * AdsEvent on the default EventBus instead of returning it. Callers get the single instance from
 * getInstance, which returns the implementation wrapped by AsyncTaskProxyFactory, and then call
 * getAdsense. Subscribers receive either a success event with the parsed list and a null message,
 * or a failure event with a null list and the error's message.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.rpc.proto.FetchAdsenseRequest;
import com.bratalix.rpc.proto.FetchAdsenseResponse;
import com.bratalix.sdk.event.ad.AdsEvent;
import com.bratalix.sdk.http.HttpClient;
import com.bratalix.sdk.http.RequestCallback;
import com.bratalix.sdk.manager.AdsManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;
import com.bratalix.sdk.utils.SerializeUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdsManagerImpl implements AdsManager {
    private static final Logger logger = LoggerFactory.getLogger(AdsManagerImpl.class);

    private static AdsManager instance;

    HttpClient httpClient = HttpClient.getInstance();

    private Context context;


    private AdsManagerImpl() {

    }

    public static synchronized AdsManager getInstance() {
        if (null == instance) {
            instance = new AdsManagerImpl();
            // The proxy replaces the raw object in the static field, so every later call returns
            // the same wrapped instance; synchronized stops two threads from both creating one.
            instance = AsyncTaskProxyFactory.getProxy(instance);
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }


    @Override
    public void destroy() {

    }

    @Override
    public void getAdsense(int size) {
        logger.debug("AdsManagerImpl::getAdsense()");

        FetchAdsenseRequest getFetchAdsenseRequest = new FetchAdsenseRequest.Builder()
                .size(size).build();

        httpClient.sendRequest("/fetch_adsense", getFetchAdsenseRequest.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                // If parsing throws an IOException, this method exits before any event is posted.
                FetchAdsenseResponse fetchAdsenseResponse = SerializeUtils.parseFrom(responseBytes, FetchAdsenseResponse.class);
                AdsEvent adsEvent = new AdsEvent(AdsEvent.EventType.GET_ADSENSE_SUCCESS, fetchAdsenseResponse.adsense, null);
                EventBus.getDefault().post(adsEvent);
            }

            @Override
            public void onFailure(Throwable t) {
                AdsEvent adsEvent = new AdsEvent(AdsEvent.EventType.GET_ADSENSE_FAIL, null, t.getMessage());
                EventBus.getDefault().post(adsEvent);
            }
        });

    }
}
