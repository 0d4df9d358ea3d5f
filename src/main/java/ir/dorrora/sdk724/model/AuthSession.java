package ir.dorrora.sdk724.model;

/**
 * Holds the result of the payment (code, message and both reference numbers) and authentication
 * data
 */
public class AuthSession {
    /**
     * Fields start at their defaults (null, false, 0) until set, and nothing links them; for
     * example, loggedIn does not change when the refresh token is set or cleared.
     */
    private String message;
    private String refreshToken;
    private String host;
    private String path;
    private String merchantRefNum;
    private boolean loggedIn;
    private String region;
    private static AuthSession instance;
    private long lastSync;
    private int resultCode;
    private String serverUrl;
    private String userRefNum;

    /**
     * default private constructor
     */
    private AuthSession() {
    }

    /**
     * Gets static singleton instance of AuthSession
     *
     * @return AuthSession instance
     */
    public static AuthSession getInstance() {
        // Builds the object on the first call. After clear(), the next call builds a fresh object
        // with every field back at its default.
        if (instance == null) {
            instance = new AuthSession();
        }
        return instance;
    }

    /**
     * Sets the result code
     *
     * @param resultCode the result code, 0 for success
     */
    public void setResultCode(int resultCode) {
        // Stores any int, including negative values; nothing here bounds the code.
        this.resultCode = resultCode;
    }

    /**
     * Sets last sync time
     *
     * @param lastSync the last sync time
     */
    public void setLastSync(long lastSync) {

        this.lastSync = lastSync;
    }

    /**
     * Sets the result message
     *
     * @param message the result message
     */
    public void setMessage(String message) {

        this.message = message;
    }

    /**
     * Sets loggedIn control
     *
     * @param loggedIn true if user is logged in , otherwise false
     */
    public void setLoggedIn(boolean loggedIn) {

        this.loggedIn = loggedIn;
    }

    /**
     * Gets the result code
     *
     * @return the result code, 0 for success
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Sets refreshToken
     *
     * @param refreshToken the refresh token
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Sets server url
     *
     * @param host the server url
     */
    public void setServerUrl(String host) {
        // Writes serverUrl, not host, even though the parameter is named host; setHost and
        // setServerUrl keep two separate values.
        this.serverUrl = host;
    }

    /**
     * Gets loggedIn control
     *
     * @return true if user is logged in , otherwise false
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Gets the result message
     *
     * @return the result message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets region
     *
     * @param region the region
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Gets refreshToken
     *
     * @return refreshToken
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Sets host
     *
     * @param host the host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Gets the last sync time
     *
     * @return last sync time
     */
    public long getLastSync() {
        return lastSync;
    }

    /**
     * Sets path
     *
     * @param path the path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Gets server url
     *
     * @return server url
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Sets the user reference number
     *
     * @param userRefNum the user reference number
     */
    public void setUserRefNum(String userRefNum) {
        this.userRefNum = userRefNum;
    }

    /**
     * Gets region
     *
     * @return region
     */
    public String getRegion() {
        return region;
    }

    /**
     * Sets the merchant reference number
     *
     * @param merchantRefNum the merchant reference number
     */
    public void setMerchantRefNum(String merchantRefNum) {
        this.merchantRefNum = merchantRefNum;
    }

    /**
     * Gets host
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the user reference number
     *
     * @return the user reference number
     */
    public String getUserRefNum() {
        return userRefNum;
    }

    /**
     * Gets the merchant reference number
     *
     * @return the merchant reference number
     */
    public String getMerchantRefNum() {
        return merchantRefNum;
    }

    /**
     * Clears session
     */
    public void clear() {
        // Only drops the static reference and resets no field. Code still holding the old object
        // keeps seeing its result and login flag.
        instance = null;
    }
}
