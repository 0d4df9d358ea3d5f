/*
 * Hosts the payment flow's screens and serves as the presenter's view. The screen has a loading
 * frame, a scrolling main area with a merchant-summary slot, one shared slot for the
 * payment-method, card or receipt fragment, a back button and a countdown text. The first onResume
 * binds the views and attaches the singleton presenter, which starts the load; later resumes only
 * ask the presenter to restart its timer. The session and warning deadlines are fixed the first
 * time each is used, so a restarted countdown shows only the time left and calls onSessionEnd when
 * it runs out. getCurrentScreen works out the screen name that the presenter branches on.
 */
package ir.dorrora.sdk724.ui.mainscreen;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import io.github.farhad.widget.ParsiTextView;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.audit.rules.AuditReport;
import ir.dorrora.sdk724.audit.rules.AuditRunner;
import ir.dorrora.sdk724.data.AccountInfo;
import ir.dorrora.sdk724.data.DataStoreInitializer;
import ir.dorrora.sdk724.helper.ImageLoader;
import ir.dorrora.sdk724.helper.LayoutAnimator;
import ir.dorrora.sdk724.helper.MessageDialog;
import ir.dorrora.sdk724.helper.SessionCache;
import ir.dorrora.sdk724.ui.merchantdetails.MerchantDetailsDialog;
import ir.dorrora.sdk724.ui.merchantsummary.MerchantSummaryFragment;
import ir.dorrora.sdk724.ui.notice.FloatingNotice;
import ir.dorrora.sdk724.ui.card.BankLogoLoader;
import ir.dorrora.sdk724.ui.card.CardFragment;
import ir.dorrora.sdk724.ui.payment.method.PaymentMethodFragment;
import ir.dorrora.sdk724.ui.receipt.ReceiptFragment;

public class SdkMainScreenActivity extends AppCompatActivity implements ResultContract.View {
	private LinearLayout loadingFrame;
	private NestedScrollView mainScroll;
	private AppCompatImageView backButton;
	private ParsiTextView timerText;
	private ResultContract.Presenter presenter;
	/**
	 * Bound to the main looper. Visibility changes and countdown starts are posted through it, so
	 * they run on the main thread whichever thread the presenter calls from.
	 */
	private Handler uiHandler;
	private MerchantSummaryFragment merchantSummaryFragment;
	private CardFragment paymentFragment;
	private PaymentMethodFragment paymentMethodFragment;
	/**
	 * New countdowns start only through startSessionTimer or startWarningTimer, and each of these
	 * cancels the current countdown first.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Wall-clock deadlines in milliseconds, where 0 means not started yet. They last for the
	 * activity's life, so pausing and resuming does not extend them.
	 */
	private long sessionDeadline = 0L;
	private long warningDeadline = 0L;

