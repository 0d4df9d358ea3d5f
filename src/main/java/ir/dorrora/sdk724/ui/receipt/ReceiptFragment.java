/*
 * Fills the receipt from two shared singletons. AuthSession supplies the outcome, message, code
 * and reference numbers, and ReaderState supplies the loaded Document's merchant and amount. Each
 * line is hidden when it has no text. The done button hands control to the presenter's
 * finishPayment.
 */
package ir.dorrora.sdk724.ui.receipt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.github.farhad.utils.PidgetUtils;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.model.AuthSession;
import ir.dorrora.sdk724.model.Document;
import ir.dorrora.sdk724.model.ReaderState;
import ir.dorrora.sdk724.ui.base.BaseFragment;
import ir.dorrora.sdk724.ui.mainscreen.MainScreenPresenter;

/**
 * The receipt: the result that finishing hands back, and the merchant and amount of a loaded
 * payment. Its button finishes the payment.
 */
public class ReceiptFragment extends BaseFragment {

    public static ReceiptFragment newInstance() {
        return new ReceiptFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zz_sdk_receipt, container, false);
        AuthSession result = AuthSession.getInstance();
        // Only code 0 counts as success. Every other code, negative ones included, shows the
        // failed status in the error colour.
        boolean success = result.getResultCode() == 0;
        TextView status = view.findViewById(R.id.zz_sdk_receipt_tv_status);
        status.setText(success ? R.string.zz_sdk_receipt_success : R.string.zz_sdk_receipt_failed);
        status.setTextColor(ContextCompat.getColor(inflater.getContext(),
                success ? R.color.zz_sdk_success : R.color.zz_sdk_error));
        setText(R.id.zz_sdk_receipt_tv_message, result.getMessage());
        // The code line is built from the number itself, so it is shown for code 0 as well.
        setText(R.id.zz_sdk_receipt_tv_code, getString(R.string.zz_sdk_receipt_code, result.getResultCode()));
        // A null or empty reference number is mapped to null, which hides its line instead of
        // showing a label with nothing after it.
        setText(R.id.zz_sdk_receipt_tv_user_ref, TextUtils.isEmpty(result.getUserRefNum()) ? null
                : getString(R.string.zz_sdk_receipt_user_ref, result.getUserRefNum()));
        setText(R.id.zz_sdk_receipt_tv_merchant_ref, TextUtils.isEmpty(result.getMerchantRefNum()) ? null
                : getString(R.string.zz_sdk_receipt_merchant_ref, result.getMerchantRefNum()));
        // The document can be null, for example when the load was refused. In that case the
        // merchant and amount lines are both hidden.
        Document document = ReaderState.getInstance().getDocument();
        setText(R.id.zz_sdk_receipt_tv_merchant, document == null ? null : document.getMerchantName());
        setText(R.id.zz_sdk_receipt_tv_amount, document == null ? null
                : PidgetUtils.formatAmountWithCurrencyTagIR(String.valueOf(document.getAmount())));
        view.findViewById(R.id.zz_sdk_receipt_btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is produced only through the presenter; the fragment does not deliver
                // one itself.
                MainScreenPresenter.getInstance().finishPayment();
            }
        });
        return view;
    }

    /** Shows text, or hides the view when there is none. */
    private void setText(int id, String text) {
        // This method needs view to be inflated already, which is why it is only called from
        // onCreateView.
        TextView textView = view.findViewById(id);
        textView.setText(text);
        // isEmpty treats null and "" alike, so both hide the line.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
