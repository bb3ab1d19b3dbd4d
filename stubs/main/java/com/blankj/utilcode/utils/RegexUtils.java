// Stand-in for blankj AndroidUtilCode 1.x RegexUtils (package com.blankj.utilcode.utils), which no
// registry serves: input format checks.
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

public final class RegexUtils {

    /**
     * A mainland mobile number in its simple form: 11 digits starting with 1.
     */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && input.length() > 0 && MOBILE_SIMPLE.matcher(input).matches();
    }
}
