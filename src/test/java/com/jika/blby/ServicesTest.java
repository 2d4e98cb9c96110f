/*
 * Tests the platform services the demo game reaches through its buttons and JiuLiDispatchSdk: role
 * reports, the exit dialog, the customer service and QQ group links, mini games, the notice and
 * update dialogs, the age tip, the init video, and the float view with its red point. Most tests
 * set the server's fields before startGame and then drive the app by taps, direct SDK calls or
 * page navigations. They check what shows (toasts, dialogs, started intents, views in the window
 * manager) and what the server recorded through server.requests(controller, action). The helpers
 * at the end build roles, find the float view among the window manager's views, record callback
 * outcomes and register a browser for a URL.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.in.task.JLVideoActivity;
import com.tortemex.miaole.dialog.ConfirmDialog;
import com.tortemex.miaole.dialog.ExitDialog;
import com.tortemex.miaole.floatwindow.FloatView;
import com.tortemex.miaole.minigame.MiniGameActivity;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiRoleEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The game services of the SDK's own platform, as the demo game reaches them. */
public class ServicesTest extends ServerTest {

    @Test
    public void roleReportsCarryTheRoleAndCacheIt() throws Exception {
        MainActivity game = startGame();
        String rid = login(game, "roler").rid;

        // Reports go out in the background, so each tap is followed by a wait on the server's
        // request count instead of an immediate check.
        Screen.tap(game, "创建角色");
        assertTrue(Screen.waitFor(() -> server.requests("role", "create").size() == 1));
        Screen.tap(game, "角色登录/升级");
        assertTrue(Screen.waitFor(() -> server.requests("role", "login").size() == 1));
        JiuLiRoleEntity levelUp = new JiuLiRoleEntity();
        levelUp.setRoleId("1111");
        levelUp.setServerId("1");
        levelUp.setRoleLevel("30");
        // The level update is called directly, with an entity carrying only role id, server id and
        // level 30.
        JiuLiDispatchSdk.getInstance().sendRoleLevelUpdateData(game, levelUp);
        assertTrue(Screen.waitFor(() -> server.requests("role", "level").size() == 1));

        Map<String, String> create = server.requests("role", "create").get(0);
        assertEquals(rid, create.get("rid"));
        assertEquals("1111", create.get("roleid"));
        // These values come from the demo game's create-role button, not from this test.
        assertEquals("111", create.get("rolename"));
        assertEquals("1", create.get("servername"));
        assertEquals("1", create.get("rolelevel"));
        // The role-login button reports level 2, which tells its request apart from the create
        // report at level 1.
        assertEquals("2", server.requests("role", "login").get(0).get("rolelevel"));
        assertEquals("30", server.requests("role", "level").get(0).get("rolelevel"));
        // The session keeps the last role reported, here the level-up entity itself.
        assertEquals(levelUp, SessionManager.getInstance().getRole());
    }

    @Test
    public void aRoleReportBeforeLoginHoldsBackNoLaterOne() throws Exception {
        MainActivity game = startGame();
        // This create report is made before login. After the login a second one is made, and the
        // wait below needs the server to reach exactly one create request.
        Screen.tap(game, "创建角色");
        login(game, "late");
        Screen.tap(game, "创建角色");

        assertTrue(Screen.waitFor(() -> server.requests("role", "create").size() == 1));
    }

    @Test
    public void scenarioReportsTakeTheGamesTypeAndANonNumericTypeSendsNothing() throws Exception {
        MainActivity game = startGame();
        login(game, "scener");
        // The non-numeric "boss" must send nothing and "3" must send one report, so the count goes
        // from 0 to 1 across these two calls. The first report's ac is level.
        JiuLiDispatchSdk.getInstance().sendScenarioRoleData(game, scenarioRole("boss"));
        JiuLiDispatchSdk.getInstance().sendScenarioRoleData(game, scenarioRole("3"));
        assertTrue(Screen.waitFor(() -> server.roleReports().size() == 1));
        // Type "1" gives the second report, whose ac is create and which carries the role's id
        // 2222 and level 12.
        JiuLiDispatchSdk.getInstance().sendScenarioRoleData(game, scenarioRole("1"));
        assertTrue(Screen.waitFor(() -> server.roleReports().size() == 2));
        assertEquals("level", server.roleReports().get(0).get("ac"));
        assertEquals("create", server.roleReports().get(1).get("ac"));
        assertEquals("2222", server.roleReports().get(1).get("roleid"));
        assertEquals("12", server.roleReports().get(1).get("rolelevel"));
    }

