package ir.dorrora.sdk724.model;

/**
 * Process-wide holder for app and session values; the only instance comes from getInstance, and
 * nothing here ever clears it.
 */
public class AppSession {

    private String appKey;
    private String appSecret;
    private String sessionToken;
    private long expiry;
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

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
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
