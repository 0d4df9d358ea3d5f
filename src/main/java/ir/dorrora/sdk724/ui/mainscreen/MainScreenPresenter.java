/*
 * Drives one payment session for the main screen as a process-wide singleton. attachView starts a
 * load request, and its answer leads either to the payment screens or to the receipt; sendPayment
 * later posts the payment and always ends on the receipt. Request callbacks, timer expiry, back
 * presses and a confirmed exit all lead to finishWithResult. That method packs the session result
 * into a Bundle, clears the shared session state and drops the singleton, so the next getInstance
 * builds a fresh presenter.
 */
package ir.dorrora.sdk724.ui.mainscreen;

import android.os.Bundle;

import ir.dorrora.sdk724.data.AccountInfo;
import ir.dorrora.sdk724.data.RequestService;
import ir.dorrora.sdk724.helper.NetworkChecker;
import ir.dorrora.sdk724.helper.PaymentApiHelper;
import ir.dorrora.sdk724.helper.ValidityChecker;
import ir.dorrora.sdk724.model.AuthSession;
import ir.dorrora.sdk724.model.DocumentState;
import ir.dorrora.sdk724.model.PaymentParamsBuilder;
import ir.dorrora.sdk724.model.ReaderState;

import org.json.JSONObject;

public class MainScreenPresenter implements ResultContract.Presenter {
	/**
	 * Set back to null by releaseResources and detach.
	 */
	private static MainScreenPresenter instance;
	private ResultContract.View view;
	private ResultContract.ResultCallback resultListener;
	/**
	 * Ensures sendPayment sends the payment request at most once per instance. It also keeps
	 * onSessionEnd from closing while that response is awaited.
	 */
	private boolean requestSent = false;
	/**
	 * Set once the flow reaches the receipt. resume then restarts the warning timer instead of the
	 * session timer.
	 */
	private boolean finished = false;

	private MainScreenPresenter() {
	}

	/**
	 * The response is applied to the shared reader state before the status is read, so the status
	 * test below sees this response.
	 */
	private void handleResponse(JSONObject json) {
		PaymentApiHelper.applyLoadResponse(json);
		// A status of 0 continues to the payment screens. Any other value ends on the receipt
		// with a network-error status.
		if (ReaderState.getInstance().getStatus() == 0) {
			PaymentApiHelper.fillSummary();
			syncLocalData();
			showSummaryFragment();
			showPaymentMethodOrCard();
		} else {
			PaymentApiHelper.setLoadRefusedStatus();
			view.startWarningTimer();
			finished = true;
			view.showReceiptScreen();
		}
	}

	/**
	 * Creates the presenter on first use. After releaseResources or detach the next call returns a
	 * new instance with both flags false.
	 */
	public static MainScreenPresenter getInstance() {
		if (instance == null) {
			instance = new MainScreenPresenter();
		}
		return instance;
	}

	/**
	 * Without a network connection, only the network-error message is shown and no request is
	 * sent.
	 */
	private void startLoad() {
		if (NetworkChecker.isNetworkAvailable()) {
			view.showLoadingScreen();
			// Runs before the request, so saveAmount later compares the loaded amount with 0
			// instead of another merchant's amount.
			clearStaleAmount();
			RequestService.ResponseCallback callback = new RequestService.ResponseCallback() {
				// A screen destroyed or a session released meanwhile has no view: its answer is dropped.
				@Override
				public void onFailure(String errorBody) {
					if (view == null) return;
					PaymentApiHelper.setLoadFailedStatus(errorBody);
					finished = true;
					view.startWarningTimer();
					view.showMainScreen();
					view.showReceiptScreen();
				}

				@Override
				public void onSuccess(JSONObject jsonResult) {
					if (view == null) return;
					// The main layout is shown again before handleResponse picks the next screen.
					view.showMainScreen();
					handleResponse(jsonResult);
				}

				@Override
				public void onError(String error) {
					if (view == null) return;
					PaymentApiHelper.setLoadFailedStatus(error);
					finished = true;
					view.startWarningTimer();
					view.showMainScreen();
					view.showReceiptScreen();
				}
			};
			RequestService.getInstance().sendLoad(
					PaymentApiHelper.buildLoadPayload(), callback);
		} else {
			view.showNetworkError();
		}
	}

