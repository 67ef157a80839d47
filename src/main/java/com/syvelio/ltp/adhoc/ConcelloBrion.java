package com.syvelio.ltp.adhoc;

import android.app.Activity;

/**
 * The brand's own screen, named by DispatcherActivity.BRAND_ACTIVITY_CLASS; nothing starts it
 * while DispatcherActivity.MODE_BRAND is off.
 */
public class ConcelloBrion extends Activity {
}
