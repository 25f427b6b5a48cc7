/*
 * Plain JUnit test of convertNumber, whose second argument picks the target digits: bn gives
 * Bengali digits and en gives ASCII digits.
 */
package com.lannotro.nutrition.commons;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StaticFunctionsTest {

    /** Digits turn Bengali and back; every other character stays. */
    @Test
    public void convertNumberBothWays() {
        assertEquals("২.৫", StaticFunctions.convertNumber("2.5", "bn"));
        assertEquals("2.5", StaticFunctions.convertNumber("২.৫", "en"));
        assertEquals("মোট ১০ MB%", StaticFunctions.convertNumber("মোট 10 MB%", "bn"));
        // In mixed input only digits of the other script change; ASCII digits already present stay
        // as they are.
        assertEquals("12 মিনিট", StaticFunctions.convertNumber("১2 মিনিট", "en"));
    }
}
