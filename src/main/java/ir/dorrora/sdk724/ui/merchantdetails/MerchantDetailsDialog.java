/*
 * Shows a full-width dialog with host app details, the merchant name, description and amount, and
 * the MPG and IPG terminal ids. The layout is inflated in onCreateView, and its widgets are bound
 * and filled on each onResume from PackageManager and ReaderState's document. A terminal that
 * ValidityChecker reports missing has both its value and its title hidden. The host activity is
 * kept from onAttach and cleared together with the view in onDestroyView.
 */
package ir.dorrora.sdk724.ui.merchantdetails;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import io.github.farhad.utils.PidgetUtils;
import io.github.farhad.widget.ParsiAutoFitTextView;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.model.ReaderState;
import ir.dorrora.sdk724.helper.ValidityChecker;

public class MerchantDetailsDialog extends DialogFragment {

    private Activity activity;

    private View view;

    private ParsiAutoFitTextView appName,
            packageName,
            versionName,
            merchantName,
            paymentDesc,
            amount,
            terminalMpg,
            terminalIpg,
            titleMpg,
            titleIpg,
            sdkVersion;

    public MerchantDetailsDialog() {

    }

    /**
     * Takes no arguments; the dialog reads everything it shows from shared state.
     */
    public static MerchantDetailsDialog newInstance() {
        return new MerchantDetailsDialog();
    }

    /**
     * If String is empty, set short dash.
     * */
    private String trimOrDefault(String s) {
        // Null or empty gives "--"; anything else is trimmed, so "  Shop " shows "Shop" and a
        // string of only blanks shows as empty, not "--".
        if (!TextUtils.isEmpty(s)) return s.trim();
        else return "--";
    }

    /**
     * Lookups run on each onResume against the current view, so widgets are rebound after the view
     * is recreated.
     */
    private void bindViews() {
        appName = view.findViewById(R.id.zz_sdk_merchant_details_tv_appname);
        packageName = view.findViewById(R.id.zz_sdk_merchant_details_tv_packagename);
        versionName = view.findViewById(R.id.zz_sdk_merchant_details_tv_versionname);
        merchantName = view.findViewById(R.id.zz_sdk_merchant_details_tv_merchantname);
        paymentDesc = view.findViewById(R.id.zz_sdk_merchant_details_tv_payment_desc);
        amount = view.findViewById(R.id.zz_sdk_merchant_details_tv_amount);

        terminalMpg = view.findViewById(R.id.zz_sdk_merchant_details_tv_terminal_mpg);
        terminalIpg = view.findViewById(R.id.zz_sdk_merchant_details_tv_terminal_ipg);
        titleIpg = view.findViewById(R.id.zz_sdk_merchant_details_tv_title_ipg);
        titleMpg = view.findViewById(R.id.zz_sdk_merchant_details_tv_title_mpg);

        sdkVersion = view.findViewById(R.id.zz_sdk_merchant_details_tv_sdk_version);

        // Close button
        FloatingActionButton close = view.findViewById(R.id.zz_sdk_merchant_details_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void fillAppInfo() {

        // Any lookup failure, such as a package not being found, is swallowed. Fields set before
        // it keep their values and the rest keep the layout's text.
        try {
            PackageManager manager = activity.getPackageManager();

            appName.setText(manager.getApplicationInfo(activity.getPackageName(), 0).loadLabel(manager).toString());
            packageName.setText(activity.getPackageName());
            versionName.setText(manager.getPackageInfo(activity.getPackageName(), 0).versionName);
            sdkVersion.setText("3.1.0");

        } catch (Exception ignored) { }
    }

    private void fillMerchantInfo() {

        // Merchant information
        merchantName.setText(trimOrDefault(ReaderState.getInstance().getDocument().getMerchantName()));
        paymentDesc.setText(trimOrDefault(ReaderState.getInstance().getDocument().getDescription()));
        // The long amount is turned into a string and formatted with the Iranian currency tag by
        // PidgetUtils.
        amount.setText(PidgetUtils.formatAmountWithCurrencyTagIR
                (String.valueOf(ReaderState.getInstance().getDocument().getAmount())));
    }

    private void fillTerminalInfo() {
        // Terminal information
        if (ValidityChecker.hasMpgTerminal()) {
            terminalMpg.setText(ReaderState.getInstance().getDocument().getMpgTerminal().trim());
        } else {
            terminalMpg.setVisibility(View.GONE);
            titleMpg.setVisibility(View.GONE);
        }
        if (ValidityChecker.hasIpgTerminal()) {
            terminalIpg.setText(ReaderState.getInstance().getDocument().getIpgTerminal().trim());
        } else {
            terminalIpg.setVisibility(View.GONE);
            titleIpg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        this.activity = (Activity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // fill custom layout
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.zz_sdk_merchant_details, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references go with the view; onAttach sets the activity again on a new attach.
        activity = null;
        view = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding must come before filling, since each fill method writes into the bound widgets.
        bindViews();
        fillAppInfo();
        fillMerchantInfo();
        fillTerminalInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog. The window is widened
        // to match its parent, and its height wraps the content.
        if (dialog != null) dialog.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
