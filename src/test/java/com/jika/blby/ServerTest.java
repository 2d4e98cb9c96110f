package com.jika.blby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.webkit.WebView;

import com.alrerix.cbase.SWOutSdk;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cy.cpssdk.CyCpsSdk;
import com.melvelor.template.MainActivity;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.clogic.in.helper.plugin.cps.CpsPlugin;
import com.tortemex.clogic.in.onekey.SwSyOneKeyImpLoader;
import com.tortemex.clogic.in.sdknet.SdkNetActivity;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.floatwindow.FloatWindowManager;
import com.tortemex.miaole.report3.ResultPoster;
import com.tortemex.miaole.report2.SensorPoller;
import com.tortemex.miaole.util.PreferenceStore;
import com.tortemex.miaole.util.SessionManager;
import com.tortemex.miaole.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import sdkserver.SdkServer;

/**
 * Base of the job tests: each test gets a fresh stand-in server on 127.0.0.1 (its settings,
 * accounts and records start anew) and the SDK is pointed at it, as the README's setting says.
 * Each test class runs in a process of its own (see pom.xml); after each test, once the SDK's
 * requests have ended, its static state is dropped, as it would be with the app's process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static SdkServer server;

    /**
     * Classes whose static fields (all starting null, 0 or false) live as long as the app's process:
     * the SDK's, and those of the stand-ins of the SDKs it drives (their singletons and switches).
     */
    private static final Class<?>[] PROCESS_STATE = {JiuLiDispatchSdk.class, SessionManager.class,
            CpsPlugin.class, SensorPoller.class, SwSyOneKeyImpLoader.class, PreferenceStore.class,
            ToastUtil.class, FloatWindowManager.class, com.tortemex.miaole.floatwindow2.FloatWindowManager.class,
            com.tortemex.miaole.event.ApiClient.class, JiuLiApplication.class,
            SWOutSdk.class, Sdk.class, User.class, Payment.class, Extend.class, OneKeyLoginManager.class,
            CyCpsSdk.class, ATRewardVideoAd.class};

    /**
     * The SDK's thread pools. A request still under way when a test ends would run on into the
     * next test with this one's context: building its parameters, say, sets PreferenceStore's
     * preferences again, to this test's, before the next test's app starts.
     */
    private static final Class<?>[] POOLS = {com.tortemex.miaole.net.ApiClient.class,
            com.tortemex.miaole.base.ApiClient.class, ResultPoster.class};

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        System.setProperty("jiuli.server", server.baseUrl());
    }

    @After
    public void endProcess() throws Exception {
        // A request just handed to a pool thread is neither queued nor active until that thread
        // runs, so the app counts as idle only when it is seen idle several times in a row.
        int[] idleChecks = {0};
        if (!Screen.waitFor(() -> (idleChecks[0] = appIdle() ? idleChecks[0] + 1 : 0) == 4)) {
            throw new AssertionError("the app's requests did not end with the test");
        }
        // The float view goes with the process, and with it the timer of its idle animation.
        if (FloatWindowManager.isFloatViewShowing()) {
            FloatWindowManager.removeFloatView(RuntimeEnvironment.getApplication(), true);
        }
        for (Class<?> holder : PROCESS_STATE) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                }
            }
        }
        server.stop();
    }

    /** True when no request of the SDK runs or waits, and the main thread has nothing due. */
    private static boolean appIdle() {
        for (Class<?> holder : POOLS) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && ExecutorService.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    ThreadPoolExecutor pool;
                    try {
                        pool = (ThreadPoolExecutor) field.get(null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                    if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                        return false;
                    }
                }
            }
        }
        return ShadowLooper.shadowMainLooper().isIdle();
    }

    /** Opens the demo game as its launcher would, accepts the device prompt and waits for init. */
    protected static MainActivity startGame() throws InterruptedException {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.tap(game, "确定");
        Screen.waitFor(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        return game;
    }

    /**
     * Logs in from the game's login button with the account of that name (registered with the
     * password "secret" when the server has none): waits for the SDK's H5 login page and plays the
     * page's answer, as the page does after a successful login.
     */
    protected static SdkServer.Account login(MainActivity game, String name) throws InterruptedException {
        SdkServer.Account account = server.account(name) != null ? server.account(name)
                : server.createAccount(name, "secret", null);
        Screen.tap(game, "登录");
        pageOpens(started(game, SdkNetActivity.class), "loginCallback?" + server.loginCallbackParam(name, account.password));
        if (!Screen.waitFor(() -> ShadowToast.showedToast("SDK登录验证成功"))) {
            throw new AssertionError(name + " not logged in");
        }
        return account;
    }

    /** Plays the SDK's H5 page: it opens jiuliclient:method?param, which the activity's WebViewClient takes. */
    protected static void pageOpens(Activity page, String call) {
        pageLoads(page.getWindow(), "jiuliclient:" + call);
    }

    /**
     * Plays the page in the window (an activity's or a dialog's): it navigates to the URL, which
     * its WebView's client takes; then the main thread runs what that posted, as after a tap.
     */
    protected static void pageLoads(Window window, String url) {
        WebView web = Screen.find(window.getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        ShadowLooper.idleMainLooper();
    }

    /** The URL the activity's page last loaded. */
    protected static String loadedUrl(Activity page) {
        return shadowOf(Screen.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The JSON the SDK put after "&param=" on the URL of the page (the pay page's order, say), decoded. */
    protected static String pageParam(Activity page) {
        String url = loadedUrl(page);
        return URLDecoder.decode(url.substring(url.indexOf("&param=") + 7), StandardCharsets.UTF_8);
    }

    /** The order the server took last. */
    protected static SdkServer.Order lastOrder() {
        List<SdkServer.Order> orders = server.orders();
        return orders.get(orders.size() - 1);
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
