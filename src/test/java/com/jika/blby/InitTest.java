/*
 * Drives the SDK's init through the demo game against the test server from ServerTest, and checks
 * what reaches the game: the success toast, the server's refusal message and the H5 init answer. A
 * refusal is registered in server.refusals under its "module/action" key before the call that
 * should meet it, and cleared to let the next call through. The last test delivers the same empty
 * permission result twice and expects the callback to fire once.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.miaole.util.PermissionUtil;
import com.tortemex.sdk.entity.JiuLiInitEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Init from the demo game: the server's activation and init answers reach the game. */
public class InitTest extends ServerTest {

    @Test
    public void initReachesTheGame() throws Exception {
        startGame();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // The count is read right after startGame returns, so a repeated init request would show
        // here as 2.
        assertEquals(1, server.requests("system", "fusionInit").size());
        // The device is activated once init has succeeded.
        assertTrue(Screen.waitFor(() -> server.requests("system", "activate").size() == 1));
    }

    @Test
    public void refusedInitGivesTheServersMessage() throws Exception {
        server.refusals.put("system/fusionInit", "游戏维护中");
        // The activity is built and its 确定 prompt tapped by hand, so init only runs after the
        // refusal above is in place.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(game, "确定");
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("初始化失败 == 游戏维护中")));
    }

    @Test
    public void h5InitGivesTheServersMessageOrTheLoginLink() throws Exception {
        // A plain Activity hosts the H5 game; it is handed to the dispatch SDK's onCreate before
        // h5Init is called on it.
        Activity h5Game = Robolectric.buildActivity(Activity.class).setup().get();
        JiuLiDispatchSdk.getInstance().onCreate(h5Game);
        server.refusals.put("system/fusionInit", "游戏维护中");
        Results<Bundle> refused = new Results<>();
        JiuLiDispatchSdk.getInstance().h5Init(h5Game, new JiuLiInitEntity(), refused);
        assertTrue(Screen.waitFor(refused::answered));
        assertEquals("游戏维护中", refused.failures.get(0).getMsg());

        // With the refusals cleared the second h5Init reaches the server; a fresh Results keeps
        // the earlier failure from satisfying answered().
        server.refusals.clear();
        Results<Bundle> init = new Results<>();
        JiuLiDispatchSdk.getInstance().h5Init(h5Game, new JiuLiInitEntity(), init);
        assertTrue(Screen.waitFor(init::answered));
        // The link is the server's base URL plus the login path, e.g. base B gives B +
        // "/h5/index.html?type=swLogin".
        assertEquals(server.baseUrl() + "/h5/index.html?type=swLogin", init.successes.get(0).getString("h5LoginLink"));
    }

    @Test
    public void aCancelledPermissionRequestIsAnsweredOnce() throws Exception {
        MainActivity game = startGame();
        List<String> answers = new ArrayList<>();
        PermissionUtil.requestPermission(game, Manifest.permission.READ_PHONE_STATE, new PermissionUtil.PermissionCallback() {
            public void onPermissionGranted() {
                answers.add("granted");
            }

            public void onPermissionDenied() {
                answers.add("denied");
            }
        });
        // Android answers a cancelled request with empty results, through the game's activity.
        game.onRequestPermissionsResult(10, new String[0], new int[0]);
        // The second, identical delivery is the duplicate case; the single "denied" asserted below
        // means the callback is dropped after its first answer.
        game.onRequestPermissionsResult(10, new String[0], new int[0]);

        assertEquals(List.of("denied"), answers);
    }
}
