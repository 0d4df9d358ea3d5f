/*
 * Process-wide singleton over a private SharedPreferences file that keeps the last merchant id and
 * amount. init must run before any getter or setter, since every one reads the preferences field;
 * after clear() the next getInstance() builds a fresh object that needs init again.
 */
package ir.dorrora.sdk724.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last merchant and amount, kept on the device between payments. clear() only drops this
 * object; what is stored stays.
 */
public final class AccountInfo {
    private static final String MERCHANT_ID = "merchant_id";
    private static final String AMOUNT = "amount";
    private static AccountInfo instance;
    private SharedPreferences preferences;

    private AccountInfo() {
    }

    public static AccountInfo getInstance() {
        if (instance == null) instance = new AccountInfo();
        return instance;
    }

    public void init(Application application) {
        preferences = application.getSharedPreferences("zz_sdk_account", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored merchant id, or "NA" when none is stored
     */
    public String getStoredMerchantId() {
        return preferences.getString(MERCHANT_ID, "NA");
    }

    public void setMerchantId(String merchantId) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences.edit().putString(MERCHANT_ID, merchantId).apply();
    }

    public long getAmount() {
        // Gives 0 when no amount was ever stored.
        return preferences.getLong(AMOUNT, 0L);
    }

    public void setAmount(long amount) {
        preferences.edit().putLong(AMOUNT, amount).apply();
    }

    public void clear() {
        preferences = null;
        instance = null;
    }
}
