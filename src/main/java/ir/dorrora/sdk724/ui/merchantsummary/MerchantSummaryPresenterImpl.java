/*
 * Fills the summary view as soon as it is attached and sends details clicks on to
 * MainScreenPresenter. The merchant name comes from ReaderState's document, while the description
 * and amount come from AppSession.
 */
package ir.dorrora.sdk724.ui.merchantsummary;

import ir.dorrora.sdk724.model.AppSession;
import ir.dorrora.sdk724.model.ReaderState;
import ir.dorrora.sdk724.ui.mainscreen.MainScreenPresenter;

public class MerchantSummaryPresenterImpl implements MerchantSummaryContracts.MerchantSummaryPresenter {

    private MerchantSummaryContracts.MerchantSummaryView view;

    MerchantSummaryPresenterImpl() { }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void attach(MerchantSummaryContracts.MerchantSummaryView view) {
        this.view = view;
        this.view.showSummary(
                ReaderState.getInstance().getDocument().getMerchantName(),
                AppSession.getInstance().getDescription(),
                AppSession.getInstance().getAmount()
        );
    }

    @Override
    public void onDetailsClicked() {
        // Works without an attached view; it only calls the main screen presenter.
        MainScreenPresenter.getInstance().showMerchantDetails();
    }
}
