/*
 * Drives the demo game's MainActivity under the ml application and checks that init, login, pay,
 * role reports, logout and exit each go through QuickSDK (read back from the "QuickSdk" log tag)
 * and through the test server (read back from its recorded requests and orders). The helpers build
 * on one another: startMlGame waits for init, loggedInGame logs in channel account 8800 from the
 * middle button, and quickSdkLog lists the logged messages. Tests that change the application's
 * meta-data, the server's refusals or fusionChange do so before the activity is built or the
 * button is clicked. Tests that count requests take a baseline first, because login has already
 * recorded requests of its own.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.melvelor.template.MainActivity;
import com.quicksdk.User;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.out.JiuLiUser;
import com.tortemex.miaole.dialog.ExitDialog;
import com.tortemex.miaole.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sdkserver.SdkServer;

/** The QuickSDK channel "ml": the demo game's buttons with the platform meta-data set to ml. */
@Config(application = PlatformApp.Ml.class)
public class ChannelMlTest extends ServerTest {

    /** The app's meta-data, as the manifest gives it to the code. */
    private static Bundle metaData() {
        // Robolectric's internal mutable package info is read here, so removing or adding a key
        // changes what any later read of the application's meta-data returns; callers must do this
        // before building MainActivity.
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** Opens the demo game; with a channel platform init runs without the device prompt. */
    private static MainActivity startMlGame() throws InterruptedException {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Init answers asynchronously, so the helper polls until the latest toast is the
        // init-success text; if it never appears, assertTrue fails the test here rather than in a
        // later step.
        assertTrue(Screen.waitFor(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast())));
        return game;
    }

