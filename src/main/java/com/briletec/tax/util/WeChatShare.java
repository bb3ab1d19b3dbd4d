/*
 * Shares web pages, images and text to WeChat through SendMessageToWX.Req, sent by the API
 * instance held by BdApplication. Each share method builds a media object, wraps it in a
 * WXMediaMessage with a thumbnail or description, sets a fixed transaction string for its kind and
 * a chat or timeline scene, then sends it. When sending fails, a runnable posted to the
 * application handler checks whether the com.tencent.mm package is installed and shows one of two
 * failure toasts. Web page thumbnails are downloaded and re-encoded toward 30 KB; image thumbnails
 * are scaled to 128×128 JPEG.
 */
package com.briletec.tax.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.briletec.model.ShareInfo;
import com.briletec.tax.BdApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享管理类
 */
public class WeChatShare {

    // 分享得到的回调
    private static final String textTransaction = "com.briletec.tax.share_text_to_wx";
    /**
     * Each share kind always sends the same transaction string, so a response can be matched to
     * the kind of share but not to one particular share.
     */
    private static final String webpageTransaction = "com.briletec.tax.share_webpage_to_wx";
    private static final String imageTransaction = "com.briletec.tax.share_image_to_wx";
    private static final String minProgramTransaction = "com.briletec.tax.share_to_wx_min_program";

    private static final int thumbSize = 128;
    private static final String imageFileName = "share_image";

    /**
     * JPEG qualities tried in this order by downloadThumbnail, highest first; only those above the
     * estimated rate are applied.
     */
    private static int[] compressQualities = new int[]{
            80, 60, 40, 20, 15, 10, 8, 5, 2
    };

    /**
     * 分享网页
     */
    public static void shareWebpage(final ShareInfo info, boolean toSession)
            throws IOException {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = info.getTitle();
        message.description = info.getContent();
        // A failed download is only logged and leaves thumbData unset, so the page is still shared
        // without a thumbnail.
        try {
            message.thumbData = downloadThumbnail(info.getThumbnail()); // scale the thumbnail
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = webpageTransaction;
        req.message = message;
        // true sends to a chat session, false posts to the timeline.
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        final boolean sent = BdApplication.getInstance().getWxApi().sendReq(req);
        // The thumbnail download blocks on the network, which Android forbids on the main thread,
        // so the toast is posted through the application handler rather than shown from this
        // thread.
        BdApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!sent) {
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // which selects the install prompt; otherwise the plain failure toast is
                        // shown.
                        BdApplication.getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
                        Toast.makeText(BdApplication.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(BdApplication.getContext(), "分享失败,请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shares an image
     */
    public static void shareImage(Bitmap bitmap, boolean toSession) {
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObj;
        // The thumbnail is a 128×128 JPEG at quality 100, with no size-reduction loop like the one
        // for web page thumbnails.
        message.thumbData = compressBitmap(scaleThumbnail(bitmap), 100);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = imageTransaction;
        req.message = message;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        final boolean sent = BdApplication.getInstance().getWxApi().sendReq(req);
        BdApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!sent) {
                    try {
                        BdApplication.getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
                        Toast.makeText(BdApplication.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(BdApplication.getContext(), "分享失败,请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shares plain text
     */
    public static void shareText(String text, boolean toSession) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The same text also goes into the message description.
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = textTransaction;
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        final boolean sent = BdApplication.getInstance().getWxApi().sendReq(req);
        BdApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!sent) {
                    try {
                        BdApplication.getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
                        Toast.makeText(BdApplication.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(BdApplication.getContext(), "分享失败,请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Scale bitmap to a 128x128 thumbnail
     */
    public static Bitmap scaleThumbnail(Bitmap originalBitmap) {
        // Width and height are both forced to thumbSize, so non-square images are stretched: a
        // 400×200 bitmap becomes 128×128.
        return Bitmap.createScaledBitmap(originalBitmap, thumbSize, thumbSize, true);
    }

    /**
     * compress the bitmap to a specified quality
     */
    private static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent areas lose their transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
        return outStream.toByteArray();
    }


    private static byte[] downloadThumbnail(String address)
            throws IOException {
        // The query string asks the image server for a resized 100×100 copy before downloading.
        address += "?x-oss-process=image/resize,w_100,h_100" ;
        URL url = new URL(address);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");
        con.connect();
        InputStream input = con.getInputStream();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Any status other than 200 returns an empty array rather than throwing.
        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            input.close();
            byte[] finalImage = outStream.toByteArray();
            // Example: a 61,440-byte (60 KB) download gives 30720×100/61440 = 50, so qualities 80
            // and 60 are applied while the data stays over 30 KB, and 40 and below are skipped
            // since 50 is not less than them. Math.max avoids dividing by zero on an empty body.
            int compressRate = 30 * 1024 * 100 / Math.max(finalImage.length, 1);
            // compressRate at this point is only a rough approximation whether compress rate is appropriate
            for (int i = 0; i < compressQualities.length; i++) {
                if (finalImage.length > 30 * 1024) { // still > 30kb
                    if (compressRate < compressQualities[i]) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(finalImage, 0, finalImage.length);
                        if (bitmap == null) {   // not an image, e.g. an error page
                            throw new IOException("thumbnail is not an image: " + address);
                        }
                        // Each pass decodes the previous JPEG output and re-encodes it, so quality
                        // losses add up; the rate is not recomputed after a pass.
                        finalImage = compressBitmap(bitmap, compressQualities[i]);
                    }
                } else {
                    // Stops as soon as the data is 30 KB or less.
                    break;
                }
            }
            return finalImage;

        } else {
            return new byte[0];
        }
    }
}
