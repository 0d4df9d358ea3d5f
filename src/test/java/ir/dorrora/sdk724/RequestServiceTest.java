/*
 * Sends raw payloads through RequestService.sendLoad to the local PaymentServer and records each
 * callback as a string prefixed with the thread it ran on. answer() sends one payload and runs the
 * main looper until the first answer is recorded. setUp starts the server and initialises
 * DataStoreInitializer before any request is sent.
 */
package ir.dorrora.sdk724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ir.dorrora.sdk724.data.DataStoreInitializer;
import ir.dorrora.sdk724.data.RequestService;

/**
 * Each kind of answer of the payment server reaches its callback, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkFlow.genuineDevice();
        DataStoreInitializer.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private RequestService.ResponseCallback record() {
        return new RequestService.ResponseCallback() {
            private void add(String answer) {
                // The main/other prefix makes every assertion also check that the callback ran on
                // the main thread.
                answers.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + answer);
            }

            @Override
            public void onFailure(String errorBody) {
                add("failure " + errorBody);
            }

            @Override
            public void onSuccess(JSONObject jsonResult) {
                add("success " + jsonResult.optInt("status"));
            }

            @Override
            public void onError(String error) {
                add("error " + error);
            }
        };
    }

    private String answer(String payload) throws Exception {
        // Cleared first so that get(0) is this payload's answer and not an earlier one.
        answers.clear();
        RequestService.getInstance().sendLoad(payload, record());
        SdkFlow.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void successRefusalServerErrorAndUnreachableServer() throws Exception {
        assertEquals("main success 0", answer("{\"payment_params\": \"724001|coins_500\", \"msisdn\": \"09120000001\"}"));
        // A payload without the merchant|product pair gets HTTP 400 and is expected in onFailure
        // with the raw body. An unparsable payload gets 500 and is expected in onError.
        assertEquals("main failure {\"message\":\"Malformed payment params\"}", answer("{\"payment_params\": \"724001\"}"));
        assertTrue(answer("not json"), answer("not json").startsWith("main error {\"message\":\"Server error"));
        SdkFlow.whileServerDown(() -> {
            assertTrue(answer("{}").startsWith("main error "));
            return null;
        });
    }

    @Test
    public void cancelDropsTheAnswersOfRequestsSent() throws Exception {
        RequestService.getInstance().sendLoad("{}", record());
        // After cancel, the first request's answer must never be recorded. The next answer is the
        // second request's, and after a further 200 ms and one looper turn there is still only
        // one.
        RequestService.getInstance().cancel();
        assertEquals("main failure {\"message\":\"Malformed payment params\"}", answer("{}"));
        Thread.sleep(200);
        SdkFlow.waitFor(() -> true);
        assertEquals(1, answers.size());
    }
}
