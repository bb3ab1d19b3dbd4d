package com.briletec.tax.ui.special.spouse;

import com.briletec.model.special.SpecialFamilyInfo;

/**
 * The spouse chosen for a deduction form; null when the user has none.
 */
public class SpouseChangedEvent {

    public SpecialFamilyInfo familyInfo;

    public SpouseChangedEvent(SpecialFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
