/*
 * Drives the demo game under the SW application, tapping its buttons by their text, and checks
 * that the SW SDK and the test server both see login, pay, role reports, logout, exit and the
 * real-name query. loggedInGame sets the SWOutSdk account (uid sw-7, token, age 20) and logs in
 * from the login button. Some tests call JiuLiDispatchSdk directly with a Results collector and
 * read its successes or failures. What the SW SDK was asked to do is read back from the "SWOutSdk"
 * log tag; swPay picks out the pay line.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alrerix.cbase.SWOutSdk;
import com.melvelor.template.MainActivity;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.sdk.entity.response.ResponseLoginData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** The SW SDK channel (ElsaRixSdk), selected by the platform key "sw", driven from the demo game. */
@Config(application = PlatformApp.Sw.class)
public class ChannelSwTest extends ServerTest {

    private static MainActivity loggedInGame() throws InterruptedException {
        MainActivity game = startGame();
        // The account is set after init but before the tap, so the login takes uid sw-7 and token;
        // age 20 is what realNameInfoGivesTheSwAccountsAge expects.
        SWOutSdk.getInstance().setAccount("sw-7", "sw-token", 20);
        Screen.tap(game, "登录");
        // Here the latest toast must be the login-success text, not merely one toast among those
        // shown.
        assertTrue(Screen.waitFor(() -> "SDK登录验证成功".equals(ShadowToast.getTextOfLatestToast())));
        return game;
    }

    @Test
    public void initReachesTheGame() throws Exception {
        startGame();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginGivesTheGameUidAndSign() throws Exception {
        MainActivity game = startGame();
        SWOutSdk.getInstance().setAccount("sw-7", "sw-token", 20);
        Results<ResponseLoginData> login = new Results<>();
        // Calling the dispatch SDK directly, not through the button, puts the login answer into
        // the Results collector, whose successes carry the uid and sign.
        JiuLiDispatchSdk.getInstance().login(game, login);
        assertTrue(Screen.waitFor(login::answered));

        List<Map<String, String>> checks = server.requests("user", "fusionLogin");
        Map<String, String> check = checks.get(checks.size() - 1);
        assertEquals("sw-7", check.get("uid"));
        // The channel code is "sw", so the server's account key is "sw_sw-7".
        assertEquals("sw", check.get("channelcode"));
        assertEquals("sw-token", check.get("token"));
        ResponseLoginData user = login.successes.get(0);
        assertEquals(server.account("sw_sw-7").rid, user.getUid());
        // Here the sign is read with getVsign from the login answer, not from the session.
        assertTrue(SdkServer.checkLoginSign(user.getUid(), user.getTime(), user.getVsign()));
    }

    @Test
    public void payGoesToTheSwChannelWithTheServersOrderAndStaysUnpaid() throws Exception {
        MainActivity game = loggedInGame();
        Screen.tap(game, "支付");
        assertTrue(Screen.waitFor(() -> swPay() != null));

        List<SdkServer.Order> orders = server.orders();
        SdkServer.Order order = orders.get(orders.size() - 1);
        assertEquals("fusionOrder", order.kind);
        assertEquals(server.account("sw_sw-7").rid, order.rid);
        assertEquals("com.btsglb.68", order.productId);
        assertFalse(order.paid);
        // The SW SDK's pay line must carry the server's order number as gamecno.
        assertTrue(swPay(), swPay().contains("gamecno=" + order.cno));
    }

    @Test
    public void payWithChangeOpensTheSdksH5PayPage() throws Exception {
        server.fusionChange = 1;
        MainActivity game = loggedInGame();
        Screen.tap(game, "支付");
        String url = loadedUrl(started(game, SdkNetActivity.class));
        // With fusionChange 1 the H5 pay centre is opened in SdkNetActivity instead of the SW SDK.
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/index.html?type=swPayCenter&param="));
        // The page takes the game's order from the session when it places its own.
        assertEquals("com.btsglb.68", SessionManager.getInstance().getPay().getProductId());
        // No pay line means the SW SDK was never asked to pay.
        assertNull(swPay());
    }

    @Test
    public void refusedLoginCheckReachesTheGame() throws Exception {
        server.refusals.put("user/fusionLogin", "渠道账号已封禁");
        MainActivity game = startGame();
        Results<ResponseLoginData> login = new Results<>();
        JiuLiDispatchSdk.getInstance().login(game, login);
        assertTrue(Screen.waitFor(login::answered));
        assertEquals("渠道账号已封禁", login.failures.get(0).getMsg());
    }

    @Test
    public void payBeforeLoginShowsTheServersRefusal() throws Exception {
        MainActivity game = startGame();
        Screen.tap(game, "支付");
        // Without login the server refuses the order, and the toast starts with the refusal text
        // rather than matching it whole.
        assertTrue(Screen.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("用户不存在")));
        assertNull(swPay());
    }

    @Test
    public void roleReportsReachTheSwSdkAndTheServer() throws Exception {
        MainActivity game = loggedInGame();
        int reports = server.roleReports().size();
        Screen.tap(game, "创建角色");
        Screen.tap(game, "角色登录/升级");
        assertTrue(Screen.waitFor(() -> server.roleReports().size() == reports + 2));
        List<String> sw = new ArrayList<>();
        // The first word of each SWOutSdk log message is the SDK method that was called.
        ShadowLog.getLogsForTag("SWOutSdk").forEach(l -> sw.add(l.msg.split(" ")[0]));
        assertTrue(sw.toString(), sw.containsAll(List.of("sendRoleCreateData", "sendRoleLoginData")));
    }

    @Test
    public void logoutTellsTheGameWhichLogsInAgain() throws Exception {
        MainActivity game = loggedInGame();
        int checks = server.requests("user", "fusionLogin").size();
        Screen.tap(game, "退出登录");
        // The toast is checked without waiting, so the logout callback must already have shown it
        // when the tap returns.
        assertTrue(ShadowToast.showedToast("退出登录回调成功"));
        assertTrue(Screen.waitFor(() -> server.requests("user", "fusionLogin").size() == checks + 1));
    }

    @Test
    public void exitShowsTheSwDialogWhichEndsTheGame() throws Exception {
        MainActivity game = startGame();
        Screen.tap(game, "退出游戏");
        // The exit tap shows the SW confirmation text in the top window; tapping its exit button
        // must finish the game.
        assertTrue(Screen.texts(Screen.top(game)).contains("确定退出游戏吗？"));
        Screen.tap(game, "退出");
        assertTrue(game.isFinishing());
    }

    @Test
    public void realNameInfoGivesTheSwAccountsAge() throws Exception {
        MainActivity game = loggedInGame();
        Results<Bundle> info = new Results<>();
        JiuLiDispatchSdk.getInstance().getRealNameInfo(game, info);
        assertTrue(Screen.waitFor(info::answered));
        // The real-name answer is a Bundle whose "Age" is the 20 given to setAccount.
        assertEquals(20, info.successes.get(0).getInt("Age"));
    }

    /** What the SW SDK was asked to pay, as its stand-in logs it; null when nothing. */
    private static String swPay() {
        // The first pay line wins; null lets callers poll with waitFor and assert that no pay
        // happened.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SWOutSdk")) {
            if (item.msg.startsWith("pay ")) {
                return item.msg;
            }
        }
        return null;
    }
}
