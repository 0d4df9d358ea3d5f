/*
 * Declares the three roles of the main payment screen. The view shows screens and timers, the
 * presenter is driven by lifecycle and back events, and the result callback receives the final
 * Bundle. The tests read getCurrentScreen to wait for a given screen.
 */
package ir.dorrora.sdk724.ui.mainscreen;

import android.os.Bundle;

/**
 * Contracts between the SDK's main screen, its presenter, and whoever takes the result.
 */
public interface ResultContract {

    /**
     * Implemented by the screen host; the presenter calls these methods to switch what is in
     * front.
     */
    interface View {
        void showNetworkError();

        void showLoadingScreen();

        void showResponseLoading();

        void showMainScreen();

        void showMerchantSummary();

        void showMerchantDetails();

        void showPaymentMethodScreen();

        void showCardScreen();

        void showReceiptScreen();

        void startSessionTimer();

        void startWarningTimer();

        void showExitConfirm();

        void showResponsePendingMessage();

        void closeScreen();

        /**
         * @return "loading", "payment_method", "receipt" or null, from what is in front
         */
        String getCurrentScreen();
    }

    /**
     * attachView is called before the other methods; detach drops the view.
     */
    interface Presenter {
        void attachView(View view);

        void detach();

        void pause();

        void resume();

        void onSessionEnd();

        void onBackPressed();

        void onCancelled();
    }

    /**
     * Takes the result Bundle: result_code (0 = success), result_message, merchant_ref_num and
     * user_ref_num.
     */
    interface ResultCallback {
        void onResult(Bundle bundle);
    }
}
