/*
 * Tests the ad, CPS and action plug-ins that the manifest meta-data names, with App writing those
 * names into the meta-data before MelveLorApplication starts. @Before empties the static lists
 * kept by CyCpsSdk, AppLog and ATRewardVideoAd, and @After clears AdPluginLoader's static
 * pluginCache by reflection, so each test loads its plug-ins afresh. Ads are switched on per test
 * through the server's ad fields in enableAds, and the game's side is seen through an
 * AdCallbackAdapter set on the dispatch SDK. Reports to the server are waited for rather than read
 * at once.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.cy.cpssdk.CyCpsSdk;
import com.melvelor.template.MainActivity;
import com.melvelor.template.MelveLorApplication;
import com.tortemex.cbase.JLEventReportSdk;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.helper.plugin.ad.AdPluginLoader;
import com.tortemex.clogic.in.helper.plugin.ad.topon.SWTopOnAdImp;
import com.tortemex.clogic.in.helper.plugin.cps.cy.SWCyCpsSdkImp;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.out.AdCallbackAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The plug-ins named in the manifest's meta-data, on the stand-ins of the SDKs behind them. */
@Config(application = PluginsTest.App.class)
public class PluginsTest extends ServerTest {

    /** The app as packed with the TopOn ad, CY CPS and Toutiao action plug-ins (and no float icon). */
    public static class App extends MelveLorApplication {
        @Override
        public void attachBaseContext(Context base) {
            // The meta-data is written into the package info the app reads, before
            // super.attachBaseContext, so the plug-in names are in place when the Application
            // reads them.
            ApplicationInfo info = shadowOf(base.getPackageManager())
                    .getInternalMutablePackageInfo(base.getPackageName()).applicationInfo;
            // A copy of the Bundle is installed, so the puts below change this app's meta-data
            // object and not the one it was copied from.
            Bundle meta = info.metaData = new Bundle(info.metaData);
            meta.putString("JL_AD_SDK", SWTopOnAdImp.class.getName());
            meta.putString("JL_CPS_SDK", SWCyCpsSdkImp.class.getName());
            // xSWTouTiaoActionSDK and xfalse carry a leading x, the same form PlatformApp writes
            // for JL_PLATFORM, whose first character is dropped when read.
            meta.putString("JL_ADSDK_NAME", "xSWTouTiaoActionSDK");
            meta.putString("JL_SHOW_FLOAT_VIEW", "xfalse");
            super.attachBaseContext(base);
        }
    }

    /**
     * Filled by the callback from recordAds with "event placement" strings, in the order the SDK
     * reports them.
     */
    private final List<String> adEvents = new ArrayList<>();

    /** What the stand-ins of the plug-ins' SDKs recorded starts empty. */
    @Before
    public void clearStandIns() {
        // These lists are static and outlive a test, so without clearing, calls from earlier tests
        // would be counted here.
        CyCpsSdk.calls.clear();
        CyCpsSdk.loginLogs.clear();
        CyCpsSdk.gameLogs.clear();
        CyCpsSdk.orderLogs.clear();
        CyCpsSdk.payLogs.clear();
        AppLog.events.clear();
        ATRewardVideoAd.shown.clear();
    }

