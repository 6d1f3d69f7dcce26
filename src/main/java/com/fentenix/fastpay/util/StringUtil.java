/*
 * String helpers in which null and "" count as empty, and card numbers are masked for display.
 */
package com.fentenix.fastpay.util;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Shows a card number's first and last four digits only: 6222021234567890 gives 6222********7890. */
    public static String maskCardNo(String cardNo) {
        // Null, "" and numbers of eight characters or fewer come back unchanged.
        if (isEmpty(cardNo) || cardNo.length() <= 8) {
            return cardNo;
        }
        StringBuilder masked = new StringBuilder(cardNo.substring(0, 4));
        // For a length of n above 8, the loop adds n-8 stars, so the masked result keeps the
        // input's length.
        for (int i = 8; i < cardNo.length(); i++) {
            masked.append('*');
        }
        return masked.append(cardNo.substring(cardNo.length() - 4)).toString();
    }
}
