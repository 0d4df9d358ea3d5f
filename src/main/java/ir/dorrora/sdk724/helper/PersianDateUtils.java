/*
 * Immutable Shamsi year and month, read once when now() runs from the ICU calendar of the fa_IR
 * locale with the persian calendar keyword.
 */
package ir.dorrora.sdk724.helper;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * A Shamsi (Solar Hijri) date, from the platform's Persian calendar.
 */
public final class PersianDateUtils {
    private final int shYear;
    private final int shMonth;

    private PersianDateUtils(int shYear, int shMonth) {
        this.shYear = shYear;
        this.shMonth = shMonth;
    }

    /**
     * @return today's Shamsi date
     */
    public static PersianDateUtils now() {
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // ICU months start at 0, so adding 1 gives 1 to 12.
        return new PersianDateUtils(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public int getShYear() {
        return shYear;
    }

    /**
     * @return the month, 1 to 12
     */
    public int getShMonth() {
        return shMonth;
    }
}
