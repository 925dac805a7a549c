/*
 * Lifecycle shared by every manager; CoreService.init calls init on each one with a single
 * Context.
 */
package com.bratalix.sdk.manager;

import android.content.Context;

/**
 * 所有 manager 的基础接口
 */
public interface BaseManager {

    void init(Context context);

    void destroy();
}
