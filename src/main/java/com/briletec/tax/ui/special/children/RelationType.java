package com.briletec.tax.ui.special.children;

/**
 * A family member's relation to the user (SpecialFamilyInfo.relation holds the name).
 */
public enum RelationType {
    SUN, DAUGHTER, DEPENDANT_OTHER, DEPENDANT_PARENT, SUPPORT, SPOUSE
}
