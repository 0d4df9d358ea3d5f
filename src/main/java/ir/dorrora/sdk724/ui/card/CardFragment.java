/*
 * Runs the card-entry payment form: on the first resume with no presenter it finds and wires its
 * views, then creates a CardFormPresenter and attaches itself. The presenter drives the screen
 * through the view methods (saved cards, extra fields, bank logo, errors) and reads the typed
 * values back through the getters. Typing a card number reaches the presenter once the field holds
 * six digits. Saved cards appear in an autocomplete dropdown whose adapter filters by number
 * prefix, fetches bank logos by the first six digits and caches each card's logo URL.
 * onDestroyView detaches and drops the presenter, so the next onResume rebuilds the wiring.
 */
package ir.dorrora.sdk724.ui.card;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import io.github.farhad.typeface.ParsiTypeface;
import io.github.farhad.utils.PidgetUtils;
import io.github.farhad.utils.textwatcher.BankCardTextWatcher;
import io.github.farhad.widget.ParsiAutoFitTextView;
import io.github.farhad.widget.ParsiEditText;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.helper.ImageLoader;
import ir.dorrora.sdk724.helper.MessageDialog;
import ir.dorrora.sdk724.model.Annotation;
import ir.dorrora.sdk724.model.Card;
import ir.dorrora.sdk724.model.CardInfo;
import ir.dorrora.sdk724.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class CardFragment extends BaseFragment implements CardFormContracts.CardFormView {

    private AppCompatImageView bankLogoView;
    private AppCompatImageView clearPanButton;
    private AppCompatAutoCompleteTextView panField;
    private TextInputLayout panInputLayout;
    private ParsiEditText pin2Field;
    private AppCompatImageView clearPin2Button;
    /**
     * Its visibility is the only state hasExtraFields reads; showExtraFields and hideExtraFields
     * toggle it.
     */
    private LinearLayout fieldsLayout;
    private ParsiEditText cvv2Field;
    private AppCompatImageView clearCvv2Button;
    private ParsiEditText expiryField;
    private FloatingActionButton confirmButton;
    private ParsiAutoFitTextView backToWalletText;
    private FloatingActionButton backToCardButton;
    /**
     * Null before the first onResume and after onDestroyView, so the listeners and callbacks below
     * check it before each use.
     */
    private CardFormContracts.CardFormPresenterContract presenter;

    public CardFragment() {
        // Required empty public constructor
    }

    /**
     * create a new instance of {@link CardFragment}<br>
     *
     * @return a new instance of {@link CardFragment}
     */
    public static CardFragment newInstance() {
        return new CardFragment();

    }

    @Override
    public String getExpiry() {
        // Returns the displayed text without parsing it; within this class the field is written
        // only by showExpiry.
        return expiryField.getText().toString();
    }

    @Override
    public void hideExtraFields() {
             // Besides hiding the layout, this makes pin2 the last field: its action becomes Done,
             // which only closes the keyboard. It replaces any Next listener that showExtraFields
             // installed.
             fieldsLayout.setVisibility(View.GONE);
        setupPin2Editor();


    }

    @Override
    public void showExpiryPicker(int year, int month) {
        // The year and month only seed the dialog. The picked values go to the presenter rather
        // than into the field here; the field changes only through showExpiry.
        final ExpiryPickerDialog dialog = ExpiryPickerDialog.create(year, month, new ExpiryPickerDialog.OnExpiryPickedListener() {
            @Override
            public void onExpiryPicked(int year, int month) {
                if (presenter != null) {
                    presenter.setExpiry(year, month);
                }
            }
        });
        // Uses the activity's fragment manager, with the dialog's canonical class name as the tag.
        dialog.show(activity.getFragmentManager(), dialog.getClass().getCanonicalName());

    }

    @Override
    public void showCard(Card card) {
        panField.setText(card.getPan());
        // Locks the number once a saved card is shown: the field can't be edited or tapped, and
        // the clear button is hidden with its listener removed. Only a fresh initViews after the
        // view is rebuilt wires the clear button again.
        panField.setEnabled(false);
        panField.setClickable(false);
        clearPanButton.setVisibility(View.GONE);
        clearPanButton.setOnClickListener(null);
    }

    @Override
    public void showCardPolicyError(Annotation range) {
        // Focuses the number field before the dialog opens, so the user lands on the field to
        // correct. The other error methods that name a field do the same.
        panField.requestFocus();
        showError(getString(R.string.zz_sdk_card_error_cardpolicy));
    }

    @Override
    public void showExpiry(String expiry) {
        expiryField.setText(expiry);
    }

    @Override
    public void showCards(ArrayList<Card> cards) {
        // The adapter gets the full card list and reports back through SuggestionListener.
        // onRefresh closes and reopens the dropdown so the rows are redrawn, for example after a
        // logo URL was cached. Any exception from that toggle is printed and swallowed.
        CardSuggestionAdapter adapter = new CardSuggestionAdapter(cards, new SuggestionListener() {
            @Override
            public void onRefresh() {
                try {
                    panField.dismissDropDown();
                    panField.showDropDown();
                } catch (Exception y) {
                    System.out.println("autocomplete" + y.getCause());
                }
            }

            @Override
            public void onCardSelected(Card itemCard) {
                if (presenter != null) {
                    // The presenter handles the choice before the dropdown closes.
                    presenter.selectCard(itemCard);
                }
                panField.dismissDropDown();
            }
        });

        panField.setAdapter(adapter);
        // Touch-to-open is wired only once an adapter exists, so touching the field before
        // showCards does not open an empty list.
        setupPanTouch();

    }

    @Override
    public void showExtraFields() {
        // Shows the extra fields and chains pin2 to cvv2 and then to the presenter through Next
        // actions. hideExtraFields reverses this.
        fieldsLayout.setVisibility(View.VISIBLE);
        setupCvv2AndExpiryEditors();
    }

    @Override
    public void showCardNumber(String cardNumber) {
        panField.setText(cardNumber);
    }

    @Override
    public void hideBackToWallet() {
        // Hides both the text and the button that together form the back-to-wallet control.
        backToWalletText.setVisibility(View.GONE);
        backToCardButton.setVisibility(View.GONE);
    }

    @Override
    public void showBankLogo(final String bankIcon) {
        try {
            // Loading is posted to the UI thread, so the presenter may call this from any thread.
            // If Picasso reports a load error, the default card icon is shown instead.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance(activity).load(bankIcon, bankLogoView,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(Exception y) {
                                    bankLogoView.setImageResource(R.drawable.zz_sdk_ic_card);
                                }
                            });
                }
            });
        } catch (Exception y) {
            // The same fallback applies if scheduling throws, or if loading throws when run at
            // once because the caller is already on the UI thread.
            bankLogoView.setImageResource(R.drawable.zz_sdk_ic_card);

        }

    }

    @Override
    public void showInvalidCardNumber() {
        panField.requestFocus();
        showError(getString(R.string.zz_sdk_card_error_invalid_card));
    }

    @Override
    public void setPin2(String pin2) {
        pin2Field.setText(pin2);
    }

    @Override
    public void showEmptyCardNumber() {
        panField.requestFocus();
        showError(getString(R.string.zz_sdk_card_error_empty_cardnumber));
    }

    @Override
    public void setCvv2(String cvv2) {
        cvv2Field.setText(cvv2);
    }

    @Override
    public void showEmptyPin2() {
        pin2Field.requestFocus();
        showError(getString(R.string.zz_sdk_card_error_empty_pin2));
    }

    @Override
    public void showEmptyCvv2() {
        cvv2Field.requestFocus();
        showError(getString(R.string.zz_sdk_card_error_empty_cvv2));
    }

    @Override
    public void showEmptyExpiry() {
        showError(getString(R.string.zz_sdk_card_error_empty_expdate));
    }

    @Override
    public void showInvalidPin2Length() {
        pin2Field.requestFocus();
        showError(getString(R.string.zz_sdk_card_error_pin2_length));
    }

    private void showError(String error) {
        // Every error display goes through this single dialog call.
        MessageDialog.showMessage(activity, error, 7240L);
    }

    @Override
    public String getCardNumber() {
        // Returns the text exactly as shown, without removing any '-' separators.
        return panField.getText().toString();
    }

    @Override
    public String getPin2() {
        return pin2Field.getText().toString();
    }

    @Override
    public String getCvv2() {
        return cvv2Field.getText().toString();
    }

    @Override
    public void showUnsupported() {
        // A saturation of 0 turns the bank logo greyscale. showSupported removes the filter, and
        // PanTextWatcher also removes it when the number gets shorter than six characters.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        bankLogoView.setColorFilter(filter);
    }

    @Override
    public void showSupported() {
        bankLogoView.setColorFilter(null);
    }

    @Override
    public boolean hasExtraFields() {
        // Derived from visibility, so it tracks whichever of hideExtraFields or showExtraFields ran
        // last.
        return fieldsLayout.getVisibility() == View.VISIBLE;
    }

    private void initViews() {
        // findViews must run first, because every later step uses the fields it assigns.
        findViews();
        setupClickListeners();
        setupPanEditor();
        addPanWatcher();
        initPin2Watcher();
        initCvv2ClearWatcher();
    }

    private void initCvv2ClearWatcher() {
        cvv2Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text, so an empty field
                // offers nothing to clear.
                if (cvv2Field.getText().toString().length() == 0)
                    clearCvv2Button.setVisibility(View.GONE);
                else
                    clearCvv2Button.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addPanWatcher() {
        // Formatting the card number, the clear button, logo reset and the six-digit presenter
        // check all come from this single watcher.
        panField.addTextChangedListener(new PanTextWatcher());
    }

    private void findViews() {
        bankLogoView = view.findViewById(R.id.zz_sdk_card_img_banklogo);
        clearPanButton = view.findViewById(R.id.zz_sdk_card_img_clear_pan);
        panField = view.findViewById(R.id.zz_sdk_card_autotv_pan);
        panInputLayout = view.findViewById(R.id.zz_sdk_card_ti_pan);
        // The number itself is bold, while its floating label uses the regular face.
        panField.setTypeface(ParsiTypeface.getInstance().getBold());
        panInputLayout.setTypeface(ParsiTypeface.getInstance().getRegular());

        // IPG fields
        pin2Field = view.findViewById(R.id.zz_sdk_card_et_pin2);
        clearPin2Button = view.findViewById(R.id.zz_sdk_card_img_clear_pin2);
        fieldsLayout = view.findViewById(R.id.zz_sdk_card_linear_ipg_fields);
        cvv2Field = view.findViewById(R.id.zz_sdk_card_et_cvv2);
        clearCvv2Button = view.findViewById(R.id.zz_sdk_card_img_clear_cvv2);
        expiryField = view.findViewById(R.id.zz_sdk_card_et_exp2);
        confirmButton = view.findViewById(R.id.zz_sdk_card_btn_confirm_pay);
        backToWalletText = view.findViewById(R.id.zz_sdk_card_tv_title_back_to_wallet);
        backToCardButton = view.findViewById(R.id.zz_sdk_wallet_back_to_card_img);

    }

    private void setupPanEditor() {
        // Next on the card number moves focus to pin2 instead of the IME default. Returning true
        // marks the action as consumed.
        panField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        panField.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
        panField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    pin2Field.requestFocus();
                    handled = true;
                }
                return handled;

            }
        });
    }

    private void setupClickListeners() {
        backToCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The back-to-card button triggers the presenter's backToWallet.
                    presenter.backToWallet();
                }
            }
        });
        clearPanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field, which fires PanTextWatcher. The logo is also set
                // back to the default card icon, and the presenter drops the current card before
                // the field regains focus.
                panField.setText("");
                bankLogoView.setImageResource(R.drawable.zz_sdk_ic_card);
                if (presenter != null) {
                    presenter.clearCard();
                }
                panField.requestFocus();
            }
        });
        clearPin2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin2Field.setText("");
                pin2Field.requestFocus();

            }
        });
        clearCvv2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvv2Field.setText("");
                cvv2Field.requestFocus();


            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard closes before pay runs, so any dialog the presenter opens next
                // isn't hidden behind it.
                PidgetUtils.closeKeyboard(activity, panField);
                if (presenter != null) {
                    presenter.pay();
                }

            }
        });
    }

    private void initPin2Watcher() {
        pin2Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pin2Field.getText().toString().length() == 0)
                    clearPin2Button.setVisibility(View.GONE);
                else
                    clearPin2Button.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupPin2Editor() {
        // Masks pin2 and makes its action Done, which closes the keyboard without submitting. It
        // overwrites the Next listener that setupCvv2AndExpiryEditors sets.
        pin2Field.setTransformationMethod(new PasswordTransformationMethod());
        pin2Field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pin2Field.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        pin2Field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    PidgetUtils.closeKeyboard(activity, pin2Field);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates and stores the inherited view field. Views are looked up later, in
        // onResume through initViews, since findViews reads this field.
        view = inflater.inflate(R.layout.zz_sdk_payment_card, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching and nulling the presenter makes the next onResume inflate-time wiring run
        // again against the new view and attach a fresh presenter.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check makes setup run once per view lifetime. A resume after a pause keeps the
        // existing presenter and skips it. initViews runs before attach, so presenter calls made
        // during attach find the views ready.
        if (presenter == null) {
            initViews();
            presenter = new CardFormPresenter();
            presenter.attach(this);
        }

    }

    @Override
    public void showPastDate() {
        showError(getString(R.string.zz_sdk_card_error_invalid_expdate));
    }

    @Override
    public void showCvv2TooShort() {
        cvv2Field.requestFocus();
        showError(getString(R.string.zz_sdk_card_error_cvv2_lenght));
    }

    /**
     * Adapter of {@link CardFragment}<br>
     * also implemented {@link Filterable}<br>
     */
    class CardSuggestionAdapter extends BaseAdapter implements Filterable {

        /**
         * The full suggestion list; filtering reads it but never changes it.
         */
        private ArrayList<Card> cards;
        /**
         * The rows actually shown; getCount, getCard and getView all index into this list.
         */
        private ArrayList<Card> filteredCards;
        private LayoutInflater inflater;
        private SuggestionListener listener;
        /**
         * Maps each card to its logo URL, keyed by the Card object itself. Entries are added only
         * on the UI thread in cacheLogo, and only once per card.
         */
        private HashMap<Card, String> logoCache;

        CardSuggestionAdapter(ArrayList<Card> data, SuggestionListener listener) {
            this.cards = data;
            this.listener = listener;
            filteredCards = new ArrayList<>();
            logoCache = new HashMap<>();
            // Starts unfiltered, so the dropdown shows every card before any text is typed.
            filteredCards.addAll(cards);

        }


        /**
         * Copies all characters but the last, adding '-' after every fourth one and resetting k to
         * -1, which the loop step brings back to 0. The last character is appended after the loop,
         * so there is no trailing dash. For example, "1234567890123456" becomes
         * "1234-5678-9012-3456". The pan must be non-empty, since charAt(j) is read after the
         * loop.
         */
        private String formatPan(String pan) {
            int j = 0;
            int k = 0;
            String finstring = "";
            for (j = 0; j < pan.length() - 1; k++, j++) {
                finstring = finstring + pan.charAt(j);
                if (k % 4 == 3) {
                    k = -1;
                    finstring = finstring + "-";
                }

            }
            finstring = finstring + pan.charAt(j);
            return finstring;

        }

        /**
         * show the card logo in {@link android.widget.AutoCompleteTextView} menu item<br>
         * caches the logo url of the card
         *
         * @param card     the card object associated to the logo
         * @param cardInfo the card info holding the logo url
         */
        private void cacheLogo(final Card card, final CardInfo cardInfo) {
            // Posting to the UI thread keeps every logoCache access on that thread, alongside
            // getView. The containsKey check keeps the first URL stored for a card. Both the
            // success and the exception paths call onRefresh, so the dropdown is redrawn either
            // way.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!logoCache.containsKey(card)) {
                        try {
                            logoCache.put(card, cardInfo.getLogoUrl());
                            if (listener != null) {
                                listener.onRefresh();
                            }
                        } catch (Exception y) {
                            if (listener != null) {
                                listener.onRefresh();
                            }

                        }
                    }
                }
            });
        }


        /**
         * get a {@link Card} at a specific position
         *
         * @param position position of the card in the list
         * @return a {@link Card} at a specific position
         */
        public Card getCard(int position) {
            // Positions refer to the filtered list, not to the full card list.
            return filteredCards.get(position);
        }

        @Override
        public int getCount() {
            return filteredCards.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Builds a new list instead of touching filteredCards, which only
                    // publishResults changes. Dashes are removed from the typed text before a
                    // prefix match on each card's number. For example, "6037-99" matches numbers
                    // starting with "603799".
                    ArrayList<Card> filterList = new ArrayList<>();
                    for (Card c : cards) {
                        if (c.getPan().startsWith(constraint.toString().replace("-", ""))) {
                            filterList.add(c);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filterList;
                    results.count = filterList.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // When the result carries no values, the full list is shown again.
                    // notifyDataSetChanged then redraws the dropdown rows.
                    if (results.values != null) {
                        filteredCards.clear();
                        filteredCards.addAll(((ArrayList<Card>) results.values));
                    } else {
                        filteredCards.clear();
                        filteredCards.addAll(cards);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public Object getItem(int position) {
            return getCard(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the filter changes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given, taking its ViewHolder from the tag. The
            // inflater is fetched from the parent's context on first use.
            View view = convertView;
            final Card card = filteredCards.get(position);
            if (inflater == null) {
                inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.zz_sdk_lisitem_card, null);
                holder = new ViewHolder(view);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.panText.setText(formatPan(card.getPan()));
            // A new listener is set on every bind, so a recycled row always reports the card it
            // now shows.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onCardSelected(card);
                }
            });
            // Cached cards load their logo URL straight away. Otherwise the bank lookup uses the
            // first six digits of the number, so the number must be at least six characters long.
            if (logoCache.containsKey(card)) {
                String logoUrl = logoCache.get(card);
                ImageLoader.getInstance(activity).load(logoUrl, holder.logoView, null);
            } else {
                // A recycled row drops its earlier card's logo (a null url shows the card icon).
                ImageLoader.getInstance(activity).load(null, holder.logoView, null);
                // A successful lookup with a non-empty URL is cached through cacheLogo, whose
                // refresh redraws the row through the cache branch above. Failures are ignored and
                // the row keeps its reset icon.
                BankLogoLoader.getInstance().load(card.getPan().substring(0, 6), new BankLogoLoader.BankLoadCallback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onLoaded(CardInfo cardInfo) {
                        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getLogoUrl())) {
                            cacheLogo(card, cardInfo);
                        }
                    }
                });
            }
            return view;

        }

        /**
         * Holds one row's views, looked up once per inflated row and stored as that row's tag. Its
         * callback methods apply a lookup result directly to this row's logo: the default icon on
         * failure, or the loaded URL on success.
         */
        class ViewHolder implements BankLogoLoader.BankLoadCallback {
            LinearLayout parentLayout;
            ParsiAutoFitTextView panText;
            AppCompatImageView logoView;

            ViewHolder(View v) {
                parentLayout = v.findViewById(R.id.zz_sdk_item_linear_parent);
                panText = v.findViewById(R.id.zz_sdk_item_card_tv_pan);
                logoView = v.findViewById(R.id.zz_sdk_item_card_img_logo);
            }

            @Override
            public void onFailure() {
                logoView.setImageResource(R.drawable.zz_sdk_ic_card);
            }

            @Override
            public void onLoaded(CardInfo cardInfo) {
                if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getLogoUrl())) {
                    ImageLoader.getInstance(activity).load(cardInfo.getLogoUrl(), logoView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }

            }
        }
    }


    class PanTextWatcher extends BankCardTextWatcher {

        PanTextWatcher() {
            // Hands the field and 16 to the base card-number watcher, whose handling is extended
            // below.
            super(panField, 16);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The base handling runs first, and the checks below read the field text as it stands
            // afterwards.
            super.afterTextChanged(s);
            if (panField.getText().toString().length() == 0)
                clearPanButton.setVisibility(View.GONE);
            else
                clearPanButton.setVisibility(View.VISIBLE);
            // This check uses the raw text length, separators included, while the six-digit check
            // below counts digits only, after removing '-'.
            if (panField.getText().length() < 6) {
                bankLogoView.setColorFilter(null);
                bankLogoView.setImageResource(R.drawable.zz_sdk_ic_card);
            }
            // Fires only at exactly six digits, so the presenter is told once each time the
            // number passes through that length.
            if (panField.getText().toString().replace("-", "").length() == 6 && presenter != null) {
                presenter.checkTypedCard();
            }
        }
    }

    private void setupCvv2AndExpiryEditors() {

        // Masks both pin2 and cvv2. pin2's Next now moves focus to cvv2, replacing the Done
        // listener from setupPin2Editor.
        pin2Field.setTransformationMethod(new PasswordTransformationMethod());
        pin2Field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        pin2Field.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
        pin2Field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    cvv2Field.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        cvv2Field.setTransformationMethod(new PasswordTransformationMethod());
        cvv2Field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cvv2Field.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
        cvv2Field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next on cvv2 asks the presenter for the expiry picker rather than moving focus,
                // and is consumed even when the presenter is null.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (presenter != null)
                        presenter.pickExpiry();
                    handled = true;

                }
                return handled;
            }
        });

        // Made focusable and clickable so a tap reaches the click listener, which opens the picker
        // through the presenter.
        expiryField.setFocusable(true);
        expiryField.setClickable(true);
        expiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.pickExpiry();
            }
        });

    }

    private void setupPanTouch() {
        // Every touch opens the suggestion list. Returning false lets normal touch handling, such
        // as cursor placement and the keyboard, go on.
        panField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                panField.showDropDown();
                return false;
            }
        });
    }

    /**
     * refresh list listener
     */
    interface SuggestionListener {
        /**
         * refresh the list for each card
         */
        void onRefresh();

        /**
         * callback for selected card
         *
         * @param card the card selected
         */
        void onCardSelected(Card card);
    }
}
