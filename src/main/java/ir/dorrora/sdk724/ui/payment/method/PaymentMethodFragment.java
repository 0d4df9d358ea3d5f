/*
 * Inflates the payment-method layout and wires its two buttons to the shared MainScreenPresenter.
 * The wallet button starts the payment straight away, and the card button asks the presenter to
 * open the card form. The fragment holds no state of its own.
 */
package ir.dorrora.sdk724.ui.payment.method;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.ui.base.BaseFragment;
import ir.dorrora.sdk724.ui.mainscreen.MainScreenPresenter;

/**
 * The payment-method screen: pay from the wallet, or go to the card form.
 */
public class PaymentMethodFragment extends BaseFragment {

    public static PaymentMethodFragment newInstance() {
        return new PaymentMethodFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in the inherited view field, which is also what this method
        // returns.
        view = inflater.inflate(R.layout.zz_sdk_payment_method, container, false);
        view.findViewById(R.id.zz_sdk_method_btn_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is reached through its static instance rather than passed in, so
                // the fragment needs no constructor arguments.
                MainScreenPresenter.getInstance().sendPayment();
            }
        });
        view.findViewById(R.id.zz_sdk_method_btn_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainScreenPresenter.getInstance().showCardScreen();
            }
        });
        return view;
    }
}
