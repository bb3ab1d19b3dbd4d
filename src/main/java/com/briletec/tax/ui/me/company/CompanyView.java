package com.briletec.tax.ui.me.company;

import com.briletec.model.CompanyInfo;

import java.util.List;

/**
 * A screen that lists the user's companies and binds one (CompanyPresenter's view).
 */
public interface CompanyView {

    /**
     * The companies found for the user's phone; an empty list (never null) when none.
     */
    void showCompanies(List<CompanyInfo> companies);

    /**
     * Called once the company is bound and the user saved.
     */
    void onCompanyBound();

    void showToast(CharSequence message);

    void showLoading();

    void hideLoading();
}
