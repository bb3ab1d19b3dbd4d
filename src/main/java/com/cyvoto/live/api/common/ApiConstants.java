package com.cyvoto.live.api.common;

/**
 * Values the screens and the server exchange, one name for each.
 */
public class ApiConstants {

    /**
     * Set false when the user first presses back on the main screen.
     */
    public static boolean isAppActive = true;

    // Family member types: the relationQueryType of specialUser/listAllByUserId, the type of
    // ChildSelectedEvent and of the family editor, and the family cache keys. A co-supporter is
    // stored with relation "SUPPORT" and a spouse with relation "SPOUSE".
    public static final String TYPE_CHILDREN = "CHILDREN";
    public static final String TYPE_DEPENDANT = "DEPENDANT";
    public static final String TYPE_JOINT_SUPPORT = "SUPPORT";
    public static final String TYPE_SPOUSE = "SPOUSE";
    /**
     * All of the user's family members.
     */
    public static final String TYPE_FAMILY_MEMBER = "ALL";

    /**
     * The state of a deduction (SpecialInfo.state) that has been filed this year: its screens
     * then hide the decline button.
     */
    public static final String STATE_ADD = "ADD";

    /**
     * specialSubmitStatus of a filed deduction.
     */
    public static final String STATUS_SUBMIT = "SUBMIT";
    /**
     * specialSubmitStatus of a declined deduction ("does not apply"), as SpecialApi sends it.
     */
    public static final String STATUS_DESUETUDE = "NO_SUIT";

    // Lessor types (OptionDictionary party types).
    public static final String LESSOR_TYPE_PERSONAL = "PERSONAGE";
    public static final String LESSOR_TYPE_ORGANIZATION = "ORGANIZATION";

    // Loan types (OptionDictionary loan types).
    public static final String LOAN_TYPE_COMMERCIAL = "COMMERCIAL";
    public static final String LOAN_TYPE_PROVIDENT_FUND = "ACCUMULATION";
    public static final String LOAN_TYPE_BOTH = "COMBINATION";

    /**
     * The qualification type whose certificate list is the professional one
     * (CountrySelectActivity.TYPE_MAJOR).
     */
    public static final String PROFESSION_OTHER = "MAJOR";
}
