/*
 * Stateless check that a card number is exactly 16 digits with a valid Luhn checksum.
 */
package ir.dorrora.sdk724.helper;

public final class LuhnValidator {
    private LuhnValidator() {
    }

    /**
     * @return true if cardNumber is 16 digits that pass the Luhn check, e.g. "6037991234567893"
     */
    public static boolean isValidCardNumber(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("[0-9]{16}")) return false;
        int sum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            // Counting from the right, every second digit is doubled and, above 9, reduced by 9;
            // for example 7 becomes 14 - 9 = 5.
            int digit = cardNumber.charAt(cardNumber.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
