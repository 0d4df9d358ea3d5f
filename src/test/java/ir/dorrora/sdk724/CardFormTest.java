/*
 * Drives the card form end to end through SdkFlow. Each test starts a payment, reaches the form
 * from the payment-method screen, then types into fields, picks an expiry, confirms, and reads the
 * notice or the final result strings. Robolectric's main looper is idled by hand wherever a
 * fragment transaction or dialog must take effect before a view is looked up. The flow opened by
 * each test is closed in tearDown, so no payment carries into the next test.
 */
package ir.dorrora.sdk724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.dorrora.sdk724.helper.PersianDateUtils;
import ir.dorrora.sdk724.ui.card.CardFragment;
import ir.dorrora.sdk724.ui.card.ExpiryPickerDialog;
import ir.dorrora.sdk724.ui.payment.method.PaymentMethodFragment;

/**
 * The card form, reached through IrPay.pay against the payment server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFormTest {
    /** Its wallet does not cover the coins, so the card form comes first. */
    private static final String CARD_PAYER = "09120000002";
    /**
     * This field is set by openCardForm or the test itself; it stays null if a test fails before
     * paying.
     */
    private SdkFlow flow;

    @Before
    public void setUp() throws Exception {
        // This runs before every test, so each one starts from the same device state before any
        // test changes it.
        SdkFlow.genuineDevice();
    }

    @After
    public void tearDown() {
        // The null check covers a test that failed before any flow was opened.
        if (flow != null) flow.close();
    }

    private void openCardForm(String payer) throws Exception {
        flow = SdkFlow.pay(payer, "0000", SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        // The card form may already be in front for some payers. Only when it is absent is the
        // card button clicked, and idle then commits that fragment transaction.
        if (cardForm() == null) {
            flow.click(R.id.zz_sdk_method_btn_card);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cardForm());
    }

    private CardFragment cardForm() {
        // Fragments are looked up by their class's canonical name used as the tag.
        return (CardFragment) flow.activity().getFragmentManager().findFragmentByTag(CardFragment.class.getCanonicalName());
    }

    private EditText field(int id) {
        return (EditText) flow.activity().findViewById(id);
    }

    /** Types text into the card number field one key at a time. */
    private void typePan(String digits) {
        EditText pan = field(R.id.zz_sdk_card_autotv_pan);
        pan.setText("");
        // Appending one character at a time fires the field's text change handling per key, as
        // typing would. Setting the whole string at once would skip the grouping done between
        // keys.
        for (char c : digits.toCharArray()) pan.append(String.valueOf(c));
    }

    private boolean bankLogoShown(ImageView logo) {
        // A logo counts as shown only once its drawable is a PicassoDrawable, meaning the image
        // was loaded. A missing drawable or any other drawable does not count.
        return logo.getDrawable() != null && logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    private boolean extraFieldsShown() {
        return flow.activity().findViewById(R.id.zz_sdk_card_linear_ipg_fields).getVisibility() == View.VISIBLE;
    }

    private String confirm() {
        // The notice text is read straight after the click, so it is whatever notice that confirm
        // produced.
        flow.click(R.id.zz_sdk_card_btn_confirm_pay);
        return SdkFlow.notice(flow.activity());
    }

    /**
     * The tree is walked depth first in child order, so the wheels are collected in the order they
     * were added to their layout.
     */
    private static void findPickers(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) pickers.add((NumberPicker) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findPickers(((ViewGroup) view).getChildAt(i), pickers);
        }
    }

    /** Picks year and month in the expiry picker that the expiry field opens. */
    private void pickExpiry(int year, int month) {
        // Idling first lets the field click's dialog transaction commit, so the picker fragment
        // can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) flow.activity().getFragmentManager()
                .findFragmentByTag(ExpiryPickerDialog.class.getCanonicalName());
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        findPickers(dialog.getWindow().getDecorView(), pickers);
        // Index 0 is the year wheel and index 1 the month wheel, matching the order
        // ExpiryPickerDialog adds them.
        pickers.get(0).setValue(year);
        pickers.get(1).setValue(month);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fragment is dismissed explicitly so no picker fragment remains before the next one
        // is opened in the same test.
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return flow.activity().getString(id);
    }

    @Test
    public void savedCardsAreOfferedWithBankLogosAndOneIsPicked() throws Exception {
        openCardForm(CARD_PAYER);
        EditText pan = field(R.id.zz_sdk_card_autotv_pan);
        final Adapter cards = ((android.widget.AutoCompleteTextView) pan).getAdapter();
        // This payer has two saved cards offered in the number field's dropdown.
        assertEquals(2, cards.getCount());
        final ViewGroup parent = (ViewGroup) pan.getParent();
        // The row is rebuilt on every poll until its bank logo has loaded.
        SdkFlow.waitFor(() -> bankLogoShown((ImageView) cards.getView(0, null, parent)
                .findViewById(R.id.zz_sdk_item_card_img_logo)));
        View row = cards.getView(0, null, parent);
        // SdkFlow.texts ends each text with a newline, so a row with one text gives "…\n".
        assertEquals("5892-1011-1122-2234\n", SdkFlow.texts(row));
        row.findViewById(R.id.zz_sdk_item_linear_parent).performClick();
        assertEquals("5892-1011-1122-2234", pan.getText().toString());
        // Picking a saved card locks the number field and fills the expiry with "1408/01". It also
        // keeps the extra fields hidden.
        assertFalse(pan.isEnabled());
        assertEquals("1408/01", field(R.id.zz_sdk_card_et_exp2).getText().toString());
        assertFalse(extraFieldsShown());
        final ImageView bankLogo = (ImageView) flow.activity().findViewById(R.id.zz_sdk_card_img_banklogo);
        SdkFlow.waitFor(() -> bankLogoShown(bankLogo));
    }

    @Test
    public void typedNumberIsGroupedAndItsBankShownAtSixDigits() throws Exception {
        openCardForm(CARD_PAYER);
        assertEquals(View.GONE, flow.activity().findViewById(R.id.zz_sdk_wallet_back_to_card_img).getVisibility());
        final ImageView bankLogo = (ImageView) flow.activity().findViewById(R.id.zz_sdk_card_img_banklogo);
        typePan("60379");
        // Digits are grouped in fours with dashes: "60379" becomes "6037-9", and "603799123"
        // becomes "6037-9912-3".
        assertEquals("6037-9", field(R.id.zz_sdk_card_autotv_pan).getText().toString());
        typePan("603799123");
        assertEquals("6037-9912-3", field(R.id.zz_sdk_card_autotv_pan).getText().toString());
        assertNull(bankLogo.getColorFilter());
        assertFalse(extraFieldsShown());
        // The bank logo loads once six digits are in, as the test name says.
        SdkFlow.waitFor(() -> bankLogoShown(bankLogo));
        typePan("627353");
        // The prefix 627353 greys the logo with a colour filter and raises the card-policy notice.
        assertNotNull(bankLogo.getColorFilter());
        assertEquals(text(R.string.zz_sdk_card_error_cardpolicy), SdkFlow.notice(flow.activity()));
        typePan("610433");
        assertNull(bankLogo.getColorFilter());
        // The prefix 610433 clears the filter and shows the extra fields, which the later test
        // fills with CVV2 and an expiry.
        assertTrue(extraFieldsShown());
        flow.click(R.id.zz_sdk_card_img_clear_pan);
        assertEquals("", field(R.id.zz_sdk_card_autotv_pan).getText().toString());
        // Clearing the number leaves the card form open.
        assertNotNull(cardForm());
    }

    @Test
    public void everyWrongFieldShowsItsMessage() throws Exception {
        openCardForm(CARD_PAYER);
        int thisYear = PersianDateUtils.now().getShYear();
        // Confirm reports one error at a time, in this order: empty number, empty PIN2, empty
        // CVV2, empty expiry, invalid number, PIN2 length, CVV2 length, past expiry, card policy.
        // Each step fills just enough to reach the next check.
        assertEquals(text(R.string.zz_sdk_card_error_empty_cardnumber), confirm());
        typePan("6104330000111124");
        assertEquals(text(R.string.zz_sdk_card_error_empty_pin2), confirm());
        field(R.id.zz_sdk_card_et_pin2).setText("55555");
        assertEquals(text(R.string.zz_sdk_card_error_empty_cvv2), confirm());
        field(R.id.zz_sdk_card_et_cvv2).setText("5");
        // The expiry is cleared so the empty-expiry check is reached whatever the form put there.
        field(R.id.zz_sdk_card_et_exp2).setText("");
        assertEquals(text(R.string.zz_sdk_card_error_empty_expdate), confirm());
        flow.click(R.id.zz_sdk_card_et_exp2);
        pickExpiry(thisYear + 1, 11);
        // This number differs from the accepted 6104330000111123 only in its last digit, and it is
        // reported as an invalid card.
        assertEquals(text(R.string.zz_sdk_card_error_invalid_card), confirm());
        typePan("6104330000111123");
        field(R.id.zz_sdk_card_et_pin2).setText("5555");
        // A 4-digit PIN2 is rejected as too short, while 5 digits pass. A 1-digit CVV2 is
        // rejected, while "555" passes.
        assertEquals(text(R.string.zz_sdk_card_error_pin2_length), confirm());
        field(R.id.zz_sdk_card_et_pin2).setText("55555");
        assertEquals(text(R.string.zz_sdk_card_error_cvv2_lenght), confirm());
        field(R.id.zz_sdk_card_et_cvv2).setText("555");
        // Opening the picker directly with last year puts that year inside the wheel's range,
        // since ExpiryPickerDialog starts the range at the lesser of the given year and this year.
        // For example, with this year 1403 the range starts at 1402.
        cardForm().showExpiryPicker(thisYear - 1, 12);
        pickExpiry(thisYear - 1, 12);
        assertEquals(text(R.string.zz_sdk_card_error_invalid_expdate), confirm());
        flow.click(R.id.zz_sdk_card_et_exp2);
        pickExpiry(thisYear + 1, 11);
        typePan("6273534444555564");
        // The policy check comes last, after every field is valid.
        assertEquals(text(R.string.zz_sdk_card_error_cardpolicy), confirm());
        // None of the validation failures produce a result for the host.
        assertTrue(flow.results.isEmpty());
    }

    @Test
    public void mpgCardPaysAndAWrongPin2Fails() throws Exception {
        openCardForm(CARD_PAYER);
        // For this card only PIN2 is filled: 123456 pays, and 654321 fails with code 55.
        typePan("6037991234567893");
        field(R.id.zz_sdk_card_et_pin2).setText("123456");
        flow.click(R.id.zz_sdk_card_btn_confirm_pay);
        flow.waitForScreen("receipt");
        flow.click(R.id.zz_sdk_receipt_btn_done);
        // Each result string is status, code, order reference and message, followed by two more
        // fields, all separated by "|".
        assertTrue(flow.results.toString(), flow.results.get(0).startsWith("succeed|0|order-7|Payment succeeded|"));
        // The first flow is closed so the second payment starts with its own flow and results
        // list.
        flow.close();

        openCardForm(CARD_PAYER);
        typePan("6037991234567893");
        field(R.id.zz_sdk_card_et_pin2).setText("654321");
        flow.click(R.id.zz_sdk_card_btn_confirm_pay);
        flow.waitForScreen("receipt");
        // The failed receipt shows the status, the message "Wrong PIN2" and "Code: 55", one per
        // line.
        assertTrue(flow.screenTexts().contains("Payment failed\nWrong PIN2\nCode: 55"));
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertTrue(flow.results.toString(), flow.results.get(0).matches("failed\\|55\\|order-7\\|Wrong PIN2\\|\\d{12}\\|724001-\\d+"));
    }

    @Test
    public void ipgCardPaysWithItsExtraFieldsAndThePickedExpiry() throws Exception {
        openCardForm(CARD_PAYER);
        typePan("6104330000111123");
        field(R.id.zz_sdk_card_et_pin2).setText("55555");
        field(R.id.zz_sdk_card_et_cvv2).setText("555");
        flow.click(R.id.zz_sdk_card_et_exp2);
        pickExpiry(1406, 11);
        // The picked pair appears in the field as year/month, with the month written in two
        // digits.
        assertEquals("1406/11", field(R.id.zz_sdk_card_et_exp2).getText().toString());
        flow.click(R.id.zz_sdk_card_btn_confirm_pay);
        flow.waitForScreen("receipt");
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertTrue(flow.results.toString(), flow.results.get(0).startsWith("succeed|0|"));
    }

    @Test
    public void defaultMpgOnlyCardIsCheckedLikeAPickedOneAndPaysWithPin2() throws Exception {
        // For this payer a default card is already filled and locked, and it needs only PIN2.
        openCardForm("09120000003");
        assertEquals("5892-1077-7788-8895", field(R.id.zz_sdk_card_autotv_pan).getText().toString());
        assertFalse(field(R.id.zz_sdk_card_autotv_pan).isEnabled());
        assertFalse(extraFieldsShown());
        final ImageView bankLogo = (ImageView) flow.activity().findViewById(R.id.zz_sdk_card_img_banklogo);
        SdkFlow.waitFor(() -> bankLogoShown(bankLogo));
        field(R.id.zz_sdk_card_et_pin2).setText("77777");
        flow.click(R.id.zz_sdk_card_btn_confirm_pay);
        flow.waitForScreen("receipt");
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertTrue(flow.results.toString(), flow.results.get(0).matches("succeed\\|0\\|order-7\\|Payment succeeded\\|\\d{12}\\|724001-\\d+"));
    }

    @Test
    public void backToWalletReturnsToThePaymentMethodScreen() throws Exception {
        openCardForm(SdkFlow.PAYER);
        // SdkFlow.PAYER also reaches the card form with a default card filled and locked.
        assertEquals("6037-9912-3456-7893", field(R.id.zz_sdk_card_autotv_pan).getText().toString());
        assertFalse(field(R.id.zz_sdk_card_autotv_pan).isEnabled());
        flow.click(R.id.zz_sdk_wallet_back_to_card_img);
        shadowOf(Looper.getMainLooper()).idle();
        // The back-to-wallet image puts PaymentMethodFragment back into the payment-method frame.
        assertEquals(PaymentMethodFragment.class.getCanonicalName(), flow.activity().getFragmentManager()
                .findFragmentById(R.id.zz_sdk_mainscreen_frame_payment_method).getTag());
        // Back again before the card form's bank list arrives: it comes after the form closed.
        flow.click(R.id.zz_sdk_method_btn_card);
        // executePendingTransactions commits the fragment changes without idling the looper, so
        // the form is already closed when its bank list answer arrives. The wallet payment must
        // still reach the receipt after that.
        flow.activity().getFragmentManager().executePendingTransactions();
        flow.click(R.id.zz_sdk_wallet_back_to_card_img);
        flow.activity().getFragmentManager().executePendingTransactions();
        flow.click(R.id.zz_sdk_method_btn_wallet);
        flow.waitForScreen("receipt");
    }
}
