package com.briletec.tax;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this application up in place of BdApplication: Robolectric leaves the native
 * library dir unset, so Fresco's SoLoader runs in test mode.
 */
public class TestBdApplication extends BdApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
