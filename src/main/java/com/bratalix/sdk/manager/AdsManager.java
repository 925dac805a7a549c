/*
 * Contract for requesting adsense entries, with the wanted count passed as size.
 */
package com.bratalix.sdk.manager;

/**
 * 广告相关的manager
 */
public interface AdsManager extends BaseManager {

    void getAdsense(int size);

}
