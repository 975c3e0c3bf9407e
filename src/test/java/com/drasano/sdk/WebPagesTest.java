/*
 * Robolectric tests for the in-game web pages: CustomTabsActivity opened through static calls, its
 * WebView fallback, deep links back into the app and the cross-sell dialog. Each test drives the
 * static entry points against a fresh activity set as UnityPlayer.currentActivity, then checks
 * what the game heard.
 */
package com.drasano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zaltaza.a3k.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // Its session is static, so one left open by an earlier test would carry over into this
        // one.
        CustomTabsActivity.stopActivity();
        // Clears the log so that sentToGame returns only this test's messages.
        ShadowLog.reset();
    }

    /**
     * Each message sent to the game appears as a log item under the tag Unity. The list holds
     * their texts in order.
     */
    static List<String> sentToGame() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private CustomTabsActivity openSession() {
        // Builds the session from the intent the game activity last started, the way the system
        // would.
        return Robolectric.buildActivity(CustomTabsActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void addApp(String packageName, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    /**
     * Gives one package both things CustomTabsHelper.getPackageNameToUse checks: an activity for
     * http VIEW intents and a service answering the Custom Tabs action.
     */
    private void addCustomTabsBrowser() {
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        addApp("com.browser", http);
        ComponentName service = new ComponentName("com.browser", "com.browser.Tabs");
        shadowOf(game.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(game.getPackageManager()).addIntentFilterForService(service, new IntentFilter(CustomTabsHelper.ACTION_CUSTOM_TABS_CONNECTION));
    }

    @Test
    public void urlWithoutSchemeOpensInWebViewAndGameHearsTheEndOnce() {
        CustomTabsActivity.startActivityWithUrl("example.com/news");
        CustomTabsActivity session = openSession();
        assertEquals("http://example.com/news", shadowOf(session.mWebview).getLastLoadedUrl());

        // A market link leaves the WebView: the method returns true and a VIEW intent for the link
        // is started. An https link stays in the WebView and returns false.
        assertTrue(shadowOf(session.mWebview).getWebViewClient().shouldOverrideUrlLoading(session.mWebview, "market://details?id=com.other"));
        Intent view = shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.other", view.getDataString());
        assertFalse(shadowOf(session.mWebview).getWebViewClient().shouldOverrideUrlLoading(session.mWebview, "https://example.com/next"));
        // From here startActivity fails when nothing resolves the intent, yet an unknown scheme
        // still returns true without throwing.
        shadowOf(game.getApplication()).checkActivities(true);
        assertTrue(shadowOf(session.mWebview).getWebViewClient().shouldOverrideUrlLoading(session.mWebview, "unknown://page"));

        assertTrue(sentToGame().isEmpty());
        // Nothing is sent while the page is open. Stopping finishes the session, and only its
        // destruction sends the single finish message.
        CustomTabsActivity.stopActivity();
        assertTrue(session.isFinishing());
        session.onDestroy();
        assertEquals(1, sentToGame().size());
        assertEquals("SWAccessManager.OnWebViewFinished: ", sentToGame().get(0));
    }

    @Test
    public void customTabsBrowserGetsTheUrlUnlessTheGameAsksForTheWebView() {
        addCustomTabsBrowser();
        CustomTabsActivity.startActivityWithUrl("https://example.com/shop");
        CustomTabsActivity session = openSession();
        // With a Custom Tabs browser installed, the URL goes to that browser with a session extra
        // and the keep-alive intent from CustomTabsHelper.addKeepAliveExtra. No WebView is made,
        // and the session finishes at once.
        Intent tab = shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/shop", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        Intent keepAlive = tab.getParcelableExtra("android.support.customtabs.extra.KEEP_ALIVE");
        assertEquals(KeepAliveService.class.getName(), keepAlive.getComponent().getClassName());
        assertNull(session.mWebview);
        assertTrue(session.isFinishing());
        session.onDestroy();
        assertEquals("SWAccessManager.OnWebViewFinished: ", sentToGame().get(0));

        // Passing false asks for the WebView even though the browser is installed.
        CustomTabsActivity.startActivityWithUrl("https://example.com/shop", false);
        assertEquals("https://example.com/shop", shadowOf(openSession().mWebview).getLastLoadedUrl());
    }

    @Test
    public void otherSchemeOpensNothingAndEndsAtOnce() {
        // A scheme like ftp starts nothing and reports the end at once.
        CustomTabsActivity.startActivityWithUrl("ftp://example.com/file");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("SWAccessManager.OnWebViewFinished: ", sentToGame().get(0));
    }

    @Test
    public void deepLinkBringsLauncherForwardEndsSessionAndTellsTheGame() {
        CustomTabsActivity.startActivityWithUrl("example.com");
        CustomTabsActivity session = openSession();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gokumuso://reward?id=7"));
        // The deep link activity brings SplashActivity forward and finishes both itself and the
        // open session. When destroyed, it passes the full link to the game as the last message.
        DeepLinkingActivity deepLink = Robolectric.buildActivity(DeepLinkingActivity.class, link).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(deepLink).getNextStartedActivity().getComponent().getClassName());
        assertTrue(session.isFinishing());
        assertTrue(deepLink.isFinishing());
        deepLink.onDestroy();
        assertEquals("SWAccessManager.OnHandleWebview: gokumuso://reward?id=7", sentToGame().get(sentToGame().size() - 1));
    }

    /**
     * Shows the dialog, clicks the positive button and idles the main looper so posted work runs,
     * then returns what the game activity started.
     */
    private Intent xSellOk(String url, String deeplink) {
        XSellManager.showXSellDialogPopup("New game", "Try it", url, deeplink);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void crossSellOpensInstalledAppThenDeeplinkThenUrl() {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addApp("com.other.game", launcher);
        assertEquals("com.other.game", xSellOk("example.com", "com.other.game").getComponent().getPackageName());
        assertEquals("othergame://open", xSellOk("example.com", "othergame://open").getDataString());
        assertEquals("http://example.com", xSellOk("example.com", "").getDataString());

        XSellManager.showXSellDialogPopup("New game", "Try it", "example.com", "com.other.game");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
