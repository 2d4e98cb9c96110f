/*
 * Tests paying from the demo game against the test server by two routes: SdkNetActivity's H5 pay
 * center, and, with server.nativePay set, the JLPxxActivity screen that is driven by the URLs its
 * page loads. Each order leaves a JiuLiPayEntity2 record in the local database behind
 * JiuLiDbManager; the status poll that follows a reported success drops the record once the server
 * has the order paid, and otherwise schedules a retry about five minutes on. Outcome captures what
 * the game's pay callback heard. Tests move the main looper's clock by fixed amounts, 30 seconds
 * or 5 minutes, so the delayed poll and its retry run.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.helper.room.JiuLiDbManager;
import com.tortemex.clogic.in.helper.room.JiuLiPayEntity2;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.in.task.JLPxxActivity;
import com.tortemex.miaole.realname2.RealNameDialog;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiPayEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * Pay from the demo game: the server prices the product, the pay page or the native pay screen
 * takes the order, and the status poll reports a paid order and drops its record.
 */
public class PayTest extends ServerTest {
    /** A valid id card of an adult, so the accounts are real-named. */
    private static final String ID_CARD = "110101199003070011";

    @Test
    public void payPageTakesTheOrderAndAPaidOrderIsReported() throws Exception {
        MainActivity game = startGame();
        // The account gets the adult id card, so pay is not stopped by the real-name check.
        server.createAccount("pagepayer", "secret", ID_CARD);
        login(game, "pagepayer");
        // The game's right button is its pay button; here it opens the pay center page.
        game.findViewById(R.id.right).performClick();

        SdkNetActivity page = started(game, SdkNetActivity.class);
        String url = loadedUrl(page);
        // The order data travels in param; pageParam reads it back as JSON text, which must name
        // the product id and name.
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/index.html?type=swPayCenter&param="));
        String param = pageParam(page);
        assertTrue(param, param.contains("\"productid\":\"com.btsglb.68\"") && param.contains("\"productname\":\"68 Gems\""));

        // Opening order?… inside the page is how the pay center asks the SDK to order;
        // payPageOrderParam builds that query from the page's param and a pay type.
        pageOpens(page, "order?" + server.payPageOrderParam(param, "alipay"));
        SdkServer.Order order = lastOrder();
        // The server prices the product: the order says 68.00 while the local record keeps 68.
        assertEquals("68.00", order.price);
        JiuLiPayEntity2 record = record(order.cno);
        assertEquals(server.account("pagepayer").rid, record.getUserId());
        assertEquals("68", record.getPrice());

        // The order is paid on the server before the page reports success, so the first poll
        // already finds it paid.
        server.markPaid(order.cno);
        pageOpens(page, "closePayCenter?{\"goPaySuccess\":\"1\",\"cno\":\"" + order.cno + "\"}");
        // Thirty seconds of looper time lets the delayed status poll run; once it sees the paid
        // order the record is gone.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(Screen.waitFor(() -> record(order.cno) == null));
    }

