// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView), which no registry serves: a
// scanner view with a ScanBoxView overlay that decodes camera frames and pictures and reports the
// text to its Delegate. The camera is a device that is not rebuilt here: startCamera() only
// checks the CAMERA permission (reporting onScanQRCodeOpenCameraError without it), and the frames
// it would deliver are handed in through onCameraFrame(Bitmap), e.g. by a test. Subclasses
// supply the decoder. Delegate calls always arrive on the main looper, after the call returns.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class QRCodeView extends FrameLayout {

    /** Frames darker than this mean luma (0-255) count as a dark environment. */
    private static final int DARK_LUMA = 60;
    /** Pictures are scaled down until neither side exceeds this before decoding. */
    private static final int MAX_PICTURE_SIDE = 1200;

    public interface Delegate {

        /**
         * Decoded text: from a camera frame (never empty), or from decodeQRCode (null when the
         * picture holds no code).
         */
        void onScanQRCodeSuccess(String result);

        /** The camera frames turned dark (true) or light again (false). */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected final ScanBoxView mScanBoxView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private Boolean lastDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes one bitmap; the text, or null when it holds no code.
     */
    protected abstract String processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * Opens the camera (the preview starts); without the CAMERA permission it cannot be opened
     * and the delegate hears onScanQRCodeOpenCameraError.
     */
    public void startCamera() {
        if (cameraOn) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onScanQRCodeOpenCameraError();
                    }
                }
            });
            return;
        }
        cameraOn = true;
    }

    /**
     * Closes the camera; recognition stops with it.
     */
    public void stopCamera() {
        cameraOn = false;
        spotting = false;
        lastDark = null;
    }

    /**
     * Starts recognising camera frames. Recognition stops by itself after each success.
     */
    public void startSpot() {
        spotting = true;
    }

    /**
     * Shows the scan box and starts recognising camera frames.
     */
    public void startSpotAndShowRect() {
        mScanBoxView.setVisibility(VISIBLE);
        startSpot();
    }

    /**
     * Closes the camera and drops the delegate; call from the activity's onDestroy.
     */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Decodes the picture file at picturePath and reports the text, or null when the file holds
     * no code (or is not a picture), to onScanQRCodeSuccess.
     */
    public void decodeQRCode(String picturePath) {
        Bitmap picture = loadPicture(picturePath);
        deliverResult(picture == null ? null : decodeWithQuietZone(picture));
    }

    /**
     * One preview frame from the camera (the camera being a device, a test hands frames in
     * here). Ignored while the camera is closed. Its brightness is reported when it changes;
     * while recognising, a frame holding a code stops recognition and reports the text.
     */
    public void onCameraFrame(Bitmap frame) {
        if (!cameraOn || frame == null) {
            return;
        }
        boolean dark = meanLuma(frame) < DARK_LUMA;
        if (lastDark == null || lastDark != dark) {
            lastDark = dark;
            final boolean isDark = dark;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onCameraAmbientBrightnessChanged(isDark);
                    }
                }
            });
        }
        if (!spotting) {
            return;
        }
        String result = decodeWithQuietZone(frame);
        if (!TextUtils.isEmpty(result)) {
            spotting = false;
            deliverResult(result);
        }
    }

    private void deliverResult(final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    /**
     * Decodes the bitmap as it is, then once more inside a white border, since a code printed
     * edge to edge has no quiet zone for the detector.
     */
    private String decodeWithQuietZone(Bitmap bitmap) {
        String result = processBitmapData(bitmap);
        if (result != null) {
            return result;
        }
        int border = Math.max(8, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 10);
        int width = bitmap.getWidth() + 2 * border;
        int height = bitmap.getHeight() + 2 * border;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.WHITE);
        bitmap.getPixels(pixels, border * width + border, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap framed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        framed.setPixels(pixels, 0, width, 0, 0, width, height);
        return processBitmapData(framed);
    }

    private static Bitmap loadPicture(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        readPicture(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_PICTURE_SIDE || options.outHeight / sample > MAX_PICTURE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return readPicture(path, options);
    }

    private static Bitmap readPicture(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Mean luma (0-255) over a grid of at most about 64 x 64 samples.
     */
    private static int meanLuma(Bitmap frame) {
        int stepX = Math.max(1, frame.getWidth() / 64);
        int stepY = Math.max(1, frame.getHeight() / 64);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y += stepY) {
            for (int x = 0; x < frame.getWidth(); x += stepX) {
                int c = frame.getPixel(x, y);
                sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }
}
