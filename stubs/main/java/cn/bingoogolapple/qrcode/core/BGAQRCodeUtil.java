// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.BGAQRCodeUtil), which no registry serves:
// unit conversion used when sizing QR code bitmaps.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public final class BGAQRCodeUtil {

    private BGAQRCodeUtil() {
    }

    /**
     * dp to whole pixels for the context's screen density.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
