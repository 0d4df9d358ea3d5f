package ir.dorrora.sdk724.model;

/**
 * Holds a username/password pair
 */
public class Credentials {
    /**
     * Both fields start null and are stored exactly as given; nothing here checks for empty or
     * null values.
     */
    private String username;
    private String password;

    /**
     * default constructor
     */
    public Credentials() {}

    /**
     * Gets username
     *
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets username
     *
     * @param username the username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets password
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set Password
     *
     * @param password the password
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
