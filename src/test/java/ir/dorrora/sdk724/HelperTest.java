/*
 * Checks three helpers against fixed inputs: card-number validation, the Shamsi date taken from
 * the Robolectric clock, and the merchant id parsed out of payment params.
 */
package ir.dorrora.sdk724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.dorrora.sdk724.helper.LuhnValidator;
import ir.dorrora.sdk724.helper.PersianDateUtils;
import ir.dorrora.sdk724.model.PaymentParamsBuilder;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void luhnTakesSixteenDigitsWithTheRightCheckDigit() {
        // Luhn works from the right and doubles every second digit, subtracting 9 from results
        // above 9. This number sums to 80, a multiple of 10, so it passes; ending it in 0 instead
        // gives 77, so the next line must fail.
        assertTrue(LuhnValidator.isValidCardNumber("6037991234567893"));
        assertFalse(LuhnValidator.isValidCardNumber("6037991234567890"));
        // A four-digit string fails even though its digit sum is 0, and the dashed form of a valid
        // card fails too, so length and digits-only are checked besides the sum.
        assertFalse(LuhnValidator.isValidCardNumber("0000"));
        assertFalse(LuhnValidator.isValidCardNumber("6037-9912-3456-7893"));
    }

    @Test
    public void shamsiDateFollowsTheClock() {
        SystemClock.setCurrentTimeMillis(1742558400000L); // 2025-03-21 12:00 UTC, 1 Farvardin 1404
        // now() is called again after each clock change, so it must read SystemClock at call time
        // rather than once.
        assertEquals(1404, PersianDateUtils.now().getShYear());
        assertEquals(1, PersianDateUtils.now().getShMonth());
        SystemClock.setCurrentTimeMillis(1797422400000L); // 2026-12-16 12:00 UTC, 25 Azar 1405
        assertEquals(1405, PersianDateUtils.now().getShYear());
        assertEquals(9, PersianDateUtils.now().getShMonth());
    }

    @Test
    public void merchantIdIsWhatComesBeforeTheBar() {
        assertEquals("724001", PaymentParamsBuilder.getInstance().setPaymentParams("724001|coins_500").getMerchantId());
        assertEquals("724002", PaymentParamsBuilder.getInstance().setPaymentParams("724002").getMerchantId());
        assertEquals("", PaymentParamsBuilder.getInstance().setPaymentParams(null).getMerchantId());
    }
}