    /** Starts the game and logs in the channel account 8800 through the login button. */
    private static MainActivity loggedInGame() throws InterruptedException {
        // The channel account must be set before the click, because the login started by the
        // middle button takes uid and token from it.
        User.getInstance().setAccount("8800", "channel-token");
        MainActivity game = startMlGame();
        game.findViewById(R.id.middle).performClick();
        // showedToast matches any toast shown so far, not only the latest, so a later toast cannot
        // hide the login-success text.
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("SDK登录验证成功")));
        return game;
    }

    /** What QuickSDK's stand-in logged (its role and order reports). */
    private static List<String> quickSdkLog() {
        return ShadowLog.getLogsForTag("QuickSdk").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void initGoesThroughQuickSdkAndTheServer() throws Exception {
        startMlGame();
        // QuickSDK must have logged its own init with the product code, which proves init went
        // through the channel SDK and not only through the server.
        assertTrue(quickSdkLog().contains("init productCode=10001"));
        List<Map<String, String>> inits = server.requests("system", "fusionInit");
        // The last fusionInit request is the one this test made, and it must name the ml platform.
        assertEquals("ml", inits.get(inits.size() - 1).get("platform"));
    }

    @Test
    public void loginChecksTheChannelUserWithTheServer() throws Exception {
        MainActivity game = loggedInGame();
        List<Map<String, String>> checks = server.requests("user", "fusionLogin");
        Map<String, String> check = checks.get(checks.size() - 1);
        assertEquals("8800", check.get("uid"));
        assertEquals("channel-token", check.get("token"));
        // The server keys accounts by channel code, "_" and channel uid; with channel code 0 the
        // key is "0_8800", the key the pay test looks up.
        SdkServer.Account account = server.account(check.get("channelcode") + "_8800");
        // MainActivity keeps the logged-in uid in a private field, read by reflection; it must
        // equal the server's account rid, not the channel uid 8800.
        Field uid = MainActivity.class.getDeclaredField("uid");
        uid.setAccessible(true);
        assertEquals(account.rid, uid.get(game));
        JiuLiUser user = SessionManager.getInstance().getUser();
        // The session's sign must verify against the rid and the session's time, which ties the
        // session user to the server's answer.
        assertTrue(SdkServer.checkLoginSign(account.rid, user.getTime(), user.getSign()));
    }

    @Test
    public void quickSdkInitFailureReachesTheGame() throws Exception {
        // Without the product key QuickSDK's init fails; the count is taken first so the last
        // assertion can show that no fusionInit reached the server afterwards.
        metaData().remove("ML_PRODUCT_KEY");
        int serverInits = server.requests("system", "fusionInit").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast(
                "初始化失败 == product code or product key missing")));
        assertEquals(serverInits, server.requests("system", "fusionInit").size());
    }

    @Test
    public void refusedLoginCheckIsRetriedWithTheSameChannelUser() throws Exception {
        // While this refusal is registered, the server answers user/fusionLogin with the given
        // message, which the game shows as a toast.
        server.refusals.put("user/fusionLogin", "渠道账号已封禁");
        User.getInstance().setAccount("7700", "first-token");
        MainActivity game = startMlGame();
        game.findViewById(R.id.middle).performClick();
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("渠道账号已封禁")));
        server.refusals.remove("user/fusionLogin");
        // The account now changes to 7701, yet the asserted uid stays 7700: the retry sends the
        // channel user from the first login instead of reading the account again.
        User.getInstance().setAccount("7701", "other-token");
        game.findViewById(R.id.middle).performClick();
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("SDK登录验证成功")));
        List<Map<String, String>> checks = server.requests("user", "fusionLogin");
        assertEquals("7700", checks.get(checks.size() - 1).get("uid"));
    }

    @Test
    public void payGoesToQuickSdkWhichAnswersUnpaid() throws Exception {
        MainActivity game = loggedInGame();
        game.findViewById(R.id.right).performClick();
        // Pay is asynchronous; the wait ends once QuickSDK has logged a pay call.
        assertTrue(Screen.waitFor(() -> quickSdkLog().stream().anyMatch(m -> m.startsWith("pay "))));
        List<SdkServer.Order> orders = server.orders();
        SdkServer.Order order = orders.get(orders.size() - 1);
        assertEquals("fusionOrder", order.kind);
        // The order must belong to the account under key "0_8800", the one login created.
        assertEquals(server.account("0_8800").rid, order.rid);
        String pay = quickSdkLog().stream().filter(m -> m.startsWith("pay ")).findFirst().get();
        // The logged pay line is the failure message; it must carry the server's order number as
        // cpOrderID and the catalogue price 68 as amount 68.0.
        assertTrue(pay, pay.contains("cpOrderID=" + order.cno) && pay.contains("amount=68.0"));
        // QuickSDK answers unpaid, so the server's order stays unpaid.
        assertFalse(server.order(order.cno).paid);
    }

    @Test
    public void theCentScaleGameIsChargedAWholePriceInCents() throws Exception {
        // Each catalogue line is product id, name and price separated by "|"; here com.btsglb.68
        // costs 68.
        Path catalogue = Files.createTempFile("products", ".txt");
        Files.writeString(catalogue, "com.btsglb.68|68 Gems|68\n");
        server.loadProducts(catalogue);
        // With JL_CP_ID set to 10039 the expected amount is 6800.0, which is 68 × 100, where the
        // default game pays 68.0.
        metaData().putString("JL_CP_ID", "10039");
        MainActivity game = loggedInGame();
        game.findViewById(R.id.right).performClick();
        assertTrue(Screen.waitFor(() -> quickSdkLog().stream().anyMatch(m -> m.startsWith("pay ") && m.contains("amount=6800.0"))));
    }

    @Test
    public void payWithChangeOneOpensTheSdksOwnPayPage() throws Exception {
        // With fusionChange 1 the pay click opens SdkNetActivity with the SDK's H5 pay centre
        // instead of calling QuickSDK.
        server.fusionChange = 1;
        MainActivity game = loggedInGame();
        game.findViewById(R.id.right).performClick();
        String url = loadedUrl(started(game, SdkNetActivity.class));
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/index.html?type=swPayCenter&param="));
        // The param is URL-encoded JSON, so the URL is decoded before the product id is looked
        // for.
        assertTrue(url, URLDecoder.decode(url, StandardCharsets.UTF_8).contains("\"productid\":\"com.btsglb.68\""));
        assertTrue(quickSdkLog().stream().noneMatch(m -> m.startsWith("pay ")));
    }

    @Test
    public void refusedOrderShowsTheServersMessage() throws Exception {
        server.refusals.put("pay/fusionOrder", "充值暂未开放");
        MainActivity game = loggedInGame();
        game.findViewById(R.id.right).performClick();
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("充值暂未开放")));
        // A refused order ends before QuickSDK: no pay call is logged.
        assertTrue(quickSdkLog().stream().noneMatch(m -> m.startsWith("pay ")));
    }

    @Test
    public void roleReportsReachQuickSdkAndTheServer() throws Exception {
        MainActivity game = loggedInGame();
        int creates = server.requests("role", "create").size();
        int logins = server.requests("role", "login").size();
        game.findViewById(R.id.search_bar).performClick();
        // search_bar reports a role creation and search_button a role login; each wait ends when
        // the server has one more request of that kind.
        assertTrue(Screen.waitFor(() -> server.requests("role", "create").size() == creates + 1));
        game.findViewById(R.id.search_button).performClick();
        assertTrue(Screen.waitFor(() -> server.requests("role", "login").size() == logins + 1));
        List<String> reports = quickSdkLog().stream().filter(m -> m.startsWith("setGameRoleInfo"))
                .collect(Collectors.toList());
        // QuickSDK gets exactly two reports, the creation first, and the login reports level 2.
        assertEquals(2, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("setGameRoleInfo isCreate=true"));
        assertTrue(reports.get(1), reports.get(1).startsWith("setGameRoleInfo isCreate=false"));
        assertTrue(reports.get(1), reports.get(1).contains("gameUserLevel=2"));
    }

    @Test
    public void withCyBlTheChannelHearsOfTheRoleAtLevelTwo() throws Exception {
        // With JL_CY_BL set, one creation and two logins are made.
        metaData().putString("JL_CY_BL", "true");
        MainActivity game = loggedInGame();
        int logins = server.requests("role", "login").size();
        game.findViewById(R.id.search_bar).performClick();
        game.findViewById(R.id.search_button).performClick();
        game.findViewById(R.id.search_button).performClick();
        assertTrue(Screen.waitFor(() -> server.requests("role", "login").size() == logins + 2));
        // The regex reduces each report to its isCreate flag and level, e.g. "isCreate=true level
        // 2".
        List<String> reports = quickSdkLog().stream().filter(m -> m.startsWith("setGameRoleInfo"))
                .map(m -> m.replaceAll("setGameRoleInfo (isCreate=\\w+) .*gameUserLevel=(\\d+).*", "$1 level $2"))
                .collect(Collectors.toList());
        // The creation and the first login both report level 2, and the second login reports level
        // 3.
        assertEquals(List.of("isCreate=true level 2", "isCreate=false level 2", "isCreate=false level 3"), reports);
    }

    @Test
    public void logoutTellsTheListenerAndTheGameLogsInAgain() throws Exception {
        MainActivity game = loggedInGame();
        int checks = server.requests("user", "fusionLogin").size();
        // The multiply button logs out: the game shows the logout-callback toast and then logs in
        // again, so one more fusionLogin request is recorded than before.
        game.findViewById(R.id.multiply).performClick();
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("退出登录回调成功")));
        assertTrue(Screen.waitFor(() -> server.requests("user", "fusionLogin").size() == checks + 1));
    }

    @Test
    public void exitShowsTheSdksExitDialogAndItsExitEndsTheApp() throws Exception {
        MainActivity game = startMlGame();
        game.findViewById(R.id.expand_activities_button).performClick();
        // The exit button must show the SDK's ExitDialog on top of the game.
        assertTrue(Screen.dialog() instanceof ExitDialog);
        // Loading the "jiuliclient:exit?" URL in the dialog's window must end the app with status
        // 0 and leave the game finishing.
        Integer status = exitStatus(() -> pageLoads(Screen.dialog().getWindow(), "jiuliclient:exit?"));
        assertEquals(Integer.valueOf(0), status);
        assertTrue(game.isFinishing());
    }
}
