package com.cyvoto.doctor.common.util;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images from their URL into Fresco views.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * A null URL clears the view.
     */
    public static void loadImage(String url, SimpleDraweeView view) {
        view.setImageURI(url);
    }
}
