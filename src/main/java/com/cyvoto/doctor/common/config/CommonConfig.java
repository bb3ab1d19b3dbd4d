package com.cyvoto.doctor.common.config;

/**
 * App-wide settings kept in memory; MainActivity loads the stored text size into it.
 */
public class CommonConfig {

    public static int textSize;
}
