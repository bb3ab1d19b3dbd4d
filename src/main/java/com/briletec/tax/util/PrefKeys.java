/*
 * Holds named key strings grouped by app section: main home page, questions, messages, the "me"
 * area and special-deduction submission.
 */
package com.briletec.tax.util;

/**
 * The fields are public static but not final, so any code can reassign a key at runtime and every
 * later reader sees the new value; they are also not compile-time constants and cannot serve as
 * switch case labels.
 */
public class PrefKeys {

    /*--------------------------------main home page--------------------------------*/

    public static String mainBanner = "KEY_MAIN_BANNER";
    /**
     * Field name and stored string are separate: renaming a field is local, but editing a quoted
     * value changes the key itself, and two fields holding the same value would name the same key.
     */
    public static String mainChildren = "KEY_MAIN_CHILDREN";
    public static String mainAlimony = "KEY_MAIN_ALIMONY";
    public static String mainEducation = "KEY_MAIN_EDUCATION";
    public static String mainLoan = "KEY_MAIN_LOAN";
    public static String mainRental = "KEY_MAIN_RENTAL";

    public static String mainInformationMore = "KEY_MAIN_INFORMATION_MORE";
    public static String mainInformation = "KEY_MAIN_INFORMATION";

    /*--------------------------------question--------------------------------*/

    public static String questionQuiz = "KEY_QUESTION_QUIZ";
    public static String questionItem = "KEY_QUESTION_ITEM";
    public static String questionLaud = "KEY_QUESTION_LAUD";
    public static String questionCommit = "KEY_QUESTION_COMIT";

    public static String questionIphone = "KEY_QUESTION_IPHONE";


    /*--------------------------------message--------------------------------*/

    public static String messageItem = "KEY_MESSAGE_ITEM";


    /*--------------------------------me--------------------------------*/

    public static String meBackup = "KEY_ME_BACKUP";
    public static String meBackupAdd = "KEY_ME_BACKUP_ADD";
    public static String meBackupSubmit = "KEY_ME_BACKUP_SUBIMT";

    public static String meInfo = "KEY_ME_INFO";
    public static String meSign = "KEY_ME_SIGN";
    public static String meFamily = "KEY_ME_FAMILY";
    public static String meSpecial = "KEY_ME_SPECIAL";
    public static String meSpecialItem = "KEY_ME_SPECIAL_ITEM";
    public static String meCompany = "KEY_ME_COMPANY";
    public static String meCompanySave = "KEY_ME_COMPANY_SAVE";
    public static String meOut = "KEY_ME_OUT";
    public static String meFeedback = "KEY_ME_FEEDBACK";

    /*--------------------------------专项submit--------------------------------*/


    public static String childrenSubmit = "KEY_CHILDREN_SUBMIT";
    /**
     * Each of the five deduction kinds has a pair, a SUBMIT key and a matching SUBMIT_NOT key,
     * named the same way for children, alimony, education, loan and rental.
     */
    public static String childrenSubmitNot = "KEY_CHILDREN_SUBMIT_NOT";
    public static String alimonySubmit = "KEY_ALIMONY_SUBMIT";
    public static String alimonySubmitNot = "KEY_ALIMONY_SUBMIT_NOT";
    public static String educationSubmit = "KEY_EDUCATION_SUBMIT";
    public static String educationSubmitNot = "KEY_EDUCATION_SUBMIT_NOT";
    public static String loanSubmit = "KEY_LOAN_SUBMIT";
    public static String loanSubmitNot = "KEY_LOAN_SUBMIT_NOT";
    public static String rentalSubmit = "KEY_RENTAL_SUBMIT";
    public static String rentalSubmitNot = "KEY_RENTAL_SUBMIT_NOT";


}
