package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the push SDK's activity base (the push service is not rebuilt): a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
