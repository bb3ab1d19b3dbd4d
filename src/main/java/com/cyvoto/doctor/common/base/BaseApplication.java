package com.cyvoto.doctor.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cyvoto.doctor.common.data.TokenManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application instance and the list of live activities (added when an activity is
 * created, removed when it is destroyed).
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private final List<Activity> activityList = new ArrayList<>();
    private final TokenManager tokenManager = new TokenManager();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The image views (SimpleDraweeView, ImageLoader) need Fresco set up first; its byte
        // buffers are kept in Java memory, which needs none of Fresco's native libraries.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The application context; null before the application's onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * A copy of the live activities, oldest first, so callers may finish them while iterating.
     */
    public List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }

    public TokenManager getTokenManager() {
        return tokenManager;
    }
}
