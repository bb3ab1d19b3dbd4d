package com.briletec.tax.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.utils.TimeUtils;
import com.briletec.model.EnumMessageType;
import com.briletec.model.enum_type.EnumIdcardType;
import com.briletec.tax.ui.country.CountrySelectActivity;
import com.briletec.tax.ui.login.LoginActivity;
import com.briletec.tax.ui.special.alimony.AlimonyActivity;
import com.briletec.tax.ui.special.children.ChildrenActivity;
import com.briletec.tax.ui.special.education.EducationActivity;
import com.briletec.tax.ui.special.loan.LoanActivity;
import com.briletec.tax.ui.special.rental.RentalActivity;
import com.briletec.tax.widget.DialogHelper;
import com.briletec.tax.widget.layout.CustomCountryDialogView;
import com.cyvoto.doctor.common.base.BaseApplication;
import com.cyvoto.doctor.common.util.ToastUtils;
import com.cyvoto.live.api.core.UserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opening the special deduction screens, the login gate, the notices shown before a filing, and
 * the date, id-number and nationality helpers the deduction forms share.
 */
public class SpecialNavigator {

    private static final String SUBMIT_NOTICE = "本人承诺：所填报的专项附加扣除信息真实、准确、完整，"
            + "并对所填报信息的真实性、准确性、完整性负责。";

    /**
     * Opens the form of a deduction type (an EnumMessageType name) as a new filing in the given
     * state. Not logged in opens the login screen instead.
     */
    public static void openSpecial(Context context, String type, String state) {
        if (!checkLogin(context)) {
            return;
        }
        if (EnumMessageType.CHILDREN.name().equals(type)) {
            ChildrenActivity.start(context, null, state);
        } else if (EnumMessageType.EDUCATION.name().equals(type)) {
            EducationActivity.start(context, null, state);
        } else if (EnumMessageType.LOAN.name().equals(type)) {
            LoanActivity.start(context, null, state);
        } else if (EnumMessageType.RENTAL.name().equals(type)) {
            RentalActivity.startRentalActivity(context, null, state);
        } else if (EnumMessageType.ALIMONY.name().equals(type)) {
            AlimonyActivity.start(context, null, state);
        }
    }

    /**
     * True when a user is logged in; otherwise opens the login screen and returns false.
     */
    public static boolean checkLogin(Context context) {
        if (UserManager.getInstance().isLogin()) {
            return true;
        }
        LoginActivity.start(context);
        return false;
    }

    /**
     * The parameters of a query string ("a=1&b=2", or the part after the '?' of a URL), decoded.
     */
    public static Map<String, String> parseParams(String query) {
        if (query == null) {
            return null;
        }
        if (query.contains("?")) {
            query = query.substring(query.indexOf('?') + 1);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * The declaration the user sees once before a deduction is filed.
     */
    public static void showAgreement(Context context) {
        DialogHelper.showMessage(context, SUBMIT_NOTICE);
    }

    public static void showMessage(Context context, String message) {
        DialogHelper.showMessage(context, message);
    }

    /**
     * The year of a birthday given as epoch-millis text; "" when there is none.
     */
    public static String getBirthYear(String birthdayMillis) {
        long millis = toMillis(birthdayMillis);
        if (millis == Long.MIN_VALUE) {
            return "";
        }
        return TimeUtils.millis2String(millis, "yyyy");
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The tax year deductions are filed for: the current one.
     */
    public static int getCurrentDeductYear() {
        return currentYear();
    }

    /**
     * Epoch-millis text as year and month ("2019-03"); "" when there is none.
     */
    public static String formatDate(String millis) {
        long time = toMillis(millis);
        return time == Long.MIN_VALUE ? "" : TimeUtils.millis2String(time, "yyyy-MM");
    }

    /**
     * Epoch-millis text as a full date ("2019-03-15"); "" when there is none.
     */
    public static String formatCertificateDate(String millis) {
        long time = toMillis(millis);
        return time == Long.MIN_VALUE ? "" : TimeUtils.millis2String(time, "yyyy-MM-dd");
    }

    private static long toMillis(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return Long.MIN_VALUE;
        }
        try {
            return Long.parseLong(millis.trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * The city ids listed in an asset file (a JSON array of id strings).
     */
    public static List<String> loadCityIds(String assetFile) {
        try (Reader reader = new InputStreamReader(
                BaseApplication.getContext().getAssets().open(assetFile), "UTF-8")) {
            List<String> ids = new Gson().fromJson(reader, new TypeToken<List<String>>() {
            }.getType());
            return ids == null ? new ArrayList<String>() : ids;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Checks an id number against its id type: a resident id card needs 17 digits and a final
     * digit or X. Shows why when it fails. Other types are not checked here.
     */
    public static boolean checkIdNumber(String idType, String idNumber) {
        if (EnumIdcardType.IDCARD.name().equals(idType)) {
            if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
                ToastUtils.show("请输入正确的身份证号码");
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the nationality picker for an id type: a resident id card or a Chinese passport means
     * China, the Hong Kong and Macao papers pick a region, the Taiwan papers mean Taiwan, foreign
     * papers pick a country other than China, anything else any country.
     */
    public static void updateCountry(String idType, CustomCountryDialogView countryView) {
        if (countryView == null) {
            return;
        }
        countryView.setIsClick(true);
        if (EnumIdcardType.IDCARD.name().equals(idType) || "CHINESE_PASSPORT".equals(idType)) {
            countryView.setText("中国");
            countryView.setIsClick(false);
        } else if (idType != null && idType.startsWith("HK_MACAO")) {
            countryView.setType(CountrySelectActivity.TYPE_REGION);
            countryView.setText(null);
        } else if (idType != null && idType.startsWith("TAIWAN")) {
            countryView.setText("中国台湾");
            countryView.setIsClick(false);
        } else if (idType != null && (idType.startsWith("FOREIGN") || idType.startsWith("WORK_PERMIT"))) {
            countryView.setType(CountrySelectActivity.TYPE_COUNTRY_OTHER);
            countryView.setText(null);
        } else {
            countryView.setType(CountrySelectActivity.TYPE_COUNTRY);
            countryView.setText(null);
        }
    }
}
