/*
 * Stateless checks over ReaderState's document and DocumentState's credentials, so they only give
 * answers after a load response has been applied.
 */
package ir.dorrora.sdk724.helper;

import android.text.TextUtils;

import ir.dorrora.sdk724.model.DocumentState;
import ir.dorrora.sdk724.model.ReaderState;

/**
 * Answers from the loaded payment what it allows.
 */
public final class ValidityChecker {
    private ValidityChecker() {
    }

    /**
     * @return true if the payer's wallet covers the amount (its credentials were kept on load)
     */
    public static boolean walletCoversAmount() {
        // applyLoadResponse sets credentials only when the server says the wallet covers the
        // amount, and resets them to null otherwise.
        return DocumentState.getInstance().getCredentials() != null;
    }

    /**
     * @return true if the merchant has an MPG terminal
     */
    public static boolean hasMpgTerminal() {
        // A null or empty terminal string means no terminal.
        return !TextUtils.isEmpty(ReaderState.getInstance().getDocument().getMpgTerminal());
    }

    /**
     * @return true if the merchant has an IPG terminal
     */
    public static boolean hasIpgTerminal() {
        return !TextUtils.isEmpty(ReaderState.getInstance().getDocument().getIpgTerminal());
    }

    /**
     * @return true if the MPG gateway takes the card
     */
    public static boolean mpgTakesCard(String bin) {
        // Both are needed: a card in an MPG range is refused when the merchant has no MPG
        // terminal.
        return hasMpgTerminal() && CardResolver.findMpgRange(bin) != null;
    }

    /**
     * @return true if the IPG gateway takes the card
     */
    public static boolean ipgTakesCard(String bin) {
        return hasIpgTerminal() && CardResolver.findIpgRange(bin) != null;
    }
}
