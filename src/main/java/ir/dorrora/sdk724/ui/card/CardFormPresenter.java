/*
 * Drives the card payment form. It validates what the user types or picks from saved cards,
 * decides which gateway form a card needs (MPG with PIN2 only, or IPG with CVV2 and expiry),
 * fetches the bank logo and builds the payment payload. attach must come first, as most methods
 * read or write the view directly; detach drops the view and shuts down the shared BankLogoLoader.
 * Saved cards come from ReaderState's document, and the payment is handed off through
 * PayloadBuilder and MainScreenPresenter.
 */
package ir.dorrora.sdk724.ui.card;

import android.text.TextUtils;

import ir.dorrora.sdk724.helper.CardResolver;
import ir.dorrora.sdk724.helper.LuhnValidator;
import ir.dorrora.sdk724.helper.PaymentApiHelper;
import ir.dorrora.sdk724.helper.PersianDateUtils;
import ir.dorrora.sdk724.helper.ReportBuilder;
import ir.dorrora.sdk724.helper.ValidityChecker;
import ir.dorrora.sdk724.model.Card;
import ir.dorrora.sdk724.model.CardInfo;
import ir.dorrora.sdk724.model.PayloadBuilder;
import ir.dorrora.sdk724.model.ReaderState;
import ir.dorrora.sdk724.ui.mainscreen.MainScreenPresenter;

public class CardFormPresenter implements CardFormContracts.CardFormPresenterContract {

    private CardFormContracts.CardFormView view;

    private Card selectedCard;

    /**
     * Shamsi expiry year and month; pay reads these, not the view's expiry text. They start at the
     * current month and are overwritten by saved cards, the picker or clearCard.
     */
    private int year, month;

    CardFormPresenter() {
        resetExpiry();
    }

    /**
     * Expands a two-digit card year: 00 to 97 become 1400 to 1497 and anything else gets 1300
     * added, so "03" gives 1403 and "99" gives 1399. monthStr is shown as given, so "0305"
     * displays as 1403/05.
     */
    private void setShamsiDate(String shYear, String monthStr) {
        int yearNum = Integer.parseInt(shYear);
        if (yearNum >= 0 && yearNum <= 97) yearNum += 1400;
        else yearNum += 1300;
        this.year = yearNum;
        this.month = Integer.parseInt(monthStr);
        String formatted = yearNum + "/" + monthStr;
        view.showExpiry(formatted);
    }

    /**
     * MPG is checked first, so a card both gateways take gets the short form without extra fields.
     * When neither takes it, the method returns false and leaves the form untouched.
     */
    private boolean showGatewayFields(String cardNumber) {
        if (ValidityChecker.mpgTakesCard(cardNumber)) {
            view.hideExtraFields();
        } else if (ValidityChecker.ipgTakesCard(cardNumber)) {
            view.showExtraFields();
        } else {
            return false;
        }
        return true;
    }

    /**
     * The list is shown first, then the default card is selected on top of it.
     */
    private void showSavedCards() {
        view.showCards(ReaderState.getInstance().getDocument().getCards());
        showDefaultCard();
    }

    /**
     * The last card flagged default wins. With the card list enabled it goes through selectCard,
     * which also checks gateway support and loads the logo. Otherwise only the number is shown,
     * but selectedCard stays set, so pay still uses this card's id.
     */
    private void showDefaultCard() {
        Card found = null;
        if (ReaderState.getInstance().getDocument().getCards() != null) {
            for (Card c : ReaderState.getInstance().getDocument().getCards()) {
                if (c.isDefault()) found = c;
            }
        }
        // Using the found card we will update UI
        if (found != null) {
            selectedCard = found;
            // Saved expiry is YYMM, e.g. "0305" is year 03, month 05.
            if (!TextUtils.isEmpty(selectedCard.getExpiry()) && selectedCard.getExpiry().length() == 4) {
                String yearStr = selectedCard.getExpiry().substring(0, 2);
                String monthStr = selectedCard.getExpiry().substring(2, 4);
                setShamsiDate(yearStr, monthStr);
            }
            if (ReaderState.getInstance().getDocument().isCardListEnabled()) {
                selectCard(selectedCard);
            } else {
                view.showCardNumber(selectedCard.getNumber());
            }
        }
    }

    private void prepareForm() {
        // Back-to-wallet is hidden when ValidityChecker reports the wallet does not cover the
        // amount. The extra fields follow whether an IPG terminal exists, until a card's gateway
        // check changes them.
        if (!ValidityChecker.walletCoversAmount()) {
            view.hideBackToWallet();
        }
        if (!ValidityChecker.hasIpgTerminal()) {
            view.hideExtraFields();
        } else {
            view.showExtraFields();
        }
    }

