/*
 * Stand-in for the payment server, which is not available here: a small HTTP server on this
 * machine that answers the SDK's requests from each request and its own data file
 * (stubs/paymentserver/payment-data.json). It serves
 *   POST /load   the payment of payment_params "merchantId|productId" for the payer (msisdn),
 *   POST /pay    a card payment (card block checked against the data) or a wallet payment,
 *   GET  /banks  the bank logo list,  GET /logos/BIN.png  a bank's logo (its colour).
 * Start it alone with: mvn -q test-compile exec:java
 */
package standin.paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class PaymentServer implements HttpHandler {
    /** The port of the SDK's default zz_sdk_server_url. */
    public static final int PORT = 8724;
    public static final File DATA = new File("stubs/paymentserver/payment-data.json");

    private static PaymentServer running;
    private static HttpServer http;
    private final JSONObject data;
    private final AtomicInteger sequence = new AtomicInteger();

    private PaymentServer(JSONObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Payment server stand-in listening on http://127.0.0.1:" + PORT + "/");
    }

    /**
     * Starts the server on 127.0.0.1:PORT once; a server already listening there is used as it is.
     */
    public static synchronized void start() throws IOException, JSONException {
        if (running != null) return;
        PaymentServer server = new PaymentServer(
                new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)));
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", server);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        } catch (BindException alreadyListening) {
            // Another copy of the stand-in serves the same data there.
        }
        running = server;
    }

    /** Stops the server this process started; the next start() reads the data file again. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
        running = null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/logos/")) {
                logo(exchange, path.substring("/logos/".length()).replace(".png", ""));
            } else if (path.equals("/banks")) {
                send(exchange, 200, banks("http://" + exchange.getRequestHeaders().getFirst("Host") + "/"));
            } else if (path.equals("/load")) {
                load(exchange, request(exchange));
            } else if (path.equals("/pay")) {
                send(exchange, 200, pay(request(exchange)));
            } else {
                send(exchange, 404, error("No such service: " + path));
            }
        } catch (Exception e) {
            send(exchange, 500, error("Server error: " + e.getMessage()));
        }
    }

    private void load(HttpExchange exchange, JSONObject request) throws JSONException, IOException {
        String[] params = request.optString("payment_params").split("\\|");
        if (params.length != 2) {
            send(exchange, 400, error("Malformed payment params"));
            return;
        }
        JSONObject answer = new JSONObject();
        JSONObject merchant = merchant(params);
        JSONObject product = product(merchant, params);
        if (product == null) {
            send(exchange, 200, answer.put("status", 12).put("message", "Unknown merchant or product"));
            return;
        }
        if (!request.optString("audit").isEmpty()) {
            send(exchange, 200, answer.put("status", 30)
                    .put("message", "Security audit failed: " + request.optString("audit")));
            return;
        }
        String msisdn = request.optString("msisdn");
        JSONArray cards = new JSONArray();
        JSONArray allCards = data.getJSONArray("cards");
        for (int i = 0; i < allCards.length(); i++) {
            JSONObject card = allCards.getJSONObject(i);
            if (card.getString("owner").equals(msisdn)) {
                cards.put(new JSONObject().put("id", card.getString("id")).put("pan", card.getString("pan"))
                        .put("expiry", card.getString("expiry")).put("default", card.getBoolean("default")));
            }
        }
        JSONObject payer = data.getJSONObject("payers").optJSONObject(msisdn);
        long amount = product.getLong("amount");
        JSONObject payment = new JSONObject()
                .put("merchant_name", merchant.getString("name"))
                .put("description", product.getString("description"))
                .put("amount", amount)
                .put("mpg_terminal", merchant.getString("mpg_terminal"))
                .put("ipg_terminal", merchant.getString("ipg_terminal"))
                .put("card_list_enabled", merchant.getBoolean("card_list_enabled"))
                .put("cards", cards)
                .put("card_ranges", data.getJSONObject("card_ranges"))
                .put("wallet_covers_amount", payer != null && balance(payer) >= amount);
        send(exchange, 200, answer.put("status", 0).put("message", "OK").put("payment", payment));
    }

    private JSONObject pay(JSONObject request) throws JSONException {
        String[] params = request.optString("payment_params").split("\\|");
        JSONObject merchant = merchant(params);
        JSONObject product = product(merchant, params);
        if (product == null) return result(12, "Unknown merchant or product", null, request);
        long amount = product.getLong("amount");
        if ("wallet".equals(request.optString("method"))) {
            JSONObject payer = data.getJSONObject("payers").optJSONObject(request.optString("msisdn"));
            if (payer == null || !payer.getString("mpin").equals(request.optString("mpin"))) {
                return result(55, "Wrong mobile PIN", merchant, request);
            }
            synchronized (payer) {
                if (balance(payer) < amount) return result(51, "Insufficient wallet balance", merchant, request);
                payer.put("wallet_balance", balance(payer) - amount);
            }
            return result(0, "Payment succeeded", merchant, request);
        }
        String terminal = request.optString("terminal");
        String gateway = terminal.isEmpty() ? null : terminal.equals(merchant.getString("mpg_terminal")) ? "mpg"
                : terminal.equals(merchant.getString("ipg_terminal")) ? "ipg" : null;
        if (gateway == null) return result(58, "Terminal not allowed for this merchant", merchant, request);
        String pan = request.optString("pan");
        JSONObject block = request.optJSONObject("card");
        if (!luhn(pan) || block == null) return result(14, "Invalid card number", merchant, request);
        if (!inRange(pan, data.getJSONObject("card_ranges").getJSONArray(gateway))) {
            return result(57, "Card not accepted by this gateway", merchant, request);
        }
        JSONObject card = findCard(pan);
        String cardRef = block.optString("card");
        if (card == null || !(cardRef.equals(pan) || (cardRef.equals(card.getString("id"))
                && card.getString("owner").equals(request.optString("msisdn"))))) {
            return result(56, "Card not found", merchant, request);
        }
        if (!card.getString("pin2").equals(block.optString("pin2"))) return result(55, "Wrong PIN2", merchant, request);
        if (gateway.equals("ipg")) {
            if (!card.getString("cvv2").equals(block.optString("cvv2"))) return result(63, "Wrong CVV2", merchant, request);
            if (!card.getString("expiry").equals(block.optString("expiry"))) {
                return result(54, "Wrong expiry date", merchant, request);
            }
        }
        return result(0, "Payment succeeded", merchant, request);
    }

    /** The merchant of payment_params split at "|", or null. */
    private JSONObject merchant(String[] params) throws JSONException {
        return params.length != 2 ? null : data.getJSONObject("merchants").optJSONObject(params[0].trim());
    }

    /** The merchant's product of payment_params split at "|", or null. */
    private static JSONObject product(JSONObject merchant, String[] params) throws JSONException {
        return merchant == null ? null : merchant.getJSONObject("products").optJSONObject(params[1].trim());
    }

    /**
     * An answer of /pay. Its reference numbers count the answers and carry a digest of the request.
     */
    private JSONObject result(int code, String message, JSONObject merchant, JSONObject request) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("message", message);
        if (merchant == null) return answer;
        int number = sequence.incrementAndGet();
        String merchantId = request.optString("payment_params").split("\\|")[0].trim();
        return answer.put("merchant_ref_num", merchantId + "-" + number)
                .put("user_ref_num", String.format("%06d%06d", number, Math.abs(request.toString().hashCode()) % 1000000));
    }

    private JSONObject banks(String base) throws JSONException {
        JSONArray logos = new JSONArray();
        JSONArray banks = data.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            logos.put(new JSONObject().put("bank_bin", bank.getString("bin")).put("bank_name", bank.getString("name"))
                    .put("bank_logo", base + "logos/" + bank.getString("bin") + ".png"));
        }
        return new JSONObject().put("bank_logo_list", new JSONObject().put("bank_Logos", logos));
    }

    /** A bank's logo: a PNG in the bank's colour. */
    private void logo(HttpExchange exchange, String bin) throws JSONException, IOException {
        JSONArray banks = data.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("bin").equals(bin)) {
                BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(banks.getJSONObject(i).getString("color")).getRGB();
                for (int x = 0; x < 48; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        send(exchange, 404, error("No logo for " + bin));
    }

    private JSONObject findCard(String pan) throws JSONException {
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("pan").equals(pan)) return cards.getJSONObject(i);
        }
        return null;
    }

    private static boolean inRange(String pan, JSONArray bins) throws JSONException {
        for (int i = 0; i < bins.length(); i++) if (pan.startsWith(bins.getString(i))) return true;
        return false;
    }

    private static boolean luhn(String pan) {
        if (!pan.matches("[0-9]{16}")) return false;
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            int digit = pan.charAt(15 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return sum % 10 == 0;
    }

    private static long balance(JSONObject payer) throws JSONException {
        return payer.getLong("wallet_balance");
    }

    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        return new JSONObject(body.toString("UTF-8"));
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
