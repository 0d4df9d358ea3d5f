/*
 * Looks a card number up among the loaded payment's card ranges by prefix and gateway; a loaded
 * document must already be in ReaderState.
 */
package ir.dorrora.sdk724.helper;

import java.util.ArrayList;

import ir.dorrora.sdk724.model.Annotation;
import ir.dorrora.sdk724.model.ReaderState;

/**
 * Finds the card range of the loaded payment that takes a card number (dashes allowed).
 */
public final class CardResolver {
    private CardResolver() {
    }

    /**
     * @return the MPG range holding bin, or null
     */
    public static Annotation findMpgRange(String bin) {
        return find(bin, Annotation.MPG);
    }

    /**
     * @return the IPG range holding bin, or null
     */
    public static Annotation findIpgRange(String bin) {
        return find(bin, Annotation.IPG);
    }

    private static Annotation find(String bin, String gateway) {
        ArrayList<Annotation> ranges = ReaderState.getInstance().getDocument().getCardRanges();
        // Dashes are removed, so "1111-2222-3333-4444" is matched as "1111222233334444"; a null
        // number becomes "", which only a range with an empty bin could match.
        String digits = bin == null ? "" : bin.replace("-", "");
        if (ranges != null) {
            for (Annotation range : ranges) {
                // The first range in list order wins, so of two overlapping ranges the earlier one
                // is returned.
                if (range.getGateway().equals(gateway) && digits.startsWith(range.getBin())) return range;
            }
        }
        return null;
    }
}
