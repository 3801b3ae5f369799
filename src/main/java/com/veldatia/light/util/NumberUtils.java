package com.veldatia.light.util;

import java.util.regex.Pattern;

/**
 * Tells the account kinds apart: a mainland cellphone number or an e-mail address.
 */
public class NumberUtils {

    // 11 digits starting with 13x to 19x
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isCellphone(String text) {
        return text != null && CELLPHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
