/*
 * Runs a forced app update: update() shows a progress dialog that cannot be cancelled, then starts
 * a worker thread that calls download() to stream the configured APK into the cache folder.
 * Progress and the result come back through a main-looper Handler, because the dialog and toasts
 * may only be touched on the UI thread. The last post clears the static isUpdating flag and
 * dismisses the dialog. It then passes the file to install() or shows a failure toast. Because the
 * flag is static, update() on any instance returns early while one download runs.
 */
package com.briletec.tax.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.briletec.model.AppConfigInfo;
import com.cyvoto.doctor.common.util.ToastUtils;
import com.cyvoto.live.api.manager.AppConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The forced update: downloads the config's DOWNLOAD_URL behind a progress dialog that cannot be
 * dismissed, then opens the system installer with the APK. isUpdating is true meanwhile.
 */
public class ApkUpdater {

    /**
     * Set before the worker thread starts and cleared only in the final main-thread post, which
     * also runs after a caught IOException.
     */
    public static boolean isUpdating = false;

    /** The authority of the FileProvider declared in the manifest. */
    private static final String FILE_PROVIDER = ".fileprovider";

    private final Context context;
    /**
     * Bound to the main looper, so the worker thread's posts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApkUpdater(Context context) {
        this.context = context;
    }

    public void update() {
        AppConfigInfo config = AppConfigManager.getInstance().getAppConfig();
        // Nothing is shown while a download is running or when no URL is configured.
        if (isUpdating || config == null || config.getDOWNLOAD_URL() == null) {
            return;
        }
        isUpdating = true;
        final String url = config.getDOWNLOAD_URL();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载新版本...");
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    file = download(context, url, new ProgressListener() {
                        @Override
                        public void onProgress(final int percent) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setProgress(percent);
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    // A failed download leaves file null, which the final post reports with the
                    // failure toast.
                    e.printStackTrace();
                }
                final File apk = file;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isUpdating = false;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (apk != null) {
                            install(context, apk);
                        } else {
                            ToastUtils.show("下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Downloads url into the app's cache folder (named after the url's last path segment) and
     * returns the file; throws on an HTTP or I/O failure.
     */
    public static File download(Context context, String url, ProgressListener listener) throws IOException {
        File dir = context.getCacheDir();
        // For .../files/app-2.apk?v=3 the segment is app-2.apk, because the query is not part of
        // the path. A name not ending in .apk becomes update.apk, and an existing file of that
        // name is overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = "update.apk";
        }
        File file = new File(dir, name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length. In that case total > 0 fails below, so
            // no progress is reported and the bar stays at 0 until the end.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        // done is a long, so done * 100 cannot overflow on large files; for
                        // example, 3,000,000 of 12,000,000 bytes gives 25.
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    /**
     * Opens the system installer for the APK file.
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context may not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
