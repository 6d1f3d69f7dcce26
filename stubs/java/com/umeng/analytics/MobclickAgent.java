package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics SDK (the analytics service is not rebuilt): it records each event as
 * "id/label" and logs it.
 */
public class MobclickAgent {
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void onEvent(Context context, String eventId, String label) {
        // Only kept and logged, unlike the real agent, which reports events to its service.
        events.add(eventId + "/" + label);
        Log.i("MobclickAgent", "event " + eventId + " " + label);
    }
}
