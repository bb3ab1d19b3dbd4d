package com.cyvoto.doctor.common.image_support.cache;

import com.cyvoto.doctor.common.base.BaseApplication;

import java.io.File;

/**
 * Where downloaded images are kept: a folder in the app's cache directory.
 */
public class ImageCacheManager {

    private static final String CACHE_FOLDER = "image_cache";
    private static ImageCacheManager instance;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * The path of the cached file with this name (the folder is created if needed).
     */
    public String getCachePath(String name) {
        File dir = new File(BaseApplication.getContext().getCacheDir(), CACHE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
