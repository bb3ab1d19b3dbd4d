/*
 * Captures a finger-drawn signature. Touch events build the current stroke in path, which onDraw
 * paints over the cached bitmap; lifting the finger copies the stroke into the bitmap and starts a
 * fresh path. The bitmap is created in onSizeChanged, so stroke caching and save() only work after
 * the first layout. clear() wipes the bitmap and path and resets the touched flag.
 */
package com.briletec.tax.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A pad to write a signature on with a finger. The strokes are kept in a bitmap of the view's
 * size, which save() writes out as a PNG.
 */
public class LinePathView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private float lastX;
    private float lastY;
    /**
     * Set only on a move, so a single tap without dragging does not count as writing.
     */
    private boolean touched;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Resizing copies the old strokes to the top-left of the new bitmap. Growing leaves
            // the new area transparent, and shrinking crops the right and bottom edges.
            Bitmap old = cacheBitmap;
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            if (old != null) {
                cacheCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction() is not masked, so second-finger events carry pointer bits and match none of
        // the cases; they only trigger a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint of the last and current points with the last point as
                // control, which smooths the stroke; from (10,10) to (20,30) the segment ends at
                // (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                if (cacheCanvas != null) {
                    // Without a bitmap yet, the stroke is lost when the path resets.
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Whether anything has been written since the pad was created or cleared.
     */
    public boolean getTouched() {
        return touched;
    }

    public void clear() {
        if (cacheCanvas != null) {
            // CLEAR mode sets every pixel to transparent, not white, so a saved PNG has a
            // transparent background.
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    /**
     * Writes the whole pad as a PNG to path. clearBlank and blankPx (cut off the empty margins)
     * are not used: the only caller passes clearBlank false.
     */
    public void save(String path, boolean clearBlank, int blankPx) throws IOException {
        if (cacheBitmap == null) {
            throw new IOException("the pad has no size yet");
        }
        // A stroke still under the finger goes in too.
        cacheCanvas.drawPath(this.path, paint);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
