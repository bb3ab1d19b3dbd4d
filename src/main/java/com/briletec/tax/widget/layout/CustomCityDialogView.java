/*
 * Holds a place picked down to the district. Each tap that the base class lets through builds a
 * new CityPickDialog over CityManager's full list. A pick dismisses the dialog, then stores and
 * shows the path through setCityList, then passes it to the optional callback.
 */
package com.briletec.tax.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.briletec.model.city.AddressCityInfo;
import com.briletec.tax.R;
import com.briletec.tax.ui.city.CityPickDialog;
import com.briletec.tax.util.CityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled field holding a place picked down to its district: a tap opens CityPickDialog over
 * CityManager's list; the picked path (province, city, district) is shown, kept and handed to the
 * callback.
 */
public class CustomCityDialogView extends BaseCustomLayout {

    /**
     * Assigned in createContentView during the superclass constructor, before this class's field
     * initializers run. Giving this field an initializer would overwrite the view after it was
     * set.
     */
    private TextView mTvContent;
    private List<AddressCityInfo> cityList = new ArrayList<>();
    private CityPickDialog.CityPickListener callback;

    public CustomCityDialogView(Context context) {
        super(context);
    }

    public CustomCityDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        mTvContent = newValueView(context);
        return mTvContent;
    }

    public void setOnCityPickerViewCallback(CityPickDialog.CityPickListener callback) {
        this.callback = callback;
    }

    /**
     * The place shown; null or empty shows the hint.
     */
    public void setCityList(List<AddressCityInfo> cityList) {
        this.cityList = cityList == null ? new ArrayList<AddressCityInfo>() : cityList;
        StringBuilder text = new StringBuilder();
        for (AddressCityInfo city : this.cityList) {
            // Names are joined with no separator: A, B, C shows as ABC, and an empty list leaves
            // the text empty so the hint shows.
            text.append(city.getName());
        }
        mTvContent.setText(text);
    }

    @Override
    protected void onPick() {
        final CityPickDialog dialog = new CityPickDialog(getContext(), R.style.DialogStyle,
                CityManager.getInstance().getCityList());
        dialog.setCityPickListener(new CityPickDialog.CityPickListener() {
            @Override
            public void onCityPicked(List<AddressCityInfo> cities) {
                // Dismissed first, so the field and the callback update after the dialog is gone.
                dialog.dismiss();
                setCityList(cities);
                if (callback != null) {
                    callback.onCityPicked(cities);
                }
            }
        });
        dialog.show();
    }
}