	private void showTimer(long timeLeft) {
		// Posted so that the back button is changed, and the CountDownTimer created, on the main
		// thread.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				SdkMainScreenActivity.this.backButton.setVisibility(View.VISIBLE);
				SdkMainScreenActivity.this.startCountdown(timeLeft);
			}
		});
	}

	private void applyNightMode(Bundle bundle) {
		// Reads the boolean extra night_mode. Missing extras or a false value select day mode.
		if (bundle != null) {
			boolean darkEnabled = bundle.getBoolean("night_mode");
			if (darkEnabled) {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			} else {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			}
		} else {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}
	}

	private void startCountdown(long duration) {
		if (timerText.getVisibility() != View.VISIBLE) {
			timerText.setVisibility(View.VISIBLE);
		}
		// Ticks once a second. When it finishes, the presenter decides from the current screen
		// whether the session ends.
		countDownTimer = new CountDownTimer(duration, 1000L) {
			@Override
			public void onFinish() {
				if (presenter != null) {
					presenter.onSessionEnd();
				}
			}

			@Override
			public void onTick(long remaining) {
				// Shown as mm:ss
				long mins = remaining / (60L * 1000L);
				// Example: 125000 ms left gives 2 minutes, and 125000 % 60000 = 5000 gives 5
				// seconds, shown as 02:05.
				long secs = remaining % (60L * 1000L) / 1000L;
				String minText = mins < 10L ? "0" + mins : String.valueOf(mins);
				String secText = secs < 10L ? "0" + secs : String.valueOf(secs);
				timerText.setText(minText + ":" + secText);
			}
		}.start();
	}

	private void bindViews() {
		loadingFrame = findViewById(R.id.zz_sdk_mainscreen_frame_loading);
		mainScroll = findViewById(R.id.zz_sdk_mainscreen_nestedscrollview_main);
		backButton = findViewById(R.id.zz_sdk_toolbar_img_back);
		timerText = findViewById(R.id.zz_sdk_tv_timer);
		ProgressBar loadingProgress = findViewById(R.id.zz_sdk_loading_progress);
		// The toolbar back button goes through the presenter, the same as the system back key.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SdkMainScreenActivity.this.presenter != null) {
					SdkMainScreenActivity.this.presenter.onBackPressed();
				}
			}
		});
		// Tints the loading spinner with the accent color.
		loadingProgress.getIndeterminateDrawable().setColorFilter(
				ContextCompat.getColor(this, R.color.zz_sdk_accent),
				PorterDuff.Mode.SRC_ATOP
		);
	}

	private void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void removeFragments() {
		// The summary fragment is removed without a null check, so showMerchantSummary must have
		// run first. Clearing all three references makes the next show call create new fragments.
		getFragmentManager().beginTransaction().remove(merchantSummaryFragment).commitAllowingStateLoss();
		if (paymentMethodFragment != null) {
			getFragmentManager().beginTransaction().remove(paymentMethodFragment).commitAllowingStateLoss();
		}
		if (paymentFragment != null) {
			getFragmentManager().beginTransaction().remove(paymentFragment).commitAllowingStateLoss();
		}
		paymentFragment = null;
		paymentMethodFragment = null;
		merchantSummaryFragment = null;
	}

	@Override
	public void showNetworkError() {
		MessageDialog.showMessage(this, getString(R.string.zz_sdk_error_network), 5000L);
	}

	@Override
	public void showLoadingScreen() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				mainScroll.setVisibility(View.GONE);
				LayoutAnimator.showSlideInLayout(SdkMainScreenActivity.this, loadingFrame);
			}
		});
	}

	@Override
	public void showResponseLoading() {
		// Any floating notice is closed before the loading frame covers the screen.
		FloatingNotice.dismissCurrent();
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				removeFragments();
				mainScroll.setVisibility(View.GONE);
				LayoutAnimator.showSlideInLayout(SdkMainScreenActivity.this, loadingFrame);
			}
		});
	}

	@Override
	public void showMainScreen() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				mainScroll.setVisibility(View.VISIBLE);
				loadingFrame.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void showMerchantSummary() {
		// An existing summary fragment is reused. replace puts it into the summary slot under its
		// class-name tag.
		if (merchantSummaryFragment == null) {
			merchantSummaryFragment = MerchantSummaryFragment.newInstance();
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.zz_sdk_mainscreen_frame_merchant_summary, merchantSummaryFragment, MerchantSummaryFragment.class.getCanonicalName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commitAllowingStateLoss();
	}

	@Override
	public void showMerchantDetails() {
		FloatingNotice.dismissCurrent();
		MerchantDetailsDialog.newInstance().show(getFragmentManager(), MerchantDetailsDialog.class.getCanonicalName());
	}

	@Override
	public void showPaymentMethodScreen() {
		FloatingNotice.dismissCurrent();
		if (paymentMethodFragment == null) {
			paymentMethodFragment = PaymentMethodFragment.newInstance();
		}
		// The payment-method and card fragments share one slot, and their class-name tags let
		// getCurrentScreen tell which is in front.
		getFragmentManager().beginTransaction()
				.replace(R.id.zz_sdk_mainscreen_frame_payment_method, paymentMethodFragment, PaymentMethodFragment.class.getCanonicalName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commitAllowingStateLoss();
	}

	@Override
	public void showCardScreen() {
		FloatingNotice.dismissCurrent();
		if (paymentFragment == null) {
			paymentFragment = CardFragment.newInstance();
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.zz_sdk_mainscreen_frame_payment_method, paymentFragment, CardFragment.class.getCanonicalName())
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commitAllowingStateLoss();
	}

	@Override
	public void showReceiptScreen() {
		// Only the toolbar back button is hidden on the receipt; the system back key still reaches
		// the presenter.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				backButton.setVisibility(View.GONE);
			}
		});
		FloatingNotice.dismissCurrent();
		// A new receipt fragment is made each time, tagged so that getCurrentScreen reports
		// "receipt".
		ReceiptFragment receiptFragment = ReceiptFragment.newInstance();
		getFragmentManager().beginTransaction()
				.replace(R.id.zz_sdk_mainscreen_frame_payment_method, receiptFragment, ReceiptFragment.class.getCanonicalName())
				.commitAllowingStateLoss();
	}

	@Override
	public void startSessionTimer() {
		// Cancels any running countdown, including the warning one, before the time left is
		// computed.
		cancelCountdown();
		// Ten minutes from the first start
		if (sessionDeadline == 0L) {
			sessionDeadline = System.currentTimeMillis() + 600000L;
		}
		long now = System.currentTimeMillis();
		long remaining = 0L;
		// Once the deadline has passed, the presenter is told at once, and no countdown starts
		// to tell it again.
		if (now >= sessionDeadline) {
			if (presenter != null) {
				presenter.onSessionEnd();
			}
			return;
		} else {
			remaining = sessionDeadline - now;
		}
		// Example: if the deadline was set at t and this runs at t + 420000 ms, 180000 ms remain
		// and the display counts down from 03:00.
		showTimer(remaining);
	}

	@Override
	public void startWarningTimer() {
		// The session countdown is replaced. Later calls reuse the same warning deadline, so
		// repeated calls do not extend it.
		cancelCountdown();
		// One minute from the first start
		if (warningDeadline == 0L) {
			warningDeadline = System.currentTimeMillis() + 60000L;
		}
		long now = System.currentTimeMillis();
		long remaining = 0L;
		if (now >= warningDeadline) {
			if (presenter != null) {
				presenter.onSessionEnd();
			}
			return;
		} else {
			remaining = warningDeadline - now;
		}
		showTimer(remaining);
	}

	@Override
	public void showExitConfirm() {
		// Confirming ends the flow as cancelled. Cancelling leaves the current screen and timers
		// as they are.
		ExitConfirmDialog.newInstance(new ExitConfirmDialog.ExitConfirmListener() {
			@Override
			public void onConfirm() {
				presenter.onCancelled();
			}

			@Override
			public void onCancel() {
			}
		}).show(getFragmentManager(), ExitConfirmDialog.class.getCanonicalName());
	}

	@Override
	public void showResponsePendingMessage() {
		MessageDialog.showMessage(this, getString(R.string.zz_sdk_exit_confirm_payment_response_loading), 7240L);
	}

	@Override
	public void closeScreen() {
		try {
			// The fragment in the shared slot is removed before finishing, and finish still runs
			// if that removal throws.
			Fragment frontFragment = getFragmentManager().findFragmentById(R.id.zz_sdk_mainscreen_frame_payment_method);
			if (frontFragment != null) {
				getFragmentManager().beginTransaction().remove(frontFragment).commitAllowingStateLoss();
			}
			finish();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key is always passed to the presenter, so the activity does not finish
		// on its own here.
		presenter.onBackPressed();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Night mode is set before super.onCreate so that this activity's theme follows it.
		applyNightMode(getIntent().getExtras());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_sdk_sdk_screen);
		uiHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onDestroy() {
		// The presenter is detached, not released, so the auth, reader and document state are not
		// reset here. The activity clears its own shared stores, stops the countdown and shuts
		// down the image and bank-logo loaders.
		super.onDestroy();
		if (presenter != null) {
			presenter.detach();
			presenter = null;
		}
		merchantSummaryFragment = null;
		paymentFragment = null;
		paymentMethodFragment = null;
		AuditRunner.getInstance().reset();
		DataStoreInitializer.getInstance().release();
		AccountInfo.getInstance().clear();
		AuditReport.getInstance().reset();
		SessionCache.getInstance().clear();
		cancelCountdown();
		FloatingNotice.releaseActivity();
		ImageLoader.getInstance(this).release();
		BankLogoLoader.getInstance().shutdown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown stops on pause and restarts through presenter.resume in onResume. The
		// fixed deadlines keep counting the time that passed in between.
		cancelCountdown();
		if (presenter != null) {
			presenter.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null presenter means this is the first resume of this activity instance. Only then are
		// the views bound and a load started.
		if (presenter == null) {
			bindViews();
			presenter = MainScreenPresenter.getInstance();
			presenter.attachView(this);
		} else {
			presenter.resume();
		}
	}

	// "loading", "payment_method", "receipt" or null, from what is in front
	@Override
	public String getCurrentScreen() {
		String screen = null;
		// The loading frame takes precedence, so "loading" is reported whenever it is visible,
		// whatever fragment sits in the slot below it.
		if (loadingFrame.getVisibility() == View.VISIBLE) {
			screen = "loading";
		} else {
			Fragment top = getFragmentManager().findFragmentById(R.id.zz_sdk_mainscreen_frame_payment_method);
			String tag = top == null ? null : top.getTag();
			if (!android.text.TextUtils.isEmpty(tag)) {
				if (tag.equalsIgnoreCase(PaymentMethodFragment.class.getCanonicalName()) ||
						tag.equalsIgnoreCase(CardFragment.class.getCanonicalName())) {
					screen = "payment_method";
				} else if (tag.equalsIgnoreCase(ReceiptFragment.class.getCanonicalName())) {
					screen = "receipt";
				}
			}
		}
		return screen;
	}
}
