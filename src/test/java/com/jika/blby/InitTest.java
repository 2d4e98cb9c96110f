package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvelor.template.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Init from the demo game: the server's activation and init answers reach the game. */
public class InitTest extends ServerTest {

    @Test
    public void initReachesTheGame() throws Exception {
        startGame();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("system", "fusionInit").size());
        // The device is activated once init has succeeded.
        assertTrue(Screen.waitFor(() -> server.requests("system", "activate").size() == 1));
    }

    @Test
    public void refusedInitGivesTheServersMessage() throws Exception {
        server.refusals.put("system/fusionInit", "游戏维护中");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(game, "确定");
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("初始化失败 == 游戏维护中")));
    }
}
