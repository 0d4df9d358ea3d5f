package ir.dorrora.sdk724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    private SdkFlow flow;

    @Before
    public void setUp() {
        SdkFlow.genuineDevice();
    }

    @After
    public void tearDown() {
        if (flow != null) flow.close();
    }

    @Test
    public void walletPaymentReachesTheCallback() throws Exception {
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        System.out.println(flow.screenTexts());
        assertTrue(flow.screenTexts().contains("Galrilor Studio"));
        flow.click(R.id.zz_sdk_method_btn_wallet);
        flow.waitForScreen("receipt");
        System.out.println(flow.screenTexts());
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertEquals(1, flow.results.size());
        System.out.println(flow.results);
    }
}
