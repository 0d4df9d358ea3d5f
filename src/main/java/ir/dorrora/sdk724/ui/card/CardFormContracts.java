package ir.dorrora.sdk724.ui.card;

import java.util.ArrayList;

import ir.dorrora.sdk724.model.Annotation;
import ir.dorrora.sdk724.model.Card;
import ir.dorrora.sdk724.ui.base.ViewContracts;

/**
 * Contracts between the card form screen and its presenter.
 */
public interface CardFormContracts {

    public interface CardFormView extends ViewContracts.BaseView {

        void showCards(ArrayList<Card> cards);

        void showYear(String year);

        void showCard(Card card);

        void showCardType(Annotation card);

        void showDate(int year, int month);

        void showUnknownBank();

        void showCardNumber(String cardNumber);

        void showInvalidDate();

        void showBankName(String s);

        void showInvalidCardNumber();

        String getCardNumber();

        void setCardNumber(String s);

        void showEmptyCardNumber();

        String getAccount();

        void setAccount(String s);

        void showEmptyAccount();

        void showEmptyOwner();

        void showYearTooShort();

        void showPastDate();

        String getYear();

        void showEmptyYear();

        void showInvalidLength();

        void showUnsupported();

        void showSupported();

        /**
         * When true, the presenter also checks year and owner name, uses the IPG terminal and
         * builds the detailed report.
         */
        boolean hasExtraFields();

        String getOwnerName();

        void detach();
    }

    /**
     * Events forwarded from the view to the presenter; the presenter answers through CardFormView.
     */
    interface CardFormPresenterContract extends ViewContracts.Listener<CardFormView> {

        void showDate(int year, int month);

        void showCard(Card selectedCard);

        void showUnknownBank();

        void showInvalidDate();

        void showInvalidCardNumber();

        void showEmptyCardNumber();

        void showEmptyAccount();
    }
}
