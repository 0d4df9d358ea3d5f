package ir.dorrora.sdk724.ui.card;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import ir.dorrora.sdk724.data.DataProvider;
import ir.dorrora.sdk724.model.CardInfo;

/**
 * Loads bank logos and delegates the result to the UI through a callback.
 */
public class BankLogoLoader {

    /**
     * Created lazily by getInstance without locking. shutdown clears it, so the next getInstance
     * builds a new loader and pool.
     */
    private static BankLogoLoader instance;

    // Load Task
    private LoadTask task;

    // In memory array
    private volatile ArrayList<CardInfo> banks;

    public interface BankLoadCallback {

        /**
         * Called when the loading task is finished for a given prefix.
         * */
        void onLoaded(CardInfo notifyBankData);

        /**
         * Called when a load task fails.
         * */
        void onFailure();
    }

    // Executor service
    private ExecutorService executor;

    /**
     * The list starts empty, which makes the first load fetch from DataProvider. Tasks run on two
     * pool threads.
     */
    private BankLogoLoader() {
        banks = new ArrayList<>();
        executor = Executors.newFixedThreadPool(2);
    }

    public static BankLogoLoader getInstance() {
        if (instance == null) instance = new BankLogoLoader();
        return instance;
    }

    /**
     * One lookup for one prefix. A null or empty prefix reports onFailure without touching the
     * list.
     */
    class LoadTask implements Runnable {

        private BankLoadCallback listener;
        private String prefix;

        LoadTask(String prefix, BankLoadCallback listener) {
            this.prefix = prefix;
            this.listener = listener;
        }

        /**
         * Search the cached list for the given card number.
         * */
        private CardInfo findBank(String cardPrefix) {

            // Returns an empty CardInfo, never null, when no BIN matches. With several matches,
            // the last one in the list wins.
            CardInfo card = new CardInfo();

            for (CardInfo info : banks) {
                if (info.getBin().startsWith(cardPrefix)) {
                    card.setLogo(info.getLogo());
                    card.setName(info.getName());
                    card.setBin(info.getBin());
                }
            }

            return card;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(prefix)) {
                // An empty list triggers a remote fetch. A fetch that parses to nothing leaves it
                // empty, so the next load fetches again.
                if (banks.size() == 0) {
                    DataProvider.getInstance().loadBankLogos(new DataProvider.Callback() {
                        @Override
                        public void onFailure(String error) {
                            if (listener != null) listener.onFailure();
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            // A loader shut down meanwhile has no list: the answer is dropped.
                            if (banks == null) return;
                            // Parse bank array. Parse errors yield an empty or partial list, never
                            // an exception. The new list replaces the old one whole, so a search
                            // on the other pool thread never sees it change.
                            banks = parseBankList(response);
                            // Search the given list.
                            CardInfo card = findBank(prefix);
                            // Notify the listener
                            if (listener != null) listener.onLoaded(card);
                        }

                        @Override
                        public void onError(String error) {
                            if (listener != null) listener.onFailure();
                        }
                    });
                } else {
                    // Available in memory, Just notify the hosted listener
                    // with the result of an internal method.
                    CardInfo card = findBank(prefix);
                    if (listener != null) {
                        listener.onLoaded(card);
                    }
                }
            } else {
                if (listener != null) listener.onFailure();
            }
        }
    }

    /**
     * Expects bank_logo_list.bank_Logos entries holding bank_bin, bank_name and bank_logo. A
     * malformed entry stops parsing, and entries read before it are kept.
     */
    private static ArrayList<CardInfo> parseBankList(JSONObject response) {
        ArrayList<CardInfo> list = new ArrayList<>();
        if (response != null && !TextUtils.isEmpty(response.toString())) {
            try {
                JSONArray array = response.getJSONObject("bank_logo_list").getJSONArray("bank_Logos");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    CardInfo card = new CardInfo();
                    card.setBin(obj.getString("bank_bin"));
                    card.setName(obj.getString("bank_name"));
                    card.setLogo(obj.getString("bank_logo"));
                    list.add(card);
                }
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    /**
     * Replacing the tracked task does not cancel the earlier one; both may still run and call
     * back. Results from memory are reported on a pool thread.
     */
    void load(String bankBin, BankLoadCallback callback) {

        this.task = new LoadTask(bankBin, callback);

        executor.submit(this.task);
    }

    /**
     * Interrupts running tasks and drops the cached list and the singleton. Later calls must go
     * through getInstance to get a working loader.
     */
    public void shutdown() {
        try {
            banks = null;
            executor.shutdownNow();
            executor = null;
            instance = null;
        } catch (Exception ignored) {
            executor = null;
            instance = null;
        }
    }
}
