/*
 * Contract between the card form screen and its presenter. The view shows saved cards, the expiry,
 * the bank logo and validation messages, and hands back the typed card number, PIN2, CVV2 and
 * expiry. The presenter reacts to user actions on the form.
 */
package ir.dorrora.sdk724.ui.card;

import java.util.ArrayList;

import ir.dorrora.sdk724.model.Annotation;
import ir.dorrora.sdk724.model.Card;
import ir.dorrora.sdk724.ui.base.ViewContracts;

public interface CardFormContracts {

    public interface CardFormView extends ViewContracts.BaseView {

        void showCards(ArrayList<Card> cards);

        void showExpiry(String expiry);

        void showCard(Card card);

        void showCardPolicyError(Annotation range);

        /**
         * Opens the picker preset to the given Shamsi year and month.
         */
        void showExpiryPicker(int year, int month);

        void showExtraFields();

        void showCardNumber(String cardNumber);

        void hideBackToWallet();

        void showBankLogo(String logoUrl);

        void showInvalidCardNumber();

        String getCardNumber();

        void setPin2(String pin2);

        void showEmptyCardNumber();

        String getPin2();

        void setCvv2(String cvv2);

        void showEmptyPin2();

        void showEmptyExpiry();

        void showCvv2TooShort();

        void showPastDate();

        String getCvv2();

        void showEmptyCvv2();

        void showInvalidPin2Length();

        void showUnsupported();

        void showSupported();

        /**
         * Tells whether the CVV2 and expiry fields are shown; the presenter picks the gateway and
         * the validations from this.
         */
        boolean hasExtraFields();

        String getExpiry();

        void hideExtraFields();
    }

    interface CardFormPresenterContract extends ViewContracts.Listener<CardFormView> {

        /**
         * The presenter shows the value as year/MM, padding months below 10.
         */
        void setExpiry(int year, int month);

        void selectCard(Card selectedCard);

        void clearCard();

        void pickExpiry();

        void backToWallet();

        void pay();

        void checkTypedCard();
    }
}