    @Test
    public void nativePayScreenOrdersAndTheRetryReportsALatePayment() throws Exception {
        // Set before the game starts, the same order nativePayScreen keeps, so pay opens
        // JLPxxActivity.
        server.nativePay = true;
        MainActivity game = startGame();
        server.createAccount("nativepayer", "secret", ID_CARD);
        login(game, "nativepayer");
        Outcome outcome = new Outcome();
        JiuLiPayEntity gem = payEntity("com.btsglb.68");
        gem.setProductDesc("60颗钻石");
        JiuLiDispatchSdk.getInstance().pay(game, gem, outcome);

        JLPxxActivity screen = started(game, JLPxxActivity.class);
        String url = loadedUrl(screen);
        // The screen's first URL carries the server's price, the product id and the URL-encoded
        // description.
        assertTrue(url, url.contains("price=68.00") && url.contains("param=com.btsglb.68")
                && url.contains("productDesc=" + URLEncoder.encode("60颗钻石", StandardCharsets.UTF_8)));
        // Orders counted before the pay type is picked, so the wait below can see the new one.
        int orders = server.orders().size();
        // Loading suwanpay:alipay in the screen's window is how its page orders with pay type
        // alipay.
        pageLoads(screen.getWindow(), "suwanpay:alipay");
        // Both the server order and its local record must exist before lastOrder and the record
        // are read below.
        assertTrue(Screen.waitFor(() -> server.orders().size() > orders && record(lastOrder().cno) != null));
        SdkServer.Order order = lastOrder();
        Map<String, String> sent = last(server.requests("pay", "order"));
        assertEquals(server.account("nativepayer").rid, sent.get("rid"));
        assertEquals("alipay", sent.get("paytype"));
        assertEquals("68.00", record(order.cno).getPrice());
        // After ordering, the screen moves on to the server's pay page for this cno.
        assertEquals(server.baseUrl() + "/h5/pay.html?cno=" + order.cno, loadedUrl(screen));

        // The page reports success while the server still has the order unpaid, so the poll's
        // first answer is unpaid.
        pageLoads(screen.getWindow(), "suwanpayover:success");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Holds once the unpaid answer has set its retry; the order stays unpaid, the record stays
        // and the game hears nothing.
        assertTrue(Screen.waitFor(PayTest::retryScheduled));
        assertFalse(server.order(order.cno).paid);
        assertNotNull(record(order.cno));
        assertNull(outcome.result);

        server.markPaid(order.cno);
        // Five minutes of looper time runs the retry, which now finds the order paid, reports
        // success and drops the record.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(Screen.waitFor(() -> "success".equals(outcome.result)));
        assertNull(record(order.cno));
    }

    @Test
    public void unverifiedPlayerUnderAntiAddictionGetsTheRealNameDialog() throws Exception {
        // With anti-addiction on and no login, pay stops at the real-name check: no intro request,
        // no order, no page.
        server.antiAddiction = true;
        MainActivity game = startGame();
        int intros = server.requests("info", "intro").size();
        int orders = server.orders().size();
        game.findViewById(R.id.right).performClick();

        assertTrue(Screen.waitFor(() -> Screen.dialog() instanceof RealNameDialog));
        assertEquals("您的账号还未实名认证，请认证后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(intros, server.requests("info", "intro").size());
        assertEquals(orders, server.orders().size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void emptyProductIdStopsWithAToast() throws Exception {
        MainActivity game = startGame();
        int requests = server.requests().size();
        // An empty product id is refused on the device: no request reaches the server and no
        // dialog opens.
        JiuLiDispatchSdk.getInstance().pay(game, payEntity(""), new Outcome());

        assertEquals("商品id为空，请研发检查商品id是否已传", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.dialog());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void unknownProductShowsTheServersMessage() throws Exception {
        MainActivity game = startGame();
        JiuLiDispatchSdk.getInstance().pay(game, payEntity("gem999"), new Outcome());

        // The toast joins the server's message and the id; ShadowToast.showedToast matches any
        // toast shown, not only the latest.
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("商品不存在：gem999, 商品id = gem999")));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void refusedOrderOnTheNativeScreenShowsTheServersMessage() throws Exception {
        // A refused order leaves no local record and no callback, only the server's message as a
        // toast.
        server.refusals.put("pay/order", "支付通道维护中");
        Outcome outcome = new Outcome();
        JLPxxActivity screen = nativePayScreen("refusedpayer", outcome);
        pageLoads(screen.getWindow(), "suwanpay:alipay");

        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("支付通道维护中")));
        assertTrue(JiuLiDbManager.getInstance().getDao().getAll().isEmpty());
        assertNull(outcome.result);
    }

    @Test
    public void failedPayOnTheNativeScreenTellsTheGameAndPollsNothing() throws Exception {
        Outcome outcome = new Outcome();
        JLPxxActivity screen = nativePayScreen("failpayer", outcome);
        pageLoads(screen.getWindow(), "suwanpay:wxpay");
        // Waits for the local record so the order exists before the page reports failure.
        assertTrue(Screen.waitFor(() -> !JiuLiDbManager.getInstance().getDao().getAll().isEmpty()));
        // Polls counted after ordering; the failure must add none even after 30 seconds of looper
        // time.
        int polls = server.requests("pay", "statusNew").size();

        pageLoads(screen.getWindow(), "suwanpayover:fail");
        // The failure reaches the game at once through onFail, before any looper time passes.
        assertEquals("fail 充值失败", outcome.result);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(polls, server.requests("pay", "statusNew").size());
    }

    @Test
    public void closingTheNativeScreenBeforeOrderingCancelsThePay() throws Exception {
        Outcome outcome = new Outcome();
        JLPxxActivity screen = nativePayScreen("closer", outcome);
        // Back is pressed twice before any order; the failure count of 1 below shows the cancel
        // reaches the game only once.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("fail 取消支付", outcome.result);
        assertEquals(1, outcome.failures);
        assertTrue(Screen.waitFor(screen::isFinishing));
    }

    @Test
    public void refusedStatusPollShowsTheServersMessageAndKeepsTheRecord() throws Exception {
        // The poll itself is refused: its message is shown, the one record stays for a later poll
        // and the game gets no result.
        server.refusals.put("pay/statusNew", "订单查询失败");
        Outcome outcome = new Outcome();
        JLPxxActivity screen = nativePayScreen("pollpayer", outcome);
        pageLoads(screen.getWindow(), "suwanpay:alipay");
        assertTrue(Screen.waitFor(() -> !JiuLiDbManager.getInstance().getDao().getAll().isEmpty()));
        pageLoads(screen.getWindow(), "suwanpayover:success");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("订单查询失败")));
        assertEquals(1, JiuLiDbManager.getInstance().getDao().getAll().size());
        assertNull(outcome.result);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** What the game's pay callback heard last: "success" or "fail " plus the message; and how often it failed. */
    static class Outcome implements JiuLiCallback<Void> {
        /**
         * volatile so values written on another thread are seen by the test's waits.
         */
        volatile String result;
        volatile int failures;

