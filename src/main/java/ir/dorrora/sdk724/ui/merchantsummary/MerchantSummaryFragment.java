/*
 * Shows the host app icon and a merchant summary, with a button leading to the merchant details.
 * Its presenter is created and attached on the first onResume after a view exists, with the
 * widgets bound just before. It is detached and dropped in onDestroyView, so a recreated view gets
 * fresh bindings and a fresh presenter. The fragment relies on BaseFragment's activity and view
 * fields.
 */
package ir.dorrora.sdk724.ui.merchantsummary;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.farhad.utils.PidgetUtils;
import io.github.farhad.widget.ParsiAutoFitTextView;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.ui.base.BaseFragment;

public class MerchantSummaryFragment extends BaseFragment implements MerchantSummaryContracts.MerchantSummaryView {

    private AppCompatImageView hostAppIcon;

    private ParsiAutoFitTextView merchantName, paymentDesc, amount;

    private MerchantSummaryContracts.MerchantSummaryPresenter presenter;

    public static MerchantSummaryFragment newInstance() {
        return new MerchantSummaryFragment();
    }

    public MerchantSummaryFragment() { }

    private void bindViews() {

        hostAppIcon = view.findViewById(R.id.zz_sdk_merchant_summary_img_hostapp);
        merchantName = view.findViewById(R.id.zz_sdk_merchant_summary_tv_merchant_name);
        paymentDesc = view.findViewById(R.id.zz_sdk_merchant_tv_payment_desc);
        amount = view.findViewById(R.id.zz_sdk_merchant_tv_amount);

        FloatingActionButton detailsButton = view.findViewById(R.id.zz_sdk_merchant_summary_btn_see_details);

        // The icon lookup uses the inherited activity set in onAttach.
        loadAppIcon();

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is null after onDestroyView, so a late click does nothing.
                if (presenter != null) presenter.onDetailsClicked();
            }
        });

    }

    private void loadAppIcon() {
        PackageManager manager = activity.getPackageManager();
        try {
            Drawable icon = manager.getApplicationIcon(activity.getPackageName());
            hostAppIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            hostAppIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showSummary(String merchantName, String paymentDesc, long amount) {

        this.merchantName.setText(merchantName.trim());
        this.paymentDesc.setText(paymentDesc.trim());
        // The amount is formatted with the Iranian currency tag; name and description are trimmed
        // first.
        this.amount.setText(PidgetUtils.formatAmountWithCurrencyTagIR(String.valueOf(amount)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zz_sdk_merchant_summary, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching before the reference is dropped makes the presenter release its view.
        if (presenter != null) presenter.detach();
        presenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check stops each later resume with the same view from rebinding and
        // reattaching.
        if (presenter == null) {
            bindViews();
            presenter = new MerchantSummaryPresenterImpl();
            presenter.attach(this);
        }
    }
}
