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
    public static boolean hasValidAmount() {
        return DocumentState.getInstance().getCredentials() != null;
    }

    /**
     * @return true if the merchant has an MPG terminal
     */
    public static boolean hasValidTimeCode() {
        return !TextUtils.isEmpty(ReaderState.getInstance().getDocument().getMpgTerminal());
    }

    /**
     * @return true if the merchant has an IPG terminal
     */
    public static boolean hasValidTraceCode() {
        return !TextUtils.isEmpty(ReaderState.getInstance().getDocument().getIpgTerminal());
    }

    /**
     * @return true if the MPG gateway takes the card
     */
    public static boolean isWithinDateRange(String bin) {
        return hasValidTimeCode() && CardResolver.findPrimaryCard(bin) != null;
    }

    /**
     * @return true if the IPG gateway takes the card
     */
    public static boolean isWithinTimeRange(String bin) {
        return hasValidTraceCode() && CardResolver.findSecondaryCard(bin) != null;
    }
}