    private void resetExpiry() {
        year = PersianDateUtils.now().getShYear();
        month = PersianDateUtils.now().getShMonth();
    }

    /**
     * Returns card serial, or the value entered into the view.
     */
    private String getCardId() {
        // A typed number is returned with its dashes removed.
        return selectedCard != null ? selectedCard.getId() : view.getCardNumber().replace("-", "");
    }

    /**
     * Loads the bank details for the current card prefix.
     */
    private void loadBankLogo() {
        // There is nothing to look up before a card is picked or typed.
        if (selectedCard == null && TextUtils.isEmpty(view.getCardNumber())) {
            return;
        }

        String binPrefix;
        if (selectedCard == null) {
            // The first six digits, after the dashes are stripped, form the BIN prefix sent to the
            // loader.
            binPrefix = view.getCardNumber().replace("-", "").substring(0, 6);
        } else {
            binPrefix = selectedCard.getNumber().replace("-", "").substring(0, 6);
        }

        // Load bank details
        BankLogoLoader.getInstance().load(binPrefix, new BankLogoLoader.BankLoadCallback() {
            @Override
            public void onFailure() {
                System.out.println("failure");
            }

            // This runs on a loader pool thread and may arrive after detach has cleared the view,
            // hence the view check. A result without a logo changes nothing.
            @Override
            public void onLoaded(CardInfo cardInfo) {
                if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getLogo())) {
                    if (view != null) view.showBankLogo(cardInfo.getLogo());
                }
            }
        });
    }

    /**
     * Runs all form validations.
     */
    private boolean isFormValid() {
        // The checks short-circuit in this order, so only the first failure's message is shown.
        // Later checks rely on earlier ones; for example, the card number and PIN2 are known to be
        // non-empty before their digits or lengths are read.
        return hasRequiredFields() && hasValidCardNumber() && hasValidPin2Length() && hasValidCvv2Length() && hasValidExpiry() && validateBank();
    }

    /**
     * Checks that the required fields are filled.
     */
    private boolean hasRequiredFields() {
        if (TextUtils.isEmpty(view.getCardNumber())) {
            view.showEmptyCardNumber();
            return false;
        } else if (TextUtils.isEmpty(view.getPin2())) {
            view.showEmptyPin2();
            return false;
        } else if (view.hasExtraFields()) {
            if (TextUtils.isEmpty(view.getCvv2())) {
                view.showEmptyCvv2();
                return false;
            } else if (TextUtils.isEmpty(view.getExpiry())) {
                view.showEmptyExpiry();
                return false;
            }
        }
        return true;
    }

    private boolean hasValidCardNumber() {
        // A saved card skips the Luhn check; only typed numbers are checked.
        if (selectedCard == null && !LuhnValidator.isValidCardNumber(view.getCardNumber().replace("-", ""))) {
            view.showInvalidCardNumber();
            return false;
        }
        return true;
    }

    private boolean hasValidPin2Length() {
        String pin2 = view.getPin2();
        // PIN2 must be 5 to 12 characters, so "1234" fails and "12345" passes.
        if (pin2.length() < 5 || pin2.length() > 12) {
            view.showInvalidPin2Length();
            return false;
        }
        return true;
    }

    private boolean hasValidCvv2Length() {
        if (view.hasExtraFields() && view.getCvv2().length() < 2) {
            view.showCvv2TooShort();
            return false;
        }
        return true;
    }

    private boolean hasValidExpiry() {
        if (view.hasExtraFields()) {
            int currentMonth = PersianDateUtils.now().getShMonth(),
                    currentYear = PersianDateUtils.now().getShYear();
            // The expiry fails when its year is earlier, or when the year is the same and the
            // month is earlier. With today at 1402/05, 1402/05 and 1403/01 pass, while 1402/04 and
            // 1401/12 fail.
            if (year <= currentYear) {
                if (month < currentMonth || year != currentYear) {
                    view.showPastDate();
                    return false;
                }
            }
        }
        return true;
    }

    private boolean validateBank() {
        String bin;
        if (selectedCard == null) {
            bin = view.getCardNumber().replace("-", "").substring(0, 6);
        } else {
            bin = selectedCard.getNumber().replace("-", "").substring(0, 6);
        }
        // Forms with extra fields need the IPG gateway to take the card, the others the MPG one. On
        // failure, the card policy error is shown.
        if (view.hasExtraFields()) {
            if (!ValidityChecker.ipgTakesCard(bin)) {
                view.showCardPolicyError(CardResolver.findIpgRange(bin));
                return false;
            }
        } else {
            if (!ValidityChecker.mpgTakesCard(bin)) {
                view.showCardPolicyError(CardResolver.findMpgRange(bin));
                return false;
            }
        }
        return true;
    }

    @Override
    public void detach() {
        // This ends the loader singleton; the next getInstance builds a new one with an empty logo
        // cache.
        BankLogoLoader.getInstance().shutdown();
        this.view = null;
        this.selectedCard = null;
    }

    @Override
    public void setExpiry(int year, int month) {
        this.year = year;
        this.month = month;

        // Pads the month to two digits, so year 1403 and month 7 display as 1403/07.
        String newMonth = this.month < 10 ? "0" + String.valueOf(this.month) :
                String.valueOf(this.month);

        view.showExpiry(year + "/" + newMonth);
    }

    @Override
    public void selectCard(Card selectedCard) {

        this.selectedCard = selectedCard;

        view.showCard(this.selectedCard);

        if (!TextUtils.isEmpty(selectedCard.getExpiry()) && selectedCard.getExpiry().length() == 4) {
            String yearStr = this.selectedCard.getExpiry().substring(0, 2);
            String monthStr = this.selectedCard.getExpiry().substring(2, 4);
            setShamsiDate(yearStr, monthStr);
        }

        // Decide if this card is supported or not, notify the view accordingly.
        if (!showGatewayFields(selectedCard.getNumber().replace("-", ""))) {
            view.showUnsupported();
            view.showCardPolicyError(CardResolver.findIpgRange(view.getCardNumber()));
        } else {
            view.showSupported();
        }

        // Finally, load other details.
        loadBankLogo();
    }

    @Override
    public void attach(CardFormContracts.CardFormView view) {
        // The view must be set before prepareForm and showSavedCards, since both call it. A
        // default card may then change the extra-fields visibility that prepareForm set.
        this.view = view;
        prepareForm();
        showSavedCards();
    }

    @Override
    public void clearCard() {
        selectedCard = null;
        // Resets the picker to the current month. The empty expiry text makes validation report an
        // empty expiry on the IPG form.
        resetExpiry();
        view.setPin2("");
        view.setCvv2("");
        view.showExpiry("");
    }

    @Override
    public void pickExpiry() {
        // The picker opens at the stored year and month: the current month unless a card or an
        // earlier pick changed it.
        if (this.view != null) this.view.showExpiryPicker(this.year, this.month);
    }

    @Override
    public void backToWallet() {
        MainScreenPresenter.getInstance().showPaymentMethodScreen();
    }

    /**
     * Runs only when every validation passes. It stores request data with the IPG or MPG terminal,
     * sets the payload, then sends the payment.
     */
    @Override
    public void pay() {
        if (isFormValid()) {
            String cardNumber;
            if (selectedCard == null) {
                cardNumber = view.getCardNumber().replace("-", "");
            } else {
                cardNumber = selectedCard.getNumber().replace("-", "");
            }
            if (view.hasExtraFields()) {
                String id = getCardId();
                String pin2 = view.getPin2();
                String cvv2 = view.getCvv2();
                // Builds YYMM, the same form saved cards store: year 1403 and month 7 give "03" +
                // "07" = "0307".
                String correctMonth = month < 10 ? "0" + String.valueOf(month)
                        : String.valueOf(month);
                String correctYear = String.valueOf(year).substring(2);
                String expiry = correctYear + correctMonth;
                // The terminal follows the form that is shown: IPG here, MPG below.
                PaymentApiHelper.storeRequestInfo(cardNumber, ReaderState.getInstance().getDocument().getIpgTerminal());
                PayloadBuilder.getInstance().setPayload(ReportBuilder.buildIpgCardBlock(id, pin2, cvv2, expiry));
            } else {
                String id = getCardId();
                String pin2 = view.getPin2();
                PaymentApiHelper.storeRequestInfo(cardNumber, ReaderState.getInstance().getDocument().getMpgTerminal());
                PayloadBuilder.getInstance().setPayload(ReportBuilder.buildCardBlock(id, pin2));
            }
            // The payment is sent only after the request info and payload are set.
            MainScreenPresenter.getInstance().sendPayment();
        }
    }

    @Override
    public void checkTypedCard() {
        loadBankLogo();
        // The typed number goes to the gateway check as the view returns it.
        if (!showGatewayFields(view.getCardNumber())) {
            view.showUnsupported();
            view.showCardPolicyError(CardResolver.findIpgRange(view.getCardNumber()));
        } else {
            view.showSupported();
        }
    }
}