	private void syncLocalData() {
		saveMerchantId();
		saveAmount();
	}

	// Resets the stored amount when another merchant was stored before
	private void clearStaleAmount() {
		String storedMerchant = String.valueOf(AccountInfo.getInstance().getStoredMerchantId());
		// "NA" marks that no merchant is stored, and the amount is then kept. Example: stored "A"
		// with current "B" sets the amount to 0, while stored "A" with current "A" leaves it
		// unchanged.
		if (!storedMerchant.equals("NA") && !storedMerchant.equals(PaymentParamsBuilder.getInstance().getMerchantId())) {
			AccountInfo.getInstance().setAmount(0L);
		}
	}

	private void saveAmount() {
		// The amounts are compared as text. A stored 5000 and a loaded "5000" match and nothing is
		// written; "05000" differs, so it is parsed and stored as 5000.
		String currentAmount = String.valueOf(AccountInfo.getInstance().getAmount());
		String loadedAmount = ReaderState.getInstance().getAmount();
		if (!currentAmount.equals(loadedAmount)) {
			// loadedAmount must be a decimal long. Null or non-numeric text throws
			// NumberFormatException.
			AccountInfo.getInstance().setAmount(Long.parseLong(ReaderState.getInstance().getAmount()));
		}
	}

	private void saveMerchantId() {
		AccountInfo.getInstance().setMerchantId(PaymentParamsBuilder.getInstance().getMerchantId());
	}

	private void showSummaryFragment() {
		view.startSessionTimer();
		view.showMerchantSummary();
	}

	private void showPaymentMethodOrCard() {
		// A wallet that covers the amount leads to the payment-method screen. Otherwise the card
		// screen is shown.
		if (ValidityChecker.walletCoversAmount()) {
			view.showPaymentMethodScreen();
		} else {
			view.showCardScreen();
		}
	}

	/**
	 * While requestSent is true, any further call does nothing, even after the request has
	 * finished. Without a network connection the flag stays false, so a later call can still send
	 * the request.
	 */
	public void sendPayment() {
		if (NetworkChecker.isNetworkAvailable()) {
			if (!requestSent) {
				requestSent = true;
				// This call removes the payment fragments and puts the loading frame in front
				// while the answer is pending.
				view.showResponseLoading();
				RequestService.getInstance().sendPayment(
						PaymentApiHelper.buildPaymentPayload(),
						new RequestService.ResponseCallback() {
							@Override
							public void onFailure(String errorBody) {
								// The service is cancelled after every outcome. Each outcome then
								// ends on the receipt under the warning timer, unless the screen is
								// gone by then.
								if (view == null) return;
								RequestService.getInstance().cancel();
								PaymentApiHelper.setPaymentErrorStatus(errorBody);
								view.showMainScreen();
								view.startWarningTimer();
								view.showReceiptScreen();
								finished = true;
							}

							@Override
							public void onSuccess(JSONObject jsonResult) {
								if (view == null) return;
								view.showMainScreen();
								RequestService.getInstance().cancel();
								// The response is applied and the card data is cleared before the
								// receipt is shown.
								PaymentApiHelper.applyPaymentResponse(jsonResult);
								PaymentApiHelper.clearCardData();
								view.startWarningTimer();
								finished = true;
								view.showReceiptScreen();
							}

							@Override
							public void onError(String timeoutError) {
								if (view == null) return;
								RequestService.getInstance().cancel();
								PaymentApiHelper.setPaymentErrorStatus(timeoutError);
								view.showMainScreen();
								view.startWarningTimer();
								view.showReceiptScreen();
								finished = true;
							}
						}
				);
			}
		} else {
			view.showNetworkError();
		}
	}

