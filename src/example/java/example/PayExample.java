/*
 * Drives one payment as a host app would, through SdkFlow, with a sample phone number, pin and
 * "merchantId|productId" string. It then prints the SDK screen that ends up in front, that
 * screen's texts and what the callback collected, and closes the flow.
 */
package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.dorrora.sdk724.SdkFlow;

/**
 * The README's start: under Robolectric, a host activity in the game's place calls IrPay.pay with
 * the README's sample values against the payment server stand-in, and this prints the SDK's
 * screen in front once it shows, and what IrPayCallback has received.
 * Run: mvn -B -q test -Dtest=PayExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    @Test
    public void run() throws Exception {
        SdkFlow.genuineDevice();
        final SdkFlow flow = SdkFlow.pay("09120000001", "1234", "724001|coins_500", false);
        // With no SDK screen, the wait and the screen printout are skipped, and only the callback
        // results print.
        if (flow.screen != null) {
            // The load answer arrives asynchronously, so the test waits until the screen is no
            // longer "loading" before reading it.
            SdkFlow.waitFor(() -> !"loading".equals(flow.activity().getCurrentScreen()));
            System.out.println("SDK screen in front: " + flow.activity().getCurrentScreen());
            System.out.println(flow.screenTexts());
        }
        System.out.println("IrPayCallback received: " + flow.results);
        flow.close();
    }
}
