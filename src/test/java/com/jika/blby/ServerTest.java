package com.jika.blby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;
import com.tortemex.miaole.report2.SensorPoller;
import com.tortemex.clogic.in.onekey.SwSyOneKeyImpLoader;
import com.tortemex.miaole.floatwindow.FloatWindowManager;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.Permission;
import java.lang.reflect.Modifier;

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
        // The float view goes with the process, and with it the timer of its idle animation.
        if (FloatWindowManager.isFloatViewShowing()) {
            FloatWindowManager.removeFloatView(RuntimeEnvironment.getApplication(), true);
        }
        // What else the SDK keeps for the process: the float view, the one-key login, the time of
        // the last toast and the preferences it opened.
        for (Class<?> holder : new Class<?>[]{FloatWindowManager.class, SwSyOneKeyImpLoader.class, ToastUtil.class,
                PreferenceStore.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    field.set(null, type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null);
                }
            }
        }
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

    /** Waits until the activity starts one of the type, then brings that one up as Android would. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        boolean found = Screen.waitFor(() -> {
            intent[0] = shadowOf(from).getNextStartedActivity();
            return intent[0] != null && intent[0].getComponent() != null
                    && type.getName().equals(intent[0].getComponent().getClassName());
        });
        if (!found) {
            throw new AssertionError(type.getSimpleName() + " not started");
        }
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }
}
