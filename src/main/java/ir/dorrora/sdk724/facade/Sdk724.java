/*
 * Makes a single shared object that collects an activity, a result listener and a payment request
 * through chained setters, then runs a payment flow when start() is called. start() audits the
 * activity and either reports the audit text or calls showPaymentScreen(). That method copies the
 * request into PaymentParamsBuilder, sets up shared helpers with the application context,
 * registers this object with MainScreenPresenter and launches SdkMainScreenActivity. The presenter
 * later calls onResult with a Bundle, which becomes a Response routed to the success or failure
 * callback. activity, listener and request must all be set before start(), since each is read
 * there without a null check.
 */
package ir.dorrora.sdk724.facade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.github.farhad.typeface.ParsiTypeface;

import ir.dorrora.sdk724.audit.rules.AuditReport;
import ir.dorrora.sdk724.audit.rules.AuditRunner;
import ir.dorrora.sdk724.data.AccountInfo;
import ir.dorrora.sdk724.data.DataStoreInitializer;
import ir.dorrora.sdk724.helper.DeviceInfo;
import ir.dorrora.sdk724.model.PaymentParamsBuilder;
import ir.dorrora.sdk724.ui.mainscreen.MainScreenPresenter;
import ir.dorrora.sdk724.ui.mainscreen.ResultContract;
import ir.dorrora.sdk724.ui.mainscreen.SdkMainScreenActivity;

public final class Sdk724 implements ResultContract.ResultCallback {

  /**
   * Created lazily by instance() and set to null by cleanUp(), so the next payment after a
   * delivered result runs on a new object whose hasDelivered starts false.
   */
  private static Sdk724 instance;

  private AppCompatActivity activity;

  /**
   * Set once in onResult and never reset on the same object; only replacing the instance clears
   * it.
   */
  private boolean hasDelivered = false;

  private OnResultListener listener;

  private Request request;

  private Sdk724() {
  }

