/*
 * Checks the click guard in Nonce by calling its timer step directly instead of waiting on a real
 * timer. One accepted click blocks further guarded clicks for exactly 15 steps.
 */
package com.lannotro.nutrition.commons;

import com.lannotro.nutrition.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NonceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Rule: a click blocks guarded clicks until the 16th 100 ms tick (more than 1500 ms), not before. */
    @Test
    public void clickBlocksUntilSixteenthTick() {
        assertTrue(Nonce.doClick());
        for (int tick = 1; tick <= 15; tick++) {
            // Each refused try leaves the countdown running; if refused tries restarted it, the
            // 16th step would not lift the block.
            assertFalse(Nonce.doClick());
            Nonce.timerLoop();
        }
        assertFalse(Nonce.isClickable());
        Nonce.timerLoop();
        // After the 16th step the next click is accepted and at once starts a new block.
        assertTrue(Nonce.doClick());
        assertFalse(Nonce.isClickable());
    }
}
