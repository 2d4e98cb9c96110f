/*
 * Tests one-key login with the server's flash-login app id set before each test, the carrier token
 * taken from OneKeyLoginManager.carrierToken and the game's middle button starting the login. A
 * successful login leaves the account saved on the device, so a later login call goes through
 * AutoLoginDialog and tokenLogin instead. Switching account on that dialog, a failed one-key login
 * and the other-ways link each open SdkNetActivity. Each test instance takes a new phone number
 * from the static counter, so accounts made by earlier tests in the same run don't collide.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.onekey.SwSyOneKeyImpLoader;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.miaole.dialog.AutoLoginDialog;
import com.tortemex.sdk.entity.response.ResponseLoginData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * One-key login with the platform jiuli: switched on by the server's syAppId, the carrier's token
 * goes to the server's flash login; the account is kept, so the next login goes the saved-token way.
 */
public class OneKeyLoginTest extends ServerTest {
    /**
     * Static so it survives JUnit's new instance per test; the increment in phone's initializer
     * gives 13800000001 to the first instance, 13800000002 to the second.
     */
    private static int phones;
    /** This test's phone number. */
    private final String phone = "1380000000" + ++phones;

    @Before
    public void switchOn() {
        // Set in @Before so it is in place before any test starts the game, which is when one-key
        // login gets switched on.
        server.flashLoginAppId = "sy-demo-app";
    }

    /** Starts the game and waits until one-key login is on. */
    private static MainActivity startOneKeyGame() throws InterruptedException {
        MainActivity game = startGame();
        // After this wait the middle button triggers one-key login as soon as a test clicks it.
        assertTrue(Screen.waitFor(SwSyOneKeyImpLoader::isOpenShanYan));
        return game;
    }

    /** The game's login button; the carrier hands out a token for the phone. */
    private void oneKeyLogin(MainActivity game) throws InterruptedException {
        // The test server issues the token for this phone, so its flashLogin can map the token
        // back to the account.
        OneKeyLoginManager.carrierToken = server.issueFlashToken(phone);
        game.findViewById(R.id.middle).performClick();
        // The button path reports to the game by toast, so the wait is on the latest toast text.
        assertTrue(Screen.waitFor(() -> "SDK登录验证成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** How many user/ac requests the server got with the value. */
    private static long sent(String ac, String key, String value) {
        // Counts the recorded user requests of that action whose key holds the value; value.equals
        // is used, so a request lacking the key simply isn't counted.
        return server.requests("user", ac).stream().filter(r -> value.equals(r.get(key))).count();
    }

    @Test
    public void oneKeyLoginReachesTheGame() throws Exception {
        MainActivity game = startOneKeyGame();
        oneKeyLogin(game);

        // Exactly one flashLogin with the issued token and no activity started, so no login page
        // was opened along the way.
        assertEquals(1, sent("flashLogin", "token", OneKeyLoginManager.carrierToken));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void nextLoginGoesTheSavedTokenWay() throws Exception {
        MainActivity game = startOneKeyGame();
        oneKeyLogin(game);
        Results<ResponseLoginData> login = new Results<>();
        JiuLiDispatchSdk.getInstance().login(game, login);

        assertTrue(Screen.waitFor(() -> Screen.dialog() instanceof AutoLoginDialog));
        // The dialog shows the saved account's phone before logging in with it.
        assertTrue(Screen.texts(Screen.top(game)).contains(phone));
        assertTrue(Screen.waitWithClock(() -> !login.successes.isEmpty()));
        ResponseLoginData data = login.successes.get(0);
        assertEquals(server.account(phone).rid, data.getUid());
        // The uid, time and vsign handed to the game must pass the server's own sign check, as a
        // game server verifying the login would require.
        assertTrue(SdkServer.checkLoginSign(data.getUid(), data.getTime(), data.getVsign()));
        // One tokenLogin under the phone shows the saved token was used, not another one-key
        // login.
        assertEquals(1, sent("tokenLogin", "username", phone));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void refusedTokensReachTheGame() throws Exception {
        MainActivity game = startOneKeyGame();
        // A token the server never issued: the login fails with the server's message instead of
        // opening another page.
        OneKeyLoginManager.carrierToken = "expired-token";
        Results<ResponseLoginData> oneKey = new Results<>();
        JiuLiDispatchSdk.getInstance().login(game, oneKey);
        assertTrue(Screen.waitFor(oneKey::answered));
        assertEquals("一键登录token无效", oneKey.failures.get(0).getMsg());

        oneKeyLogin(game);
        // Set only after a real one-key login, so the account is saved and the next login takes
        // the tokenLogin path that this refusal hits.
        server.refusals.put("user/tokenLogin", "登录已失效，请重新登录");
        Results<ResponseLoginData> savedToken = new Results<>();
        JiuLiDispatchSdk.getInstance().login(game, savedToken);
        assertTrue(Screen.waitWithClock(savedToken::answered));
        assertEquals("登录已失效，请重新登录", savedToken.failures.get(0).getMsg());
    }

    @Test
    public void switchingAccountOnTheAutoLoginOpensTheLoginPage() throws Exception {
        MainActivity game = startOneKeyGame();
        oneKeyLogin(game);
        OneKeyLoginManager.pickCustomView = true;
        game.findViewById(R.id.middle).performClick();
        assertTrue(Screen.waitFor(() -> Screen.dialog() instanceof AutoLoginDialog));
        Screen.tap(game, "切换账号");

        assertTrue(Screen.waitWithClock(() -> shadowOf(game).peekNextStartedActivity() != null));
        started(game, SdkNetActivity.class);
        // No tokenLogin for the phone: switching account leaves the saved-token login unsent and
        // opens the login page.
        assertEquals(0, sent("tokenLogin", "username", phone));
    }

    @Test
    public void failedOneKeyLoginOpensTheLoginPage() throws Exception {
        MainActivity game = startOneKeyGame();
        // failLogin makes OneKeyLoginManager report a failed login, after which the login page is
        // opened.
        OneKeyLoginManager.failLogin = true;
        game.findViewById(R.id.middle).performClick();

        started(game, SdkNetActivity.class);
    }

    @Test
    public void otherWaysLinkOpensTheLoginPage() throws Exception {
        MainActivity game = startOneKeyGame();
        // With no saved account the one-key page comes up, and pickCustomView has it take the
        // other-ways link.
        OneKeyLoginManager.pickCustomView = true;
        game.findViewById(R.id.middle).performClick();

        started(game, SdkNetActivity.class);
    }
}
