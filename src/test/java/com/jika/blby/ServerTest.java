package com.jika.blby;

import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;
import com.tortemex.miaole.report2.SensorPoller;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;

import sdkserver.SdkServer;

/**
 * Base of the job tests: the stand-in server runs on 127.0.0.1 and the SDK is pointed at it, as
 * the README's setting says. Each test class runs in a process of its own (see pom.xml); after
 * each test the SDK's singletons and its cached preferences are dropped, as they would be with the
 * app's process.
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
        for (Class<?> singleton : new Class<?>[]{JiuLiDispatchSdk.class, SessionManager.class, CpsPlugin.class, SensorPoller.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PreferenceStore.preferences = null;
    }

    /** Opens the demo game as its launcher would, accepts the device prompt and waits for init. */
    protected static MainActivity startGame() throws InterruptedException {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(game, "确定");
        Screen.waitFor(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        return game;
    }

    /**
     * Runs the action with System.exit held back (the test process must live on) and returns the
     * status the app asked to exit with, or null when it asked for none.
     */
    @SuppressWarnings("removal")
    protected static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ") held back by the test");
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
