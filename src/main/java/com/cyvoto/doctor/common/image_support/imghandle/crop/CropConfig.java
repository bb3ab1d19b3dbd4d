package com.cyvoto.doctor.common.image_support.imghandle.crop;

/**
 * How ImageHandler crops a picked picture: a centred square, scaled down to outputSize pixels.
 * authority is the app's FileProvider authority, for handing the picture to another app.
 */
public class CropConfig {

    private final String authority;
    private int outputSize = 480;

    public CropConfig(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }

    public int getOutputSize() {
        return outputSize;
    }
}
