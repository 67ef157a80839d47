package android.support.multidex;

import android.app.Application;

/**
 * Stand-in for the support library's MultiDexApplication. The platform loads every dex file of
 * the app itself, so nothing is left to install.
 */
public class MultiDexApplication extends Application {
}
