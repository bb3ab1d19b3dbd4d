package com.cyvoto.doctor.common.image_support.imghandle.crop;

/**
 * How ImageHandler crops a picked picture: a centred square, scaled down to outputSize pixels.
 * authority is the app's FileProvider authority; the crop is done in the app, so nothing reads it.
 */
public class CropConfig {

    private final String authority;
    private int outputSize = 480;

    public CropConfig(String authority) {
        this.authority = authority;
    }

    public int getOutputSize() {
        return outputSize;
    }
}