	private void finishWithResult() {
		try {
			// The Bundle holds result_code, result_message, merchant_ref_num and user_ref_num, all
			// read from AuthSession before releaseResources clears it.
			Bundle resultBundle = new Bundle();
			resultBundle.putInt("result_code",
					AuthSession.getInstance().getResultCode());
			resultBundle.putString("result_message",
					AuthSession.getInstance().getMessage());
			resultBundle.putString("merchant_ref_num",
					AuthSession.getInstance().getMerchantRefNum());
			resultBundle.putString("user_ref_num",
					AuthSession.getInstance().getUserRefNum());
			// State is released before the result is handed on, so a listener that starts a new
			// payment gets a new presenter. With no result listener set the call throws, and no
			// result is delivered.
			ResultContract.ResultCallback listener = resultListener;
			// The view is copied because releaseResources sets the field to null, and closeScreen
			// must still reach the activity after the result is handed on.
			ResultContract.View shownView = view;
			releaseResources();
			listener.onResult(resultBundle);
			if (shownView != null) {
				shownView.closeScreen();
			}
		} catch (Exception e) {
			// On any exception the state is still released, but closeScreen is not called.
			releaseResources();
		}
	}

	/**
	 * Clears the result listener, the auth session, the reader and document state, the view and
	 * the singleton.
	 */
	private void releaseResources() {
		resultListener = null;
		AuthSession.getInstance().clear();
		ReaderState.getInstance().reset();
		DocumentState.getInstance().reset();
		view = null;
		instance = null;
	}

	@Override
	public void detach() {
		view = null;
		instance = null;
	}

	public void setResultListener(ResultContract.ResultCallback listener) {
		resultListener = listener;
	}

	@Override
	public void attachView(ResultContract.View view) {
		// Each attach sends a new load request. The activity attaches only when it has no
		// presenter yet.
		this.view = view;
		startLoad();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// The activity cancels its countdown on pause, so this restarts the timer that matches the
		// flow. The view's fixed deadlines make the countdown continue rather than start over.
		if (finished) {
			if (view != null) {
				view.startWarningTimer();
			}
		} else {
			if (view != null) {
				view.startSessionTimer();
			}
		}
	}

	@Override
	public void onSessionEnd() {
		// On the receipt, the result already set is delivered. On the payment-method or card
		// screen, or while loading before any payment request, the session is first marked
		// expired. While a payment response is awaited, the timer's end is ignored, so the
		// response still decides the result.
		if (view != null) {
			if (view.getCurrentScreen().equalsIgnoreCase("receipt")) {
				finishWithResult();
			} else if (view.getCurrentScreen().equalsIgnoreCase("payment_method")) {
				PaymentApiHelper.setSessionExpiredStatus();
				finishWithResult();
			} else if (view.getCurrentScreen().equalsIgnoreCase("loading") && !requestSent) {
				PaymentApiHelper.setSessionExpiredStatus();
				finishWithResult();
			}
		} else {
			finishWithResult();
		}
	}

	@Override
	public void onBackPressed() {
		// On the receipt, back ends the flow. On the payment screens it asks for confirmation, and
		// while loading it only shows a wait message.
		switch (view.getCurrentScreen()) {
			case "receipt":
				finishWithResult();
				break;
			case "payment_method":
				view.showExitConfirm();
				break;
			case "loading":
				view.showResponsePendingMessage();
				break;
		}
	}

	@Override
	public void onCancelled() {
		// Reached when the exit dialog is confirmed; the result is marked cancelled before it is
		// delivered.
		PaymentApiHelper.setCancelledStatus();
		finishWithResult();
	}

	public void showMerchantDetails() {
		if (view != null) {
			view.showMerchantDetails();
		}
	}

	public void showCardScreen() {
		if (view != null) {
			view.showCardScreen();
		}
	}

	public void showPaymentMethodScreen() {
		if (view != null) {
			view.showPaymentMethodScreen();
		}
	}

	public void finishPayment() {
		// Ends the flow with whatever result state has been set so far.
		finishWithResult();
	}
}
