package com.briletec.model.enum_type;

/**
 * ID card types; callers compare name() with the stored card type.
 */
public enum EnumIdcardType {
    IDCARD
}
