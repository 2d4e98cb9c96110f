/*
 * Robolectric tests that drive the game's MainActivity and the SDK against the SdkServer held by
 * ServerTest. Each test starts the game, creates accounts on the server, then clicks buttons or
 * calls JiuLiDispatchSdk. It then acts as the H5 page by making it open bridge URLs such as
 * loginCallback, logout or close. Results collects callback answers, and Screen.waitFor is
 * asserted for each state the asynchronous flow must reach. Server switches such as antiAddiction
 * or refusals are set before the call that should see them.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.miaole.floatwindow.FloatWindowManager;
import com.tortemex.miaole.realname2.RealNameDialog;
import com.tortemex.miaole.realname2.RealNameView;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.sdk.entity.response.ResponseLoginData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/** Account jobs with the SDK's own platform: login on the H5 page, logout, real name, user center. */
public class AccountTest extends ServerTest {
    private static final String PASSWORD = "secret1";
    /**
     * Counts the accounts made by this class. It is static and never reset, so user names never
     * repeat within a run.
     */
    private static int accounts;

    /** A new account on the server, real-named when an id card is given. */
    private static SdkServer.Account newAccount(String idCard) {
        // The pre-increment runs before the concatenation, so the first call creates "player1",
        // the next "player2".
        return server.createAccount("player" + ++accounts, PASSWORD, idCard);
    }

    @Test
    public void pageLoginHandsTheGameTheServersLogin() throws Exception {
        MainActivity game = startGame();
        SdkServer.Account account = newAccount(null);
        Results<ResponseLoginData> result = new Results<>();
        JiuLiDispatchSdk.getInstance().login(game, result);
        // Plays the page's part: it opens loginCallback with the server's login parameter for this
        // name and password.
        pageOpens(started(game, SdkNetActivity.class), "loginCallback?" + server.loginCallbackParam(account.name, PASSWORD));

        assertTrue(Screen.waitFor(result::answered));
        ResponseLoginData data = result.successes.get(0);
        assertEquals(account.rid, data.getUid());
        // The uid must be the server's rid for this account, and uid, time and vsign together must
        // pass the server's sign check. This shows the data reached the game unchanged.
        assertTrue(SdkServer.checkLoginSign(data.getUid(), data.getTime(), data.getVsign()));
        assertTrue(FloatWindowManager.isFloatViewShowing());
    }

    @Test
    public void aPageFromElsewhereCannotLogIn() throws Exception {
        MainActivity game = startGame();
        SdkServer.Account account = newAccount(null);
        Results<ResponseLoginData> result = new Results<>();
        JiuLiDispatchSdk.getInstance().login(game, result);
        SdkNetActivity page = started(game, SdkNetActivity.class);
        // The page moves to another host before the callback, so the command comes from a page
        // whose scheme and host differ from the page the screen opened.
        pageLoads(page.getWindow(), "https://elsewhere.example/");
        pageOpens(page, "loginCallback?" + server.loginCallbackParam(account.name, PASSWORD));
        // Runs the main looper for a second, so any handling of the command would have happened
        // before the test asserts that none did.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(page.isFinishing());
        assertFalse(result.answered());
    }

    @Test
    public void pageLoginOfANameInsideASavedOneWithoutAnAgeIsKept() throws Exception {
        MainActivity game = startGame();
        // "keeper12" is saved first; "keeper1", created next, is a prefix of it, which is the case
        // under test.
        login(game, "keeper12");
        SdkServer.Account inside = server.createAccount("keeper1", PASSWORD, null);
        Results<ResponseLoginData> result = new Results<>();
        JiuLiDispatchSdk.getInstance().login(game, result);
        JSONObject answer = new JSONObject(URLDecoder.decode(server.loginCallbackParam(inside.name, PASSWORD), StandardCharsets.UTF_8));
        // An empty age is put into the server's answer before it is encoded again for the page.
        answer.put("age", "");
        pageOpens(started(game, SdkNetActivity.class), "loginCallback?" + URLEncoder.encode(answer.toString(), StandardCharsets.UTF_8));

        assertTrue(Screen.waitFor(result::answered));
        assertEquals(inside.rid, result.successes.get(0).getUid());
        JSONArray saved = new JSONArray(PreferenceStore.loadString(game, "JL_saving_accounts"));
        // Both accounts stay saved, and the new one comes second.
        assertEquals(2, saved.length());
        assertEquals("keeper1", saved.getJSONObject(1).getString("username"));
    }

