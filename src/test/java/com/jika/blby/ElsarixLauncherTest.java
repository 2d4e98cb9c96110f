/*
 * Launches JiuLiStarterActivity of the SW build and follows it to MainActivity. Without recorded
 * consent it loads the consent page into its webView; pageOpens answers the page with agree? or
 * noAgree?, while load errors sent by hand through the WebViewClient's callbacks bring up native
 * consent dialogs instead. With consent recorded it skips the page. assertInGame checks the common
 * end: MainActivity started, the launcher finishing and consent saved. needRequirePermission shows
 * whether the chosen path asks for permissions.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elsarix.template.JiuLiStarterActivity;
import com.melvelor.template.MainActivity;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.package_.privacy.PrivacyGuideView;
import com.tortemex.miaole.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

/**
 * The elsarix launcher of the SW build: the consent page's answers, the native consent dialogs
 * when the page fails to load, and on to the game activity its meta-data names.
 */
@Config(application = PlatformApp.Sw.class)
public class ElsarixLauncherTest extends ServerTest {

    /** The manifest's Application records consent at every start; a first launch has none. */
    @Before
    public void firstLaunch() throws Exception {
        // Consent is reset to false before each test so the launcher starts at the consent page;
        // givenConsentGoesStraightToTheGame sets it back to true itself.
        PreferenceStore.saveBoolean(RuntimeEnvironment.getApplication(), "HadShowInfoAgree", false);
    }

    private static JiuLiStarterActivity launch() {
        return Robolectric.buildActivity(JiuLiStarterActivity.class).setup().get();
    }

    /** The WebView's request of the page at the URL. */
    private static WebResourceRequest pageRequest(String url) {
        // A main-frame GET for the page URL with no headers, passed to the WebViewClient's error
        // callbacks as the failed request.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** Asserts that the launcher went on to the game and finished. */
    private static void assertInGame(JiuLiStarterActivity starter) {
        // The next started intent must target MainActivity, the game activity the launcher opens.
        Intent next = shadowOf(starter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(starter.isFinishing());
        // Reaching the game records consent, so the next launch goes straight to the game.
        assertTrue(PreferenceStore.loadBoolean(starter, "HadShowInfoAgree"));
    }

    @Test
    public void pageAgreeOpensTheGame() throws Exception {
        JiuLiStarterActivity starter = launch();
        String url = shadowOf(starter.webView).getLastLoadedUrl();
        // The consent page is the test H5 page of type swStartInfo with rebateOpen=false.
        assertTrue(url, url.contains("/h5/test/index.html?type=swStartInfo&rebateOpen=false&param="));
        pageOpens(starter, "agree?");
        assertInGame(starter);
        // Agreeing on the page makes the dispatch SDK ask for permissions; noAgree? leaves them
        // unrequested.
        assertTrue(JiuLiDispatchSdk.getInstance().needRequirePermission());
    }

    @Test
    public void pageNoAgreeOpensTheGameWithoutPermissions() throws Exception {
        JiuLiStarterActivity starter = launch();
        pageOpens(starter, "noAgree?");
        assertInGame(starter);
        assertFalse(JiuLiDispatchSdk.getInstance().needRequirePermission());
    }

    @Test
    public void pageLoadErrorShowsTheNativeDialogsOnce() throws Exception {
        JiuLiStarterActivity starter = launch();
        // The page fails to load (connection refused), and the WebView reports it twice.
        WebResourceRequest request = pageRequest(shadowOf(starter.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(starter.webView).getWebViewClient();
        // The first failure is a connection error; the HTTP 502 that follows is a second report of
        // the same page.
        client.onReceivedError(starter.webView, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        client.onReceivedHttpError(starter.webView, request,
                new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        // Two error reports still give exactly one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Declining opens the permission explanation, and the game is not started yet.
        Screen.tap(starter, "暂不使用");
        assertTrue(Screen.texts(Screen.top(starter)).contains("权限使用说明"));
        assertNull(shadowOf(starter).peekNextStartedActivity());
        // Confirming the explanation opens the game, but without permissions.
        Screen.tap(starter, "我已阅读");
        assertInGame(starter);
        assertFalse(JiuLiDispatchSdk.getInstance().needRequirePermission());
    }

    @Test
    public void theConsentDialogsAgreementLinkShowsTheAgreementUnderItsTitle() throws Exception {
        JiuLiStarterActivity starter = launch();
        // An HTTP error alone brings up the consent dialog with its PrivacyGuideView.
        shadowOf(starter.webView).getWebViewClient().onReceivedHttpError(starter.webView,
                pageRequest(shadowOf(starter.webView).getLastLoadedUrl()),
                new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        TextView guide = Screen.find(Screen.top(starter), PrivacyGuideView.class).contentText;
        ((Spanned) guide.getText()).getSpans(0, guide.length(), ClickableSpan.class)[0].onClick(guide);
        ShadowLooper.idleMainLooper();

        // A width above 0 shows that the agreement title view is laid out in the top window.
        assertTrue(Screen.find(Screen.top(starter), "注册协议").getWidth() > 0);
    }

    @Test
    public void givenConsentGoesStraightToTheGame() throws Exception {
        PreferenceStore.saveBoolean(RuntimeEnvironment.getApplication(), "HadShowInfoAgree", true);
        JiuLiStarterActivity starter = launch();
        // With consent given the launcher creates no webView and goes on at once.
        assertNull(starter.webView);
        assertInGame(starter);
    }
}
