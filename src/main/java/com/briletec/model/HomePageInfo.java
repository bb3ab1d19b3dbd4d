/*
 * Groups the home page's parts: two BannerInfo lists, a single BannerInfo, a list of categories
 * and a list of SpecialInfo entries. Each getter returns the stored reference, so the lists are
 * shared with whoever reads them. Any field never set stays null.
 */
package com.briletec.model;

import com.briletec.model.information.CatagaryTagInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The home page.
 */
public class HomePageInfo implements Serializable {

    private List<BannerInfo> bannerDTOList;
    private List<BannerInfo> userHomeMenuConfigs;
    private BannerInfo activity;
    private List<CatagaryTagInfo> content;
    private List<SpecialInfo> specialStatusVoList;

    public List<BannerInfo> getBannerDTOList() {
        return bannerDTOList;
    }

    public List<BannerInfo> getUserHomeMenuConfigs() {
        return userHomeMenuConfigs;
    }

    public BannerInfo getActivity() {
        return activity;
    }

    public List<CatagaryTagInfo> getContent() {
        return content;
    }

    public List<SpecialInfo> getSpecialStatusVoList() {
        return specialStatusVoList;
    }
}