    /** The plug-ins the app loaded go with its process. */
    @After
    public void endPluginsProcess() throws Exception {
        // pluginCache is a private static Map; clearing it keeps a plug-in loaded under one test's
        // Application from being reused by the next.
        Field cache = AdPluginLoader.class.getDeclaredField("pluginCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void recordAds() {
        // Each callback appends one string, so adEvents keeps the exact order of the SDK's ad
        // callbacks, which the rewarded-video test checks.
        JiuLiDispatchSdk.getInstance().setAdCallback(new AdCallbackAdapter() {
            @Override public void onAdLoaded(String p) { adEvents.add("loaded " + p); }
            @Override public void onAdPlayStart(String p) { adEvents.add("start " + p); }
            @Override public void onAdReward(String p) { adEvents.add("reward " + p); }
            @Override public void onAdPlayEnd(String p) { adEvents.add("end " + p); }
            @Override public void onAdClosed(String p) { adEvents.add("close " + p); }
            @Override public void onAdFailed(String p, String error) { adEvents.add("failed " + p + " " + error); }
        });
    }

    private static void enableAds() {
        // Switches ads on at the server with an app id, a key and one placement whose code p1 maps
        // to config topon-p1, the value ATRewardVideoAd.shown later records.
        server.adEnabled = true;
        server.adAppId = "a1";
        server.adAppKey = "k1";
        server.adList.add(Map.of("code", "p1", "config", "topon-p1", "part", "1"));
    }

    /** The server's ad reports of one user: adtype and eventtype. */
    private static List<String> adReportsOf(String name) {
        List<String> found = new ArrayList<>();
        for (Map<String, String> r : server.adReports()) {
            // The account's rid is the receiver of equals, so a report with no rid simply doesn't
            // match.
            if (server.account(name).rid.equals(r.get("rid"))) {
                // Each entry joins adtype and eventtype with a space, e.g. "jrtt 0".
                found.add(r.get("adtype") + " " + r.get("eventtype"));
            }
        }
        return found;
    }

    @Test
    public void rewardedVideoPlaysThroughTopOn() throws Exception {
        enableAds();
        MainActivity game = startGame();
        login(game, "adfan");
        recordAds();
        JiuLiDispatchSdk.getInstance().playAd(game, "p1");
        assertTrue(Screen.waitFor(() -> adEvents.contains("close p1")));
        // The full sequence loaded, start, reward, end, close for p1, with topon-p1 shown exactly
        // once.
        assertEquals(List.of("loaded p1", "start p1", "reward p1", "end p1", "close p1"), adEvents);
        assertEquals(List.of("topon-p1"), ATRewardVideoAd.shown);
    }

    @Test
    public void failedAdLoadReachesTheGameAndTheServer() throws Exception {
        enableAds();
        // Load failure is set before the game starts; its text reaches the toast, the game's
        // onAdFailed and a message/timePoint report that carries it in ext.
        ATRewardVideoAd.failLoadWith = "no fill";
        MainActivity game = startGame();
        login(game, "adfan");
        recordAds();
        JiuLiDispatchSdk.getInstance().playAd(game, "p1");
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("广告加载失败:no fill")));
        assertEquals(List.of("failed p1 no fill"), adEvents);
        assertTrue(Screen.waitFor(() -> server.requests("message", "timePoint").size() == 1));
        assertTrue(server.requests("message", "timePoint").get(0).get("ext").contains("no fill"));
    }

    @Test
    public void adAfterLogoutAsksToLogIn() throws Exception {
        enableAds();
        MainActivity game = startGame();
        login(game, "adfan");
        // Logs out through the game's button; the ad call after it is refused at once by toast and
        // nothing is shown.
        Screen.tap(game, "退出登录");
        JiuLiDispatchSdk.getInstance().playAd(game, "p1");
        assertEquals("请登录后再调用广告播放接口", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), ATRewardVideoAd.shown);
    }

    @Test
    public void adsSwitchedOffOnTheServerPlayNothing() throws Exception {
        // enableAds is not called, so the server gives no placements and p1 can't be resolved.
        MainActivity game = startGame();
        login(game, "adfan");
        JiuLiDispatchSdk.getInstance().playAd(game, "p1");
        assertEquals("广告位id获取失败，请联系运营检查广告配置", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), ATRewardVideoAd.shown);
    }

    @Test
    @Config(application = MelveLorApplication.class)
    public void withoutPluginsTheEmptyOnesAnswer() throws Exception {
        MainActivity game = startGame();
        JiuLiDispatchSdk.getInstance().playAd(game, "p1");
        assertEquals("配置文件未配置广告实现类，请技术检查包配置", ShadowToast.getTextOfLatestToast());
        // The empty CPS plug-in logs "init: " under its tag, while nothing reaches CyCpsSdk or
        // AppLog.
        assertTrue(ShadowLog.getLogsForTag("SWEmptyCpsSdkImp").stream().anyMatch(l -> l.msg.equals("init: ")));
        assertEquals(List.of(), CyCpsSdk.calls);
        assertEquals(List.of(), AppLog.events);
    }

    @Test
    public void cpsEventsReachCy() throws Exception {
        MainActivity game = startGame();
        // CyCpsSdk records the app and activity lifecycle calls made on it while the game starts,
        // in this order.
        assertEquals(List.of("appCreate", "activityCreate", "onStart", "onResume"), CyCpsSdk.calls);
        login(game, "cyfan");
        String rid = server.account("cyfan").rid;
        assertEquals(List.of(rid), CyCpsSdk.loginLogs);
        Screen.tap(game, "创建角色");
        Screen.tap(game, "角色登录/升级");
        assertEquals(2, CyCpsSdk.gameLogs.size());
        // The create-role tap gives the first game log with type 3, the role-login tap the second
        // with type 2 and the player's rid as openId.
        assertEquals(3, CyCpsSdk.gameLogs.get(0).getType());
        assertEquals(2, CyCpsSdk.gameLogs.get(1).getType());
        assertEquals(rid, CyCpsSdk.gameLogs.get(1).getOpenId());
        // The CPS game event also reaches the server as an ad report with adtype cycps and
        // eventtype 3.
        assertTrue(Screen.waitFor(() -> adReportsOf("cyfan").contains("cycps 3")));
    }

    @Test
    public void refusedCyLoginLogGoesToTheCpsLogChannel() throws Exception {
        // With CyCpsSdk refusing, the login log goes to the server's CPS log instead, as a login
        // entry with the player's rid as openid.
        CyCpsSdk.failWith = "bad openid";
        MainActivity game = startGame();
        login(game, "cyrefused");
        String rid = server.account("cyrefused").rid;
        assertTrue(Screen.waitFor(() -> server.cpsLogs().stream()
                .anyMatch(r -> "login".equals(r.get("type")) && rid.equals(r.get("openid")))));
    }

    @Test
    public void purchaseReachesCpsAndActionSdk() throws Exception {
        MainActivity game = startGame();
        login(game, "buyer");
        Screen.tap(game, "支付");
        SdkNetActivity payPage = started(game, SdkNetActivity.class);
        // Orders through the pay center as in PayTest; CyCpsSdk gets the order log at once, before
        // payment.
        pageOpens(payPage, "order?" + server.payPageOrderParam(pageParam(payPage), "alipay"));
        String cno = lastOrder().cno;
        assertEquals(cno, CyCpsSdk.orderLogs.get(0).getOrderId());
        server.markPaid(cno);
        // Here the closePayCenter JSON is URL-encoded, unlike the raw form in PayTest.
        pageOpens(payPage, "closePayCenter?" + URLEncoder.encode("{\"goPaySuccess\":\"1\",\"cno\":\"" + cno + "\"}", StandardCharsets.UTF_8));
        // Thirty seconds on the main looper lets the status poll find the paid order and send the
        // pay logs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Screen.waitFor(() -> !CyCpsSdk.payLogs.isEmpty()));
        assertEquals(cno, CyCpsSdk.payLogs.get(0).getOrderId());
        // The CPS pay log carries 68, and the AppLog purchase event must end with the same 68.
        assertEquals(68, CyCpsSdk.payLogs.get(0).getAmount());
        assertTrue(Screen.waitFor(() -> AppLog.events.stream().anyMatch(e -> e.startsWith("onEventPurchase(") && e.endsWith(", 68)"))));
        assertTrue(Screen.waitFor(() -> adReportsOf("buyer").contains("jrtt 2")));
    }

    @Test
    public void newAccountRegistersWithTheActionSdk() throws Exception {
        MainActivity game = startGame();
        assertTrue(AppLog.events.contains("onEventV3(active_app)"));
        login(game, "newbie");
        assertTrue(AppLog.events.contains("setUserUniqueID(" + server.account("newbie").rid + ")"));
        // The new account registers with AppLog as sampleco, and the server gets both jrtt 0 and
        // jrtt 1 for it.
        assertTrue(AppLog.events.contains("onEventRegister(sampleco, true)"));
        assertTrue(Screen.waitFor(() -> adReportsOf("newbie").containsAll(List.of("jrtt 0", "jrtt 1"))));
    }

    @Test
    public void knownAccountReportsALaunch() throws Exception {
        // isNew false makes this a returning account: jrtt 0 is still reported but no register
        // event is sent.
        server.createAccount("regular", "secret", null).isNew = false;
        MainActivity game = startGame();
        login(game, "regular");
        assertTrue(Screen.waitFor(() -> adReportsOf("regular").contains("jrtt 0")));
        assertFalse(AppLog.events.contains("onEventRegister(sampleco, true)"));
    }

    @Test
    public void oaidGoesIntoTheRequests() throws Exception {
        startGame();
        // The OAID from MdidSdkHelper is sent as oaid in the init request.
        assertEquals(MdidSdkHelper.OAID, server.requests("system", "fusionInit").get(0).get("oaid"));
    }

    @Test
    public void gameEventsReachAppLogAndTheServer() throws Exception {
        MainActivity game = startGame();
        String rid = login(game, "eventful").rid;
        JLEventReportSdk.getInstance().create_gamerole("r1", 1);
        // JLEventReportSdk passes each game event to AppLog as onEventV3 with its data as JSON.
        assertTrue(AppLog.events.contains("onEventV3(create_gamerole, {\"gamerole_id\":\"r1\",\"gamerole_sum\":1})"));
        JLEventReportSdk.getInstance().add_friend(7);
        assertTrue(AppLog.events.contains("onEventV3(add_friend, {\"friend_id\":7})"));
        // The report carries the logged-in player's id, the device-id plug-in's OAID and the event's data.
        assertTrue(Screen.waitFor(() -> server.adReports().stream()
                .anyMatch(r -> "jrtt".equals(r.get("adtype")) && "create_gamerole".equals(r.get("eventtype"))
                        && rid.equals(r.get("rid")) && MdidSdkHelper.OAID.equals(r.get("oaid"))
                        && r.get("extend").contains("\"gamerole_id\":\"r1\""))));
    }

    @Test
    public void onlineTimePointsReachTheServer() throws Exception {
        // timePoint "1" on the server switches on online-time reports, which a pause and resume
        // then send as logsTimePoint.
        server.timePoint = "1";
        // The controller is kept so the test can pause, resume and stop the activity; the init
        // prompt is tapped by hand, as in InitTest.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        Screen.tap(game, "确定");
        assertTrue(Screen.waitFor(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast())));
        login(game, "online");
        controller.pause().resume();
        // The first logsTimePoint report must carry the player's rid and the point online.
        assertTrue(Screen.waitFor(() -> !server.requests("message", "logsTimePoint").isEmpty()));
        // The activity is stopped only after the report was waited for, so the one asserted on
        // comes from the pause and resume.
        controller.pause().stop();
        Map<String, String> point = server.requests("message", "logsTimePoint").get(0);
        assertEquals(server.account("online").rid, point.get("rid"));
        assertEquals("online", point.get("point"));
    }
}
