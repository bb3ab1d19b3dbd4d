/*
 * Runs one HTTP GET on whatever thread executes it and writes the body to a temporary sibling
 * file, which is renamed onto the target only after the whole body was written. The volatile
 * status moves from NONE to DOWNLOADING to FINISH or FAILED, so other threads
 * (ImageDownloader.getStatus) can read progress. The status is final before the listener is told,
 * and every failed run deletes the temporary file.
 */
package com.cyvoto.doctor.common.data;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file: first into "<file>.tmp", renamed once complete, so a finished
 * file is always whole.
 */
public class DownloadTask implements Runnable {

    /**
     * NONE until run() starts and DOWNLOADING while it runs; exactly one of the last two is set
     * when it ends.
     */
    public enum Status {
        STATUS_NONE,
        STATUS_DOWNLOADING,
        STATUS_DOWNLOAD_FINISH,
        STATUS_DOWNLOAD_FAILED
    }

    /**
     * Told on the download thread when the task ends.
     */
    public interface OnDownloadListener {
        void onDownloadFinished(DownloadTask task, boolean success);
    }

    private static final String TAG = "DownloadTask";
    private final String url;
    private final File file;
    private final OnDownloadListener listener;
    /**
     * Written by the download thread and read by getStatus from other threads, hence volatile.
     */
    private volatile Status status = Status.STATUS_NONE;

    public DownloadTask(String url, File file, OnDownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void run() {
        status = Status.STATUS_DOWNLOADING;
        // The target path with ".tmp" appended, e.g. "a.png" becomes "a.png.tmp"; the target
        // itself is only touched by the rename.
        File tmp = new File(file.getPath() + ".tmp");
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 writes nothing and leaves success false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // The rename's result is the task's result; a failed rename counts as a failed
                // download.
                success = tmp.renameTo(file);
            }
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Removes a partial or unrenamed temporary file; an existing target file is left as it
            // was.
            if (!success) {
                tmp.delete();
            }
        }
        status = success ? Status.STATUS_DOWNLOAD_FINISH : Status.STATUS_DOWNLOAD_FAILED;
        if (listener != null) {
            listener.onDownloadFinished(this, success);
        }
    }
}