    /**
     * Only type, role id, server id and level are set, and those are what the report checks read.
     */
    private static JiuLiRoleEntity scenarioRole(String type) {
        JiuLiRoleEntity role = new JiuLiRoleEntity();
        role.setType(type);
        role.setRoleId("2222");
        role.setServerId("1");
        role.setRoleLevel("12");
        return role;
    }

    @Test
    public void aReportMadeWhileAnotherIsInFlightIsSentAfterIt() throws Exception {
        MainActivity game = startGame();
        login(game, "queuer");

        // Two clicks in a row each make a role report, the first a create and the second a login.
        game.findViewById(R.id.search_bar).performClick();
        game.findViewById(R.id.search_button).performClick();
        // The main thread is held, so the create report's answer is not handled yet.
        for (int i = 0; i < 400 && server.roleReports().isEmpty(); i++) {
            // Sleeping without idling the main looper lets the request threads run but leaves the
            // main thread's queue unrun, for at most 400 × 25 ms = 10 s.
            Thread.sleep(25);
        }
        // Only the first report has reached the server, so the second waits until the first one's
        // answer is handled.
        assertEquals(1, server.roleReports().size());
        // waitFor runs the main looper, the first answer is handled, and the queued login report
        // then goes out.
        assertTrue(Screen.waitFor(() -> server.roleReports().size() == 2));
        assertEquals("login", server.roleReports().get(1).get("ac"));
    }

