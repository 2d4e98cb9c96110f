package com.jika.blby;

import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import sdkserver.SdkServer;

/**
 * Base of the job tests: the stand-in server runs on 127.0.0.1 and the SDK is pointed at it, as
 * the README's setting says. Each test class runs in a process of its own (see pom.xml); after
 * each test the SDK's singletons are dropped, as they would be with the app's process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
        System.setProperty("jiuli.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[]{JiuLiDispatchSdk.class, SessionManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // ToastUtil drops a toast within a second of its last one, by a clock that starts anew
        // with each test.
        Field lastToast = ToastUtil.class.getDeclaredField("lastToastTime");
        lastToast.setAccessible(true);
        lastToast.setLong(null, 0);
    }

    /** Opens the demo game as its launcher would, accepts the device prompt and waits for init. */
    protected static MainActivity startGame() throws InterruptedException {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(game, "确定");
        Screen.waitFor(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        return game;
    }
}
