/*
 * Stateless singleton front for reference-data requests that hands each one to RequestService,
 * whose answer reaches the callback on the main thread.
 */
package ir.dorrora.sdk724.data;

/**
 * Reads reference data from the payment server through RequestService.
 */
public final class DataProvider {
    private static DataProvider instance;

    private DataProvider() {
    }

    public static DataProvider getInstance() {
        if (instance == null) instance = new DataProvider();
        return instance;
    }

    /**
     * Loads the bank list: {"bank_logo_list": {"bank_Logos": [{"bank_bin", "bank_name",
     * "bank_logo"}]}}.
     */
    public void loadBankLogos(Callback callback) {
        // A null payload makes RequestService send a GET to the "banks" path.
        RequestService.getInstance().send("banks", null, callback);
    }

    public interface Callback extends RequestService.ResponseCallback {
    }
}
