/*
 * Settings screen fragment that only inflates the activity_setting layout as its content; initView
 * does no setup, so the screen shows that layout as it stands.
 */
package com.briletec.tax.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.doctor.common.base.BaseFragment;
import com.briletec.tax.R;

public class SettingFragment extends BaseFragment{
    /**
     * Returns a new fragment on each call, with no arguments bundle set.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting, container, false);
    }

    @Override
    public void initView() {

    }
}
