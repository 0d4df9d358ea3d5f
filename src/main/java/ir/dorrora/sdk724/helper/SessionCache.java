/*
 * Singleton holding the number and terminal of the card being paid with. store and the getters are
 * package-private, so only helper classes such as PaymentApiHelper set and read them.
 */
package ir.dorrora.sdk724.helper;

import ir.dorrora.sdk724.model.PayloadBuilder;

/**
 * The card of the payment request being made: its number, the terminal it goes to, and (in
 * PayloadBuilder) its card block. clear() drops them all.
 */
public final class SessionCache {
    private static SessionCache instance;
    private String cardNumber;
    private String terminal;

    private SessionCache() {
    }

    public static SessionCache getInstance() {
        if (instance == null) instance = new SessionCache();
        return instance;
    }

    void store(String cardNumber, String terminal) {
        this.cardNumber = cardNumber;
        this.terminal = terminal;
    }

    String getCardNumber() {
        return cardNumber;
    }

    String getTerminal() {
        return terminal;
    }

    public void clear() {
        cardNumber = null;
        terminal = null;
        // Clearing the block too makes the next payment payload a wallet request until a new block
        // is set.
        PayloadBuilder.getInstance().setPayload(null);
    }
}