    @Test
    public void exitDialogsConfirmEndsTheGame() throws Exception {
        MainActivity game = startGame();
        ShadowProcess.setPid(4242);
        // The app's ActivityManager was made at its start (Room's database builder asks it) and
        // lists the process with the pid of then: list it with this one.
        ActivityManager manager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // The kill checked below is asserted for pid 4242, the same pid listed here for the app's
        // package.
        shadowOf(manager).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 4242, null)));
        Screen.tap(game, "退出游戏");

        // The exit call runs inside exitStatus, so the app's System.exit is caught and its status
        // recorded instead of ending the test process. Here the status is 0.
        Integer status = exitStatus(() -> pageLoads(Screen.dialog().getWindow(), "jiuliclient:exit?"));

        assertEquals(Integer.valueOf(0), status);
        assertTrue(ShadowProcess.wasKilled(4242));
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeysExitDialogCancelKeepsTheGame() throws Exception {
        MainActivity game = startGame();
        // A key-down of back alone is enough to bring up the exit dialog.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = Screen.dialog();
        assertTrue(exit instanceof ExitDialog);

        // The cancel call closes only the dialog, and the activity stays unfinished.
        pageLoads(exit.getWindow(), "jiuliclient:cancel?");

        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void customerServiceOpensTheQqChatTheServerGave() throws Exception {
        // Set before startGame and login, and the chat URI below carries it as uin.
        server.customerQq = "800123";
        MainActivity game = startGame();
        String rid = login(game, "asker").rid;

        JiuLiDispatchSdk.getInstance().openCustomerService(game);

        Intent chat = Screen.nextStarted(game);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123", chat.getDataString());
        // The customer service request carries the logged-in user's rid.
        assertEquals(rid, server.requests("info", "customerService").get(0).get("rid"));
    }

    @Test
    public void refusedCustomerServiceShowsTheServersMessage() throws Exception {
        server.refusals.put("info/customerService", "客服系统维护中");
        MainActivity game = startGame();
        login(game, "refused");

        JiuLiDispatchSdk.getInstance().openCustomerService(game);

        // The message of the refusal is shown as a toast instead of opening a chat.
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("客服系统维护中")));
    }

    @Test
    public void joinQqGroupOpensTheGroupLinkTheServerGave() throws Exception {
        server.qqGroupKey = "grp42";
        MainActivity game = startGame();
        login(game, "grouper");

        JiuLiDispatchSdk.getInstance().joinQQGroup(game);

        String link = Screen.nextStarted(game).getDataString();
        assertTrue(link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // %26k%3D is "&k=" percent-encoded, so the group key sits as a k parameter inside the
        // encoded url value.
        assertTrue(link.endsWith("%26k%3Dgrp42"));
    }

    @Test
    public void openGameShowsTheMiniGamesPageForTheRole() throws Exception {
        server.miniGameOpen = true;
        server.miniGameShow = true;
        MainActivity game = startGame();
        String rid = login(game, "player").rid;
        List<String> results = new ArrayList<>();

        // With true as the third argument, the mini game list request checked below carries
        // check=0.
        JiuLiDispatchSdk.getInstance().openGame(game, role("r9", "s9"), true, recorder(results));

        // started waits for the intent and builds the activity from it, which also consumes it
        // from the game's started list.
        Activity miniGames = started(game, MiniGameActivity.class);
        assertEquals(List.of("success"), results);
        assertEquals("0", server.requests("info", "minigameList").get(0).get("check"));
        String url = loadedUrl(miniGames);
        assertTrue(url.contains("type=opengame"));
        // The page URL carries the user and role as JSON fields, matched here as raw text.
        assertTrue(url.contains("\"userid\":\"" + rid + "\""));
        assertTrue(url.contains("\"roleid\":\"r9\""));
        assertTrue(url.contains("\"serverid\":\"s9\""));
    }

    @Test
    public void miniGamesOpenOnceUntilTheirPageCloses() throws Exception {
        server.miniGameOpen = true;
        server.miniGameShow = true;
        MainActivity game = startGame();
        login(game, "replayer");
        List<String> results = new ArrayList<>();
        JiuLiDispatchSdk.getInstance().openGame(game, role("r1", "s1"), false, recorder(results));
        Activity miniGames = started(game, MiniGameActivity.class);

        // This second call comes while the page is open: it adds no callback result, starts
        // nothing and sends no list request.
        JiuLiDispatchSdk.getInstance().openGame(game, role("r1", "s1"), false, recorder(results));
        // The page's close call finishes the mini games activity, and the third call below starts
        // it again.
        pageOpens(miniGames, "close?");
        JiuLiDispatchSdk.getInstance().openGame(game, role("r1", "s1"), false, recorder(results));

        assertTrue(miniGames.isFinishing());
        // The first start was consumed by started, so this intent comes from the third call.
        assertNotNull(Screen.nextStarted(game));
        assertEquals(List.of("success", "success"), results);
        // Two list requests for three calls: the call made while the page was open asked nothing.
        assertEquals(2, server.requests("info", "minigameList").size());
    }

    @Test
    public void noticeShowsBeforeLoginGoesOn() throws Exception {
        // With the notice on, the login tap must stop at the notice dialog before the update check
        // is requested.
        server.noticeOn = true;
        server.noticeContent = "今晚停服维护";
        MainActivity game = startGame();
        Screen.tap(game, "登录");
        assertTrue(Screen.waitFor(() -> Screen.dialog() instanceof ConfirmDialog));
        assertTrue(Screen.texts(Screen.top(game)).contains("今晚停服维护"));
        assertTrue(server.requests("info", "forceUpdate").isEmpty());

        // Confirming the notice lets login go on, and the forceUpdate request follows.
        Screen.tap(game, "确定");

        assertTrue(Screen.waitFor(() -> server.requests("info", "forceUpdate").size() == 1));
    }

    @Test
    public void updateDialogOpensTheDownloadUrlWithAScheme() throws Exception {
        server.forceUpdateBelow = 2;
        server.updateUrl = "dl.example.com/game.apk";
        server.updateContent = "发现新版本";
        MainActivity game = startGame();
        // A browser is registered for the URL with its scheme, so that the view intent for it
        // resolves.
        addBrowserFor(game, "http://dl.example.com/game.apk");
        Screen.tap(game, "登录");
        assertTrue(Screen.waitFor(() -> Screen.dialog() instanceof ConfirmDialog));
        assertTrue(Screen.texts(Screen.top(game)).contains("发现新版本"));

        Screen.tap(game, "确定");

        // The download intent reaches the game wrapped in a chooser, under EXTRA_INTENT.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent download = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://dl.example.com/game.apk", download.getDataString());
    }

    @Test
    public void ageTipShowsForANonZeroAgeType() throws Exception {
        server.ageType = "2";
        MainActivity game = startGame();

        Screen.tap(game, "登录");

        // The age tip is a floatwindow2 FloatView added to the window manager, not a dialog, so it
        // is looked for among the window views.
        assertTrue(Screen.waitFor(() -> windowViews(game).stream()
                .anyMatch(v -> v instanceof com.tortemex.miaole.floatwindow2.FloatView)));
    }

    @Test
    public void initSucceedsOnlyAfterTheVideoHasPlayed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The meta-data is put in before the activity is built, so the init that the device prompt
        // starts sees it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("JL_VIDEO_PATH", "video");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(game, "确定");
        ShadowActivity.IntentForResult[] video = new ShadowActivity.IntentForResult[1];
        assertTrue(Screen.waitFor(() -> (video[0] = shadowOf(game).getNextStartedActivityForResult()) != null));
        // Request code 1028 is the one the video is started with, and the init toast must not have
        // shown yet.
        assertEquals(1028, video[0].requestCode);
        assertFalse(ShadowToast.showedToast("初始化成功"));

        // The player is built from the game's own intent, as Android would bring it up.
        JLVideoActivity player = Robolectric.buildActivity(JLVideoActivity.class, video[0].intent).setup().get();
        VideoView screen = player.videoLayout.contentLayout;
        assertTrue(shadowOf(screen).getVideoPath().endsWith("ok_video.mp4"));
        // Completion is played through the shadow's listener, and the player then finishes itself.
        shadowOf(screen).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        // The player's result is handed back to the game, and only after that is the init toast
        // awaited.
        shadowOf(game).receiveResult(video[0].intent, shadowOf(player).getResultCode(), null);

        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("初始化成功")));
    }

    @Test
    public void floatViewOpensTheUserCenter() throws Exception {
        MainActivity game = startGame();
        login(game, "floater");
        FloatView floatView = floatView(game);

        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        String url = loadedUrl(started(game, SdkNetActivity.class));
        assertTrue(url.startsWith(server.baseUrl() + "/h5/index.html?type=swCenter&param="));
        // Opening the user center takes the float view out of the window manager.
        assertFalse(windowViews(game).contains(floatView));
    }

    @Test
    public void aGiftShowsTheFloatViewsRedPoint() throws Exception {
        // The gift is added to an account created before login, so the login finds it.
        server.addGift(server.createAccount("gifted", "secret", null).rid, "新手礼包");
        View redPoint = redPointAfterLogin("gifted");
        assertTrue(Screen.waitFor(() -> redPoint.getVisibility() == View.VISIBLE));
        // With a gift found, the coupon list is never asked, and likewise the questionnaire is not
        // asked once a coupon shows the point.
        assertTrue(server.requests("pay", "couponList").isEmpty());
    }

    @Test
    public void aCouponShowsTheRedPointWhenThereIsNoGift() throws Exception {
        server.addCoupon(server.createAccount("couponed", "secret", null).rid, "满减券");
        View redPoint = redPointAfterLogin("couponed");
        assertTrue(Screen.waitFor(() -> redPoint.getVisibility() == View.VISIBLE));
        assertTrue(server.requests("info", "questionnaire").isEmpty());
    }

    @Test
    public void anOpenQuestionnaireShowsTheRedPoint() throws Exception {
        server.questionnaire = "https://survey.example/q1";
        View redPoint = redPointAfterLogin("surveyed");
        assertTrue(Screen.waitFor(() -> redPoint.getVisibility() == View.VISIBLE));
    }

    @Test
    public void withNothingNewEverySourceIsAskedAndTheRedPointStaysHidden() throws Exception {
        View redPoint = redPointAfterLogin("quiet");
        // The counts below are read only once the customer service request has arrived.
        assertTrue(Screen.waitFor(() -> server.requests("info", "customerService").size() == 1));
        // INVISIBLE exactly, not GONE.
        assertEquals(View.INVISIBLE, redPoint.getVisibility());
        assertEquals(1, server.requests("gift", "userGift").size());
        assertEquals(1, server.requests("pay", "couponList").size());
        assertEquals(1, server.requests("info", "questionnaire").size());
    }

    /**
     * Starts a fresh game, logs in under the name and returns the red point view inside the float
     * view.
     */
    private static View redPointAfterLogin(String name) throws InterruptedException {
        MainActivity game = startGame();
        login(game, name);
        return floatView(game).findViewById(R.id.id_bok_float_view_red_point);
    }

    private static List<View> windowViews(Activity activity) {
        // The window manager's shadow lists the views added through it, and that is where the
        // float views live.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private static FloatView floatView(Activity activity) {
        for (View view : windowViews(activity)) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        // The views found are put in the message, to show what the window manager held instead.
        throw new AssertionError("no float view in " + windowViews(activity));
    }

    private static JiuLiRoleEntity role(String roleId, String serverId) {
        JiuLiRoleEntity role = new JiuLiRoleEntity();
        role.setRoleId(roleId);
        role.setServerId(serverId);
        return role;
    }

    /**
     * Outcomes are recorded as strings in call order, so a test can compare the whole list at
     * once.
     */
    private static JiuLiCallback<Bundle> recorder(List<String> results) {
        return new JiuLiCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                results.add("success");
            }

            @Override
            public void onFail(JiuLiError error) {
                results.add("fail: " + error.getMsg());
            }
        };
    }

    /** Registers a browser for the URL, so that a view intent for it resolves. */
    private static void addBrowserFor(Activity activity, String url) {
        // The package and class names only need to be present for the ResolveInfo to match the
        // view intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }
}
