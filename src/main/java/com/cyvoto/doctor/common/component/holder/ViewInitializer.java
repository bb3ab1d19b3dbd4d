package com.cyvoto.doctor.common.component.holder;

import android.content.Context;
import android.view.View;

/**
 * A row of a list: its layout, and the set-up of a view inflated from it.
 */
public interface ViewInitializer {

    void init(Context context, View itemView);

    int getLayoutId();
}