        @Override
        public void onSuccess(Void data) {
            result = "success";
        }

        @Override
        public void onFail(JiuLiError error) {
            result = "fail " + error.getMsg();
            // Counts every onFail call, so a test can tell one failure from a repeated one;
            // onSuccess leaves it alone.
            failures++;
        }
    }

    /** The game's pay request as MainActivity builds it, for another product. */
    private static JiuLiPayEntity payEntity(String productId) {
        JiuLiPayEntity entity = new JiuLiPayEntity();
        entity.setProductId(productId);
        entity.setRoleId("555555");
        entity.setRoleName("Jugg");
        entity.setRoleLevel("16");
        entity.setServerId("1");
        entity.setServerName("1");
        // The game's order number comes from the clock in milliseconds, so calls made at different
        // times get different numbers.
        entity.setGamecno(String.valueOf(System.currentTimeMillis()));
        return entity;
    }

    /** Logs in a new account and pays for the demo's product on the native pay screen. */
    private static JLPxxActivity nativePayScreen(String name, Outcome outcome) throws InterruptedException {
        // Set before startGame, so the pay call below opens JLPxxActivity rather than the pay
        // center.
        server.nativePay = true;
        MainActivity game = startGame();
        server.createAccount(name, "secret", ID_CARD);
        login(game, name);
        JiuLiDispatchSdk.getInstance().pay(game, payEntity("com.btsglb.68"), outcome);
        return started(game, JLPxxActivity.class);
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so it is only called after at least one request was recorded.
        return list.get(list.size() - 1);
    }

    /** True once an unpaid answer of the status poll has scheduled its retry, 5 minutes on. */
    private static boolean retryScheduled() {
        // The due time of the main looper's last scheduled task, on the same uptime clock as
        // SystemClock.uptimeMillis.
        Duration last = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime();
        // More than 4 minutes ahead counts as the 5-minute retry: a task due 300000 ms from now
        // gives 300000 > 240000, while a 30-second delay gives 30000 and fails.
        return last.toMillis() - SystemClock.uptimeMillis() > TimeUnit.MINUTES.toMillis(4);
    }

    private static JiuLiPayEntity2 record(String cno) {
        // Null when no record has this order id, which the tests read as the record having been
        // dropped.
        return JiuLiDbManager.getInstance().getDao().findByOrderId(cno);
    }
}
