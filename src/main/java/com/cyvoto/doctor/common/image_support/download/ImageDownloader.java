package com.cyvoto.doctor.common.image_support.download;

import com.cyvoto.doctor.common.data.DownloadTask;
import com.cyvoto.doctor.common.image_support.cache.ImageCacheManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images into the image cache (ImageCacheManager), one at a time on a background
 * thread, under the names the callers give them.
 */
public class ImageDownloader {

    private static ImageDownloader instance;
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    /**
     * STATUS_DOWNLOAD_FINISH once the named file is in the cache; otherwise the state of its
     * last download (STATUS_NONE when none was started).
     */
    public synchronized DownloadTask.Status getStatus(String name) {
        DownloadTask task = tasks.get(name);
        // A task still waiting in the queue counts as downloading.
        if (task != null && (task.getStatus() == DownloadTask.Status.STATUS_NONE
                || task.getStatus() == DownloadTask.Status.STATUS_DOWNLOADING)) {
            return DownloadTask.Status.STATUS_DOWNLOADING;
        }
        if (new File(ImageCacheManager.getInstance().getCachePath(name)).exists()) {
            return DownloadTask.Status.STATUS_DOWNLOAD_FINISH;
        }
        return task == null ? DownloadTask.Status.STATUS_NONE : task.getStatus();
    }

    /**
     * Downloads the url into the cache file with this name. Nothing is started while that file
     * is being downloaded, nor when it is already cached unless force is set.
     */
    public synchronized void download(String url, String name, boolean force, DownloadTask.OnDownloadListener listener) {
        DownloadTask.Status status = getStatus(name);
        if (status == DownloadTask.Status.STATUS_DOWNLOADING
                || (status == DownloadTask.Status.STATUS_DOWNLOAD_FINISH && !force)) {
            return;
        }
        DownloadTask task = new DownloadTask(url, new File(ImageCacheManager.getInstance().getCachePath(name)), listener);
        tasks.put(name, task);
        executor.execute(task);
    }
}
