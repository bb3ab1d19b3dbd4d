package com.cyvoto.doctor.common.util;

import android.widget.Toast;

import com.cyvoto.doctor.common.base.BaseApplication;

/**
 * Short toasts shown with the application context (call on the main thread).
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String msg) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
