package ir.dorrora.sdk724.model;

/**
 * Process-wide holder for app and session values, among them the payment description and amount
 * that the merchant summary shows; the only instance comes from getInstance, and nothing here ever
 * clears it.
 */
public class AppSession {

    private String appKey;
    private String appSecret;
    private String description;
    private long amount;
    private String deviceId;
    private String userName;
    private String email;
    private String locale;
    private static AppSession instance;

    private AppSession() {

    }

    /**
     * Builds the object on the first call; every later call returns that same object, so values
     * set anywhere are seen everywhere.
     */
    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDescription() {
        return description;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public long getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
