package com.briletec.model;

import java.util.List;

/**
 * The calculation menu: one BannerInfo per calculator.
 */
public class CalculationInfo {

    private List<BannerInfo> list;

    public List<BannerInfo> getList() {
        return list;
    }
}
