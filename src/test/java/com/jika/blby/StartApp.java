package com.jika.blby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvelor.template.JiuLiStarterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * Starts the program in its host the way Android does: the manifest's Application, the launcher
 * activity and on to the game, with the stand-in server on 127.0.0.1. It prints what the screen
 * shows at each step and accepts the first-start prompts as a user would. A start, not a test:
 * run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        System.setProperty("jiuli.server", server.baseUrl());
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

        Activity launcher = Robolectric.buildActivity(JiuLiStarterActivity.class).setup().get();
        show(launcher);
        Screen.tap(launcher, "同意");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show(launcher);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(game);
        Screen.tap(game, "确定");
        Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        show(game);
        server.stop();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("   screen: " + Screen.texts(Screen.top(activity)));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast:  " + ShadowToast.getTextOfLatestToast());
        }
    }
}