    @Test
    public void loginBeforeInitEndsOnThePageAfterIt() throws Exception {
        // Built directly instead of through startGame, so the login click comes before the SDK's
        // init.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.findViewById(R.id.middle).performClick();
        Screen.tap(game, "确定");

        started(game, SdkNetActivity.class);
    }

    @Test
    public void registrationOnThePageReportsTheNewAccount() throws Exception {
        MainActivity game = startGame();
        SdkServer.Account account = newAccount(null);
        game.findViewById(R.id.middle).performClick();
        SdkNetActivity page = started(game, SdkNetActivity.class);
        String param = server.loginCallbackParam(account.name, PASSWORD);
        // Report count taken before the page answers, so the check below needs exactly one new
        // event report.
        int reports = server.eventReports().size();
        pageOpens(page, "isNewAccountLogin?" + param);
        // isNewAccountLogin comes first with the same parameter, then registerLoginCallback;
        // together they must add exactly one event report.
        pageOpens(page, "registerLoginCallback?" + param);

        assertTrue(Screen.waitFor(() -> "SDK登录验证成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Screen.waitFor(() -> server.eventReports().size() == reports + 1));
    }

    @Test
    public void emptyPageAnswerIsNoLogin() throws Exception {
        MainActivity game = startGame();
        game.findViewById(R.id.middle).performClick();
        SdkNetActivity page = started(game, SdkNetActivity.class);
        // A callback whose query is empty, so no login data reaches the SDK and the page must stay
        // open.
        pageOpens(page, "loginCallback?");

        assertTrue(Screen.waitFor(() -> "登录信息没有返回".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
    }

    @Test
    public void logoutFromTheGameOpensTheLoginPageAgain() throws Exception {
        MainActivity game = startGame();
        SdkServer.Account account = newAccount(null);
        login(game, account.name);
        game.findViewById(R.id.multiply).performClick();

        assertTrue(ShadowToast.showedToast("退出登录成功"));
        SdkNetActivity page = started(game, SdkNetActivity.class);
        assertTrue(Screen.waitFor(() -> !FloatWindowManager.isFloatViewShowing()));
        // The page keeps the account, but no longer to log it in by itself.
        String url = loadedUrl(page);
        // The page URL carries JSON after "&param="; that marker is 7 characters long, so the
        // substring starts at the JSON's opening brace.
        String saved = new JSONObject(url.substring(url.indexOf("&param=") + 7)).getString("savingAccounts");
        JSONObject savedAccount = new JSONArray(saved).getJSONObject(0);
        assertEquals(account.name, savedAccount.getString("username"));
        // The saved JSON holds the flag as the string "false", not as a boolean.
        assertEquals("false", savedAccount.getString("autoLogin"));
    }

    @Test
    public void logoutBeforeLoginStopsTheSavedAutoLogin() throws Exception {
        MainActivity game = startGame();
        SdkServer.Account account = newAccount(null);
        // Saved by an earlier run of the game.
        PreferenceStore.saveString(game, "JL_saving_accounts", new JSONArray().put(new JSONObject()
                .put("username", account.name).put("token", "t").put("autoLogin", "true")
                .put("loginType", "0").put("time", "0")).toString());
        // The saved entry has autoLogin "true", and no login happens before this logout click. The
        // check below therefore shows that logout alone clears the flag.
        game.findViewById(R.id.multiply).performClick();

        assertTrue(ShadowToast.showedToast("退出登录成功"));
        String url = loadedUrl(started(game, SdkNetActivity.class));
        String saved = new JSONObject(url.substring(url.indexOf("&param=") + 7)).getString("savingAccounts");
        assertEquals("false", new JSONArray(saved).getJSONObject(0).getString("autoLogin"));
    }

    @Test
    public void userCenterOpensWithTheSession() throws Exception {
        MainActivity game = startGame();
        SdkServer.Account account = newAccount(null);
        login(game, account.name);
        JiuLiDispatchSdk.getInstance().openUserCenter(game);
        SdkNetActivity center = started(game, SdkNetActivity.class);

        String url = loadedUrl(center);
        // The center URL must start with the server's h5 page, type swCenter and a JSON param, and
        // that param must name the logged-in account.
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/index.html?type=swCenter&param={"));
        assertTrue(url, url.contains("\"username\":\"" + account.name + "\""));
    }

    @Test
    public void logoutOnTheUserCenterReachesTheGamesListener() throws Exception {
        MainActivity game = startGame();
        SdkServer.Account account = newAccount(null);
        login(game, account.name);
        JiuLiDispatchSdk.getInstance().openUserCenter(game);
        // The page itself sends logout. The game's listener must then show its toast, the login
        // page must open again, and the float view must go away.
        pageOpens(started(game, SdkNetActivity.class), "logout?");

        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("退出登录回调成功")));
        started(game, SdkNetActivity.class);
        assertTrue(Screen.waitFor(() -> !FloatWindowManager.isFloatViewShowing()));
    }

    /**
     * With anti-addiction on, a pay after a logout finds no real-name state in the session and asks
     * for it (the player of the account logs in, closes the login page that follows the logout, then pays).
     */
    private static RealNameView realNameForm(SdkServer.Account account) throws InterruptedException {
        // Switched on before the game starts, so every request in this flow sees it.
        server.antiAddiction = true;
        MainActivity game = startGame();
        login(game, account.name);
        game.findViewById(R.id.multiply).performClick();
        // Closing the login page that followed the logout leaves no session state before the pay
        // click.
        pageOpens(started(game, SdkNetActivity.class), "close?");
        game.findViewById(R.id.right).performClick();
        assertTrue(Screen.waitFor(() -> Screen.dialog() instanceof RealNameDialog));
        assertTrue(ShadowToast.showedToast("您的账号还未实名认证，请认证后再试"));
        // Searches the decor view of the dialog that is showing for the form.
        return Screen.find(Screen.dialog().getWindow().getDecorView(), RealNameView.class);
    }

    @Test
    public void realNameFormVerifiesTheUser() throws Exception {
        SdkServer.Account account = newAccount(null);
        RealNameView form = realNameForm(account);
        form.nameInput.setText("张三");
        // A well-formed 18-character id; the form must then hide and the server must mark the
        // account real-named.
        form.idInput.setText("110101199003071233");
        form.confirmButton.performClick();

        assertTrue(Screen.waitFor(() -> !form.isShown()));
        assertTrue(account.realNamed);
    }

    @Test
    public void realNameFormGivesTheServersRefusal() throws Exception {
        RealNameView form = realNameForm(newAccount(null));
        form.nameInput.setText("张三");
        // Only 14 characters, so the server refuses it and the form stays open with the server's
        // message.
        form.idInput.setText("11010119900307");
        // The player takes a second to type; the SDK drops a toast within a second of the last.
        Thread.sleep(1000);
        form.confirmButton.performClick();

        assertTrue(Screen.waitFor(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(form.isShown());
    }

    @Test
    public void realNameInfoGivesTheGameTheAge() throws Exception {
        MainActivity game = startGame();
        login(game, newAccount("110101199003071233").name);
        Results<Bundle> result = new Results<>();
        JiuLiDispatchSdk.getInstance().getRealNameInfo(game, result);

        assertTrue(Screen.waitFor(result::answered));
        // Whole years from the birth date of the id card the account was created with up to today,
        // so the expectation stays right as years pass.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        assertEquals(age, result.successes.get(0).getInt("Age"));
    }

    @Test
    public void refusedRealNameInfoGivesTheGameTheServersMessage() throws Exception {
        MainActivity game = startGame();
        login(game, newAccount(null).name);
        // Makes the server refuse user/realNameState with this message, which the game must
        // receive unchanged as the failure's message.
        server.refusals.put("user/realNameState", "实名信息查询失败");
        Results<Bundle> result = new Results<>();
        JiuLiDispatchSdk.getInstance().getRealNameInfo(game, result);

        assertTrue(Screen.waitFor(result::answered));
        assertEquals("实名信息查询失败", result.failures.get(0).getMsg());
    }
}
