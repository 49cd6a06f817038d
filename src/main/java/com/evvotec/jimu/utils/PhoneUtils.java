package com.evvotec.jimu.utils;

import android.text.TextUtils;

/**
 * Phone-number checks for numbers typed without the country code.
 */
public class PhoneUtils {

    /**
     * A mainland China mobile number: 11 digits starting with 1 and a second digit 3 to 9, e.g.
     * "13800000000".
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }
}
