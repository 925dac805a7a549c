// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): only the members the app
// calls. It records each event it is given (in memory and in the log) instead of reporting it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + " " + label);
    }

    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        record(eventId + " " + label + " " + duration + "ms");
    }

    private static synchronized void record(String event) {
        events.add(event);
        Log.d(TAG, event);
    }
}
