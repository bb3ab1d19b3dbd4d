package com.cyvoto.doctor.common.image_support.imghandle.crop;

/**
 * How ImageHandler crops a picked picture: a centred square, scaled down to outputSize pixels.
 * The crop is done in the app, so the FileProvider authority callers pass is not needed.
 */
public class CropConfig {

    private int outputSize = 480;

    public CropConfig(String authority) {
    }

    public int getOutputSize() {
        return outputSize;
    }
}
