// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.ScanBoxView), which no registry serves:
// the overlay of a QRCodeView: a square scan box in the upper middle, the rest dimmed, and a tip
// line under the box.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

public class ScanBoxView extends View {

    private static final int MASK_COLOR = 0x66000000;
    private static final int BORDER_COLOR = 0xFFFFFFFF;
    private static final int CORNER_COLOR = 0xFF2196F3;

    private final Rect framingRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "将二维码/条码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
    }

    /**
     * Whether only the part of a camera frame inside the box is decoded. The caller passes false
     * (the whole frame), the only mode of this stand-in.
     */
    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
    }

    /**
     * The top edge of the scan box, in px from the top of this view; 0 before layout.
     */
    public int getTopOffset() {
        return framingRect.top;
    }

    /**
     * The height of the scan box in px; 0 before layout.
     */
    public int getRectHeight() {
        return framingRect.height();
    }

    public String getTipText() {
        return tipText;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(dp(200), (int) (Math.min(w, h) * 0.8F));
        int left = (w - side) / 2;
        int top = Math.max(0, Math.min(dp(90), (h - side) / 2));
        framingRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (framingRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom, paint);
        canvas.drawRect(framingRect.right, framingRect.top, width, framingRect.bottom, paint);
        canvas.drawRect(0, framingRect.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(BORDER_COLOR);
        canvas.drawRect(framingRect, paint);

        int corner = dp(16);
        paint.setStrokeWidth(dp(3));
        paint.setColor(CORNER_COLOR);
        Rect r = framingRect;
        canvas.drawLine(r.left, r.top, r.left + corner, r.top, paint);
        canvas.drawLine(r.left, r.top, r.left, r.top + corner, paint);
        canvas.drawLine(r.right, r.top, r.right - corner, r.top, paint);
        canvas.drawLine(r.right, r.top, r.right, r.top + corner, paint);
        canvas.drawLine(r.left, r.bottom, r.left + corner, r.bottom, paint);
        canvas.drawLine(r.left, r.bottom, r.left, r.bottom - corner, paint);
        canvas.drawLine(r.right, r.bottom, r.right - corner, r.bottom, paint);
        canvas.drawLine(r.right, r.bottom, r.right, r.bottom - corner, paint);

        if (tipText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BORDER_COLOR);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tipText, r.centerX(), r.bottom + dp(24), paint);
        }
    }

    private int dp(float dp) {
        return BGAQRCodeUtil.dp2px(getContext(), dp);
    }
}
