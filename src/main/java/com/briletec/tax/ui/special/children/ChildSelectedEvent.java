package com.briletec.tax.ui.special.children;

import com.briletec.model.special.SpecialFamilyInfo;

import java.util.List;

/**
 * Family members chosen or saved, for the screens of the family type (ApiConstants.TYPE_*): list
 * holds the ids picked on the manage screen (info null), info the member just added or edited
 * (list null).
 */
public class ChildSelectedEvent {

    public String type;
    public List<String> list;
    public SpecialFamilyInfo info;

    public ChildSelectedEvent(List<String> list, String type) {
        this.list = list;
        this.type = type;
    }

    public ChildSelectedEvent(SpecialFamilyInfo info, String type) {
        this.info = info;
        this.type = type;
    }
}
