/*
 * Runs the demo app's starter activity under Robolectric and follows it through the privacy prompt
 * and the timed splash to MainActivity. Each launch builds a new JiuLiStarterActivity, and within
 * one test an accepted prompt carries over, so a second launch shows no dialog. Declining ends the
 * process, which the test observes through exitStatus.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvelor.template.JiuLiStarterActivity;
import com.melvelor.template.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The demo app's launcher: the channel's privacy prompt, the splash, then the game. */
public class LauncherTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, so the prompt is already on
     * screen when this returns.
     */
    private static JiuLiStarterActivity launch() {
        return Robolectric.buildActivity(JiuLiStarterActivity.class).setup().get();
    }

    /** Lets the splash time run out. */
    private static void splashEnds() {
        // Advances the main looper's clock by one second and runs the delayed tasks due in that
        // time, which is when the splash starts the game.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void acceptingThePrivacyPromptLeadsToTheGame() throws Exception {
        JiuLiStarterActivity starter = launch();
        assertTrue(Screen.texts(Screen.top(starter)).contains("用户协议与隐私政策"));
        Screen.tap(starter, "同意");
        splashEnds();
        // The start is read from the starter's shadow, so the test sees the intent for
        // MainActivity without running the game.
        Intent game = shadowOf(starter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(starter.isFinishing());
    }

    @Test
    public void anAcceptedPromptIsNotAskedAgain() throws Exception {
        JiuLiStarterActivity first = launch();
        Screen.tap(first, "同意");
        splashEnds();
        // Takes the first launch's started intent off the queue, so the check below reads the one
        // the second launch started.
        shadowOf(first).getNextStartedActivity();
        JiuLiStarterActivity second = launch();
        // No dialog at all on the second launch: the earlier acceptance is remembered across
        // activity instances.
        assertNull(Screen.dialog());
        splashEnds();
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningThePromptEndsTheApp() throws Exception {
        JiuLiStarterActivity starter = launch();
        Integer status = exitStatus(() -> {
            Screen.find(Screen.top(starter), "拒绝").performClick();
            // Idling inside the lambda runs the click's posted work while exitStatus is watching,
            // so the exit it triggers is caught there.
            ShadowLooper.idleMainLooper();
        });
        // The decline path exits with status 0, and after it the splash running out must start
        // nothing.
        assertEquals(Integer.valueOf(0), status);
        assertTrue(starter.isFinishing());
        splashEnds();
        assertNull(shadowOf(starter).getNextStartedActivity());
    }
}
