/*
 * Checks the account-name checks: eleven-digit mobile numbers starting 13 to 19, and e-mail
 * addresses with a name, an @ and a dotted domain.
 */
package com.veldatia.light.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void cellphoneIsElevenDigitsFrom13To19() {
        assertTrue(NumberUtils.isCellphone("13812345678"));
        // A second digit of 2 falls outside 3 to 9.
        assertFalse(NumberUtils.isCellphone("12812345678"));
        // Ten digits are one too few.
        assertFalse(NumberUtils.isCellphone("1381234567"));
        assertFalse(NumberUtils.isCellphone("user@example.com"));
    }

    @Test
    public void emailNeedsNameAtDomainWithDot() {
        assertTrue(NumberUtils.isEmail("li.ming+1@mail.example.cn"));
        // A domain with no dot is rejected.
        assertFalse(NumberUtils.isEmail("li.ming@localhost"));
        assertFalse(NumberUtils.isEmail("13812345678"));
        // null gives false instead of throwing.
        assertFalse(NumberUtils.isEmail(null));
    }
}
