/*
 * HTTP client singleton: send builds the URL on the caller's thread, runs the connection on a
 * cached thread pool, and posts the outcome to the main looper. Each outcome is made into a
 * Runnable on the worker thread, so JSON parsing stays off the main thread. A generation counter
 * lets cancel() drop the answers of earlier requests, though their connections still run to the
 * end.
 */
package ir.dorrora.sdk724.data;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the payment server. Requests run on a background thread; every answer reaches its
 * callback on the main thread: a 2xx JSON answer onSuccess, a refusal (4xx) onFailure with the
 * body, and a server error (5xx), an unreadable answer or an unreachable server onError.
 */
public final class RequestService {
    private static RequestService instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile int generation;

    private RequestService() {
    }

    public static RequestService getInstance() {
        if (instance == null) instance = new RequestService();
        return instance;
    }

    /** Sends the load request of the payment. */
    public void sendLoad(String payload, ResponseCallback callback) {
        send("load", payload, callback);
    }

    /** Sends the payment request. */
    public void sendPayment(String payload, ResponseCallback callback) {
        send("pay", payload, callback);
    }

    /** Drops the answers of the requests sent so far. */
    public void cancel() {
        generation++;
    }

    /** POSTs payload as JSON to path of the server, or GETs path when payload is null. */
    void send(final String path, final String payload, final ResponseCallback callback) {
        // Captured at send time: a request sent while generation is 3, followed by cancel() making
        // it 4, has its callback skipped at delivery.
        final int sentIn = generation;
        // The path is appended as is, with no slash added.
        final String url = DataStoreInitializer.getInstance().getServerUrl() + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Runnable answer = call(url, payload, callback);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (sentIn == generation) answer.run();
                    }
                });
            }
        });
    }

    private static Runnable call(String url, String payload, final ResponseCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds; a timeout throws and reaches the callback through
            // onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Without a payload the default GET is used and no body is sent.
            if (payload != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(payload.getBytes("UTF-8"));
                out.close();
            }
            final int status = connection.getResponseCode();
            // From 400 up the body is on the error stream, which may be null; read turns null into
            // "".
            final String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
            if (status >= 200 && status < 300) {
                // A 2xx body that is not a JSON object throws here and is reported through
                // onError.
                final JSONObject json = new JSONObject(body);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(json);
                    }
                };
            }
            return new Runnable() {
                @Override
                public void run() {
                    // Statuses below 500 outside 2xx, 3xx as well as 4xx, go to onFailure with the
                    // raw body.
                    if (status < 500) callback.onFailure(body);
                    else callback.onError(body);
                }
            };
        } catch (final Exception e) {
            return new Runnable() {
                @Override
                public void run() {
                    // A null exception message reaches onError as the text "null".
                    callback.onError(String.valueOf(e.getMessage()));
                }
            };
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        // Decoded only after all bytes are in, so a UTF-8 character split across two reads stays
        // whole.
        return bytes.toString("UTF-8");
    }

    /**
     * Unless cancelled, each send calls exactly one of these, on the main thread.
     */
    public interface ResponseCallback {
        void onFailure(String errorBody);

        void onSuccess(JSONObject jsonResult);

        void onError(String error);
    }
}
