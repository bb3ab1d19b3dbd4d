/*
 * Picker.open starts the system chooser, and the activity's result comes back through
 * onActivityResult. That method collects up to maxCount URIs, and a background thread copies each
 * into cache/images and crops it when cropping is on. The file list is then posted to the main
 * thread, where deliver serves both listeners: the pick listener gets the final paths, and the
 * upload listener gets the pictures uploaded one after another through the single ImageUploader.
 * The picker's settings and cropConfig shape each step, so they should be set before open().
 */
package com.cyvoto.doctor.common.image_support.imghandle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cyvoto.doctor.common.http.UploadHandler;
import com.cyvoto.doctor.common.image_support.imghandle.crop.CropConfig;
import com.cyvoto.doctor.common.image_support.imghandle.model.ImageItem;
import com.cyvoto.doctor.common.image_support.imghandle.model.UploadImage;
import com.cyvoto.doctor.common.image_support.imghandle.upload.ImageUploader;
import com.cyvoto.doctor.common.image_support.imghandle.upload.ImageUploaderImpl;
import com.cyvoto.doctor.common.image_support.imghandle.upload.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the gallery (picker.open()), copies them into the app's cache and, with
 * cropping on, cuts each to a centred square (CropConfig). The activity's onActivityResult must be
 * passed on to {@link #onActivityResult}.
 * With an {@link OnImageHandleListener} each picture is then uploaded through the UploadHandler;
 * with an {@link ImageHandleListener} the pictures are only handed over. Listeners are called on
 * the main thread.
 */
public class ImageHandler {

    /**
     * open() uses this request code, and onActivityResult ignores results carrying any other code.
     */
    public static final int REQUEST_PICK_IMAGE = 0x1A51;
    /**
     * The error codes passed to OnImageHandleListener.onError together with the message.
     */
    public static final int ERROR_NO_PICKER = 1;
    public static final int ERROR_READ = 2;

    public final Picker picker = new Picker();

    private final Activity activity;
    /**
     * A single uploader serves every picture; its listener is replaced for each upload, so uploads
     * have to run one at a time.
     */
    private final ImageUploader uploader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CropConfig cropConfig;
    /**
     * Both listeners may be set, and deliver serves each of them from the same picked files.
     */
    private OnImageHandleListener uploadListener;
    private ImageHandleListener pickListener;

    public ImageHandler(Activity activity, UploadHandler uploadHandler) {
        this.activity = activity;
        this.uploader = new ImageUploaderImpl(uploadHandler);
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    /**
     * Picked pictures are uploaded and reported one by one, then all together.
     */
    public void setListener(OnImageHandleListener listener) {
        this.uploadListener = listener;
    }

    /**
     * Picked pictures are handed over without uploading.
     */
    public void setListener(ImageHandleListener listener) {
        this.pickListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request's result or a missing intent does nothing.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Multiple picks arrive as ClipData and are capped at maxCount; choosing 5 with
            // maxCount 3 keeps the first 3, and with the default of 1 only one is kept.
            for (int i = 0; i < clip.getItemCount() && uris.size() < picker.maxCount; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            // A single pick arrives as the intent's data instead of ClipData.
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            return;
        }
        // Copying and cropping read whole files, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each entry is {copied source path, final path}; the two are the same when
                // cropping is off.
                final List<String[]> files = new ArrayList<String[]>();
                try {
                    for (Uri uri : uris) {
                        String src = copy(uri);
                        String path = picker.cropEnabled ? crop(src) : src;
                        files.add(new String[]{src, path});
                    }
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadListener != null) {
                                uploadListener.onError("图片读取失败", ERROR_READ);
                            }
                        }
                    });
                    return;
                }
                // Posted so that deliver, and every listener call it makes, runs on the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(files);
                    }
                });
            }
        }).start();
    }

    private void deliver(List<String[]> files) {
        if (pickListener != null) {
            List<ImageItem> items = new ArrayList<ImageItem>();
            for (String[] file : files) {
                // The pick listener sees only the final path, the cropped one when cropping is on.
                items.add(new ImageItem(file[1]));
            }
            if (picker.singleMode) {
                // Only the first item is handed over; the list is never empty here, because uris
                // was not empty and every copy succeeded.
                pickListener.onSingleImageResult(true, items.get(0));
            } else {
                pickListener.onMultiImageResult(true, items);
            }
        }
        if (uploadListener != null) {
            List<UploadImage> images = new ArrayList<UploadImage>();
            for (String[] file : files) {
                // Each UploadImage is given both the copied source and the final path.
                images.add(new UploadImage(file[0], file[1]));
            }
            // Starts at index 0 with allDone true; a failure clears the flag for the rest of the
            // chain.
            uploadNext(images, 0, true);
        }
    }

    /**
     * Uploads the pictures one after another, then reports them all.
     */
    private void uploadNext(final List<UploadImage> images, final int index, final boolean allDone) {
        // The chain ends after the last picture; e.g. with three pictures where the second fails,
        // the flag passed on is false, so onAllUploaded reports false.
        if (index >= images.size()) {
            uploadListener.onAllUploaded(allDone, images);
            return;
        }
        final UploadImage image = images.get(index);
        uploadListener.onUploadStart(true, image);
        UploadTask task = new UploadTask(image.getUploadPath());
        task.setDeleteOnUploaded(image.isDeleteOnUploaded());
        // The listener is installed before each upload. Its success and failure callbacks start
        // the next picture, so the next upload begins from inside the previous one's callback.
        uploader.setUploadListener(new ImageUploader.UploadListener() {
            @Override
            public void onUploadStart(UploadTask uploadTask) {
            }

            @Override
            public void onUploadSuccess(UploadTask uploadTask) {
                image.setUrl(uploadTask.getUrl());
                uploadListener.onUploadFinish(true, image);
                uploadNext(images, index + 1, allDone);
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask) {
                uploadListener.onUploadFinish(false, image);
                uploadNext(images, index + 1, false);
            }

            @Override
            public void onUploadCancel(UploadTask uploadTask) {
                // A cancelled upload is reported and counted exactly like a failed one.
                onUploadFailed(uploadTask);
            }
        });
        uploader.upload(task);
    }

    private File cacheFile(String prefix, String suffix) {
        // Creates the images folder on demand, and nanoTime in the name keeps copies and crops
        // from overwriting one another.
        File dir = new File(activity.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, prefix + System.nanoTime() + suffix);
    }

    private String copy(Uri uri) throws IOException {
        // The resolver can return null for a URI it cannot open; that is turned into an
        // IOException so the batch fails as a read error.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        File out = cacheFile("pick_", ".img");
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies until read returns no more bytes; the finally closes both streams even when a
            // read or write fails.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
        return out.getPath();
    }

    /**
     * The centred square of the picture, scaled down to the configured size, as a JPEG file.
     */
    private String crop(String path) throws IOException {
        // Without a CropConfig, the output square is 480 pixels.
        int size = cropConfig != null ? cropConfig.getOutputSize() : 480;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first decode only reads the picture's dimensions, so the sample size can be chosen
        // before any pixels are loaded.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the shorter side, divided by the doubled value, still
        // reaches size. For 4000x3000 and size 480: 3000/2=1500 gives 2, 3000/4=750 gives 4, and
        // 3000/8=375 stops, so the picture is decoded at about 1000x750.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Cuts the centred square; for 1000x750 the side is 750 at x=(1000-750)/2=125, y=0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // Only larger squares are scaled down, to size x size; a smaller picture keeps its own
        // side and is never enlarged.
        if (side > size) {
            square = Bitmap.createScaledBitmap(square, size, size, true);
        }
        File out = cacheFile("crop_", ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            // Writes the square as JPEG at quality 90 into a new crop_ file; the copied source
            // file is kept.
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
        return out.getPath();
    }

    /**
     * Opens the system's picture chooser.
     */
    public class Picker {

        /**
         * Defaults to one picture.
         */
        private int maxCount = 1;
        private boolean cropEnabled;
        private boolean singleMode;

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setCropEnabled(boolean cropEnabled) {
            this.cropEnabled = cropEnabled;
        }

        /**
         * One picture, handed over through onSingleImageResult.
         */
        public void setSingleMode(boolean singleMode) {
            this.singleMode = singleMode;
        }

        public void open() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is requested only when single mode is off and more than one
            // picture is allowed.
            if (!singleMode && maxCount > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                // When no app can pick images, the error reaches only the upload listener,
                // synchronously on the caller's thread.
                if (uploadListener != null) {
                    uploadListener.onError("没有可用的相册", ERROR_NO_PICKER);
                }
            }
        }
    }

    /**
     * Progress of picking and uploading.
     */
    public interface OnImageHandleListener {

        void onError(String message, int errorCode);

        void onAllUploaded(boolean success, List<UploadImage> uploadItems);

        void onUploadStart(boolean success, UploadImage uploadItem);

        void onUploadFinish(boolean success, UploadImage uploadItem);
    }

    /**
     * Pictures picked (no upload is made, so onImageUploaded and onUploadProgress are not called).
     */
    public interface ImageHandleListener {

        void onMultiImageResult(boolean success, List<ImageItem> items);

        void onSingleImageResult(boolean success, ImageItem item);

        void onImageUploaded(boolean success, ImageItem item);

        void onUploadProgress(String path, int progress);
    }
}
