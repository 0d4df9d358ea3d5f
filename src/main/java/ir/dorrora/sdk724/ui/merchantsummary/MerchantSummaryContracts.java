/*
 * Contract for the merchant summary: the view shows name, description and amount, and the
 * presenter routes a details request.
 */
package ir.dorrora.sdk724.ui.merchantsummary;

import ir.dorrora.sdk724.ui.base.ViewContracts;

public interface MerchantSummaryContracts {

    public interface MerchantSummaryView extends ViewContracts.BaseView {

        void showSummary(String merchantName, String paymentDesc, long amount);
    }

    public interface MerchantSummaryPresenter extends ViewContracts.Listener<MerchantSummaryView> {

        void onDetailsClicked();
    }
}
