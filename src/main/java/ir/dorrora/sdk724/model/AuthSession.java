package ir.dorrora.sdk724.model;

/**
 * Holds authentication data
 */
public class AuthSession {
    /**
     * Fields start at their defaults (null, false, 0) until set, and nothing links them; for
     * example, loggedIn does not change when the tokens are set or cleared.
     */
    private String accessToken;
    private String refreshToken;
    private String host;
    private String path;
    private String clientId;
    private boolean loggedIn;
    private String region;
    private static AuthSession instance;
    private long lastSync;
    private int retryCount;
    private String serverUrl;
    private String callbackUrl;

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
     * Sets the retry count
     *
     * @param retryCount the try number
     */
    public void setRetryCount(int retryCount) {
        // Stores any int, including negative values; nothing here increments or bounds the count.
        this.retryCount = retryCount;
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
     * Sets accessToken
     *
     * @param accessToken the access token
     */
    public void setAccessToken(String accessToken) {

        this.accessToken = accessToken;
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
     * Gets the retry count
     *
     * @return number of current try
     */
    public int getRetryCount() {
        return retryCount;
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
     * Gets accessToken
     *
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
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
     * Sets callbackUrl
     *
     * @param callbackUrl the callback url
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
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
     * Sets clientId
     *
     * @param clientId the client id
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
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
     * Gets callbackUrl
     *
     * @return callbackUrl
     */
    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Gets clientId
     *
     * @return clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Clears session
     */
    public void clear() {
        // Only drops the static reference and resets no field. Code still holding the old object
        // keeps seeing its tokens and login flag.
        instance = null;
    }
}