  private void showPaymentScreen() {
    // The screen reads these values from the shared PaymentParamsBuilder rather than from request,
    // so they must be copied before the activity starts; a null request throws here.
    PaymentParamsBuilder
      .getInstance()
      .setMpin(request.getMpin())
      .setMsisdn(request.getMsisdn())
      .setAdditionalData(request.getAdditionalData())
      .setPaymentParams(request.getPaymentParams())
      .setNightMode(request.isNightMode());
    // Each helper receives the Application taken from activity, so activity must be set before
    // start().
    DataStoreInitializer.getInstance().init(activity.getApplication());
    AccountInfo.getInstance().init(activity.getApplication());
    AuditReport.getInstance().setContext(activity.getApplication());
    DeviceInfo.getInstance().setContext(activity.getApplication());

    ParsiTypeface
      .getInstance()
      .regular("fonts/irsansregular.ttf")
      .bold("fonts/irsansbold.ttf")
      .init(activity.getApplication());

    // Registered before the screen starts so that a result reported by the presenter reaches
    // onResult on this object.
    MainScreenPresenter.getInstance().setResultListener(this);

    Bundle bundle = new Bundle();
    bundle.putBoolean("night_mode", PaymentParamsBuilder.getInstance().isNightMode());
    Intent i = new Intent(activity, SdkMainScreenActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.putExtras(bundle);
    activity.startActivity(i);
  }

  public Sdk724 activity(AppCompatActivity activity) {
    this.activity = activity;
    return this;
  }

  /**
   * hasDelivered is not reset here; the object is dropped instead, and the next instance() call
   * builds a new one.
   */
  public void cleanUp() {
    this.activity = null;
    this.listener = null;
    this.request = null;
    instance = null;
  }

  public Context getActivity() {
    return activity;
  }

  public Sdk724 listener(OnResultListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Cleans up, then delivers the payment result to the listener, only once.
   */
  @Override
  public void onResult(Bundle bundle) {
    // A result that arrives while no listener is set is dropped, and hasDelivered stays false, so
    // a later result can still be delivered.
    if (hasDelivered || listener == null) return;
    hasDelivered = true;
    // Kept in a local because cleanUp() on the next line sets the field to null.
    OnResultListener listener = this.listener;
    // Cleaned up before the listener call, so a listener that pays again from its callback gets a
    // fresh instance from instance(), and its new request, listener and activity are kept.
    cleanUp();
    // Bundle.getInt returns 0 for a missing key, so a bundle without result_code takes the success
    // branch.
    Response response = new Response()
      .setCode(bundle.getInt("result_code"))
      .setMessage(bundle.getString("result_message"))
      .setMerchantRefNum(bundle.getString("merchant_ref_num"))
      .setUserRefNum(bundle.getString("user_ref_num"));
    // Only code 0 counts as success; any other value, such as -1 or 5, goes to onPaymentFailed.
    if (response.getCode() == 0) {
      response.setSuccessful(true);
      listener.onPaymentSucceed(response);
    } else {
      response.setSuccessful(false);
      listener.onPaymentFailed(response);
    }
  }

  public Sdk724 request(Request request) {
    this.request = request;
    return this;
  }

  /**
   * The audit runs against the activity first. A pass shows the payment screen and a failure hands
   * the report text to onAuditFailed. An exception here, for example with no activity or listener
   * set, reaches the caller.
   */
  public Sdk724 start() {
    if (AuditRunner.getInstance().runAudit(activity))
      showPaymentScreen();
    else
      listener.onAuditFailed(AuditRunner.getInstance().getReport());
    return this;
  }

  public interface OnResultListener {
    void onAuditFailed(String auditReport);

    void onPaymentFailed(Response result);

    void onPaymentSucceed(Response result);
  }

  /**
   * Builds a new object on the first call and again after each cleanUp(); calls in between return
   * the same object.
   */
  public static Sdk724 instance() {
    if (instance == null) {
      instance = new Sdk724();
    }
    return instance;
  }

  /*
   * Result object handed to the listener.
   * */
  public static class Response {
    private int code;
    private String merchantRefNum;
    private String message;
    private String userRefNum;
    private boolean isSuccessful;

    public int getCode() {
      return this.code;
    }

    public String getMerchantRefNum() {
      return this.merchantRefNum;
    }

    public String getMessage() {
      return this.message;
    }

    public String getUserRefNum() {
      return this.userRefNum;
    }

    public boolean isSuccessful() {
      return this.isSuccessful;
    }

    public Response setCode(int code) {
      this.code = code;
      return this;
    }

    public Response setMerchantRefNum(String merchantRefNum) {
      this.merchantRefNum = merchantRefNum;
      return this;
    }

    public Response setMessage(String message) {
      this.message = message;
      return this;
    }

    public Response setSuccessful(boolean successful) {
      isSuccessful = successful;
      return this;
    }

    public Response setUserRefNum(String userRefNum) {
      this.userRefNum = userRefNum;
      return this;
    }

    @Override
    public String toString() {
      // code is an int but is printed inside quotes like the string fields, for example code='0'.
      return "Response{" +
        "isSuccessful=" + isSuccessful +
        ", code='" + code + '\'' +
        ", message='" + message + '\'' +
        ", merchantRefNum='" + merchantRefNum + '\'' +
        ", userRefNum='" + userRefNum + '\'' +
        '}';
    }
  }

  /**
   * This is a builder class which help to build request for Sdk724 single instance.
   */
  public static class Request {
    private String additionalData;

    private String mpin;

    /**
     * Defaults to false, so the payment screen opens in day mode unless nightMode(true) is called.
     */
    private boolean nightMode = false;

    private String paymentParams;

    private String msisdn;

    public Request additionalData(String additionalData) {
      this.additionalData = additionalData;
      return this;
    }

    public String getAdditionalData() {
      return additionalData;
    }

    public String getMpin() {
      return mpin;
    }

    public String getMsisdn() {
      return msisdn;
    }

    public String getPaymentParams() {
      return paymentParams;
    }

    public boolean isNightMode() {
      return this.nightMode;
    }

    /**
     * The setter is named mPin but writes the field read back through getMpin().
     */
    public Request mPin(String mPin) {
      this.mpin = mPin;
      return this;
    }

    public Request msisdn(String msisdn) {
      this.msisdn = msisdn;
      return this;
    }

    public Request nightMode(boolean nightMode) {
      this.nightMode = nightMode;
      return this;
    }

    public Request paymentParams(String paymentParams) {
      this.paymentParams = paymentParams;
      return this;
    }
  }
}
