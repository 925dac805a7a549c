/*
 * Unread counters; the impl stores them as ints in SharedPreferences.
 */
package com.bratalix.sdk.manager;

/**
 * 未读计数的manager
 */
public interface CounterManager extends BaseManager {

    void resetCounter(String name);
}
