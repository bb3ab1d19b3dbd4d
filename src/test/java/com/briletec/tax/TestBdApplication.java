package com.briletec.tax;

import com.briletec.tax.util.FamilyInfoCache;
import com.cyvoto.doctor.common.image_support.cache.ImageCacheManager;
import com.cyvoto.doctor.common.image_support.download.ImageDownloader;
import com.cyvoto.live.api.core.UserManager;
import com.cyvoto.live.api.manager.AppConfigManager;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric picks this application up in place of BdApplication for every test. Robolectric
 * leaves the native library dir unset, so Fresco's SoLoader runs in test mode. Each test starts
 * as a new process would: Robolectric keeps static state between tests, so the app's singletons,
 * the event bus and ButterKnife's click guard are reset here.
 */
public class TestBdApplication extends BdApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            for (Class<?> type : new Class<?>[]{UserManager.class, AppConfigManager.class,
                    FamilyInfoCache.class, ImageDownloader.class, ImageCacheManager.class}) {
                set(type, "instance", null);
            }
            set(EventBus.class, "defaultInstance", null);
            set(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
