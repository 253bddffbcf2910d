/*
 * Robolectric tests that launch SplashActivity with the package's launch intent and follow where
 * it leads: Home, or OnboardingActivity when the stored "find"/"state" values call for permission
 * checks and the overlay permission is missing. setUp clears TheseHarlo's static start-up flags
 * and saves the JVM's default ProxySelector; serveConfig sends all HTTP through that selector to a
 * local ConfigServer, and tearDown restores the selector and stops the server. runSplash advances
 * the main looper in six-second steps until the splash starts a screen, then destroys the splash.
 * Analytics events are read back from log tag "Analytics".
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.activities.OnboardingActivity;
import amplified.bible.free.OFFLINE.activities.SplashActivity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/** A user starts the app: the splash, the remote configuration, the intro screen, then Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Gives each test a fresh directory for the served JSON, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private SharedPreferences prefs;
    /**
     * Saved because serveConfig replaces the process-wide default and tearDown must put it back.
     */
    private ProxySelector systemProxy;
    /**
     * Set only by serveConfig and null otherwise; tearDown checks for null before stopping it.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("BiblePreferences", 0);
        // a new process: start-up not done yet
        TheseHarlo.splashReady = false;
        // These flags are static, so they are reset by hand before each test.
        TheseHarlo.splashAdEnabled = false;
        systemProxy = ProxySelector.getDefault();
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(systemProxy);
        if (server != null) server.stop(0);
    }

    @Test
    public void firstStartOpensHomeAndALaterStartToo() throws Exception {
        Intent next = runSplash(startSplash());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The "Ref" extra records which screen opened Home.
        assertEquals("Splash", next.getStringExtra("Ref"));
        // vyxmdzSacrifi is expected to be true once the first start has run.
        assertTrue(prefs.getBoolean("vyxmdzSacrifi", false));
        // With nothing filling the splash ad, the no-fill error is logged as an analytics event.
        assertTrue(analyticsLog().contains("event Admob / Splash / Error: No fill."));

        next = runSplash(startSplash());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // timesApp counts both starts.
        assertEquals(2, prefs.getInt("timesApp", 0));
    }

    @Test
    public void configServerValuesAreStoredAndChangeTheNextStart() throws Exception {
        serveConfig("{\"run\": 0, \"natives\": 1, \"inters\": 1, \"exits\": 1, \"find\": 1, \"toolbar\": 1,"
                + " \"nat\": 1, \"state\": 1, \"store\": 1, \"video\": 0, \"shortcut\": 1, \"tool_prompt\": 1,"
                + " \"call_prompt\": 1, \"first_inter\": 3, \"other_inter\": 5, \"splash\": 0}");
        ActivityController<SplashActivity> splash = startSplash();
        // Polls up to 500 × 20 ms, about 10 s, until "splash" is stored, since the response
        // arrives on other threads and is handed to the main looper.
        for (int i = 0; i < 500 && !prefs.contains("splash"); i++) idleMain(20);
        assertEquals(1, prefs.getInt("find", 0));
        // The default 1 differs from the served 0, so only a stored value passes.
        assertEquals(0, prefs.getInt("splash", 1));
        assertEquals(1, prefs.getInt("store", 0));
        assertFalse(prefs.getBoolean("isPurchased", false));
        runSplash(splash);
        server.stop(0);
        // Set to null so that tearDown does not stop the server a second time.
        server = null;

        // the next start checks permissions (find/state 1): the overlay is missing, so the intro
        ShadowLog.clear();
        Intent next = runSplash(startSplash());
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // The default true means the extra must be present and false.
        assertFalse(next.getBooleanExtra("Perm_Overlay", true));
        assertFalse(analyticsLog().contains("event Admob / Splash / Error: No fill."));
        assertEquals(2, prefs.getInt("timesPerm", 0));

        // after two intros a start opens Home even with the permission still missing
        next = runSplash(startSplash());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void introAsksForTheMissingPermissionThenOpensHome() throws Exception {
        // Seeds the permission-check values directly, without the configuration server.
        prefs.edit().putInt("find", 1).putInt("state", 1).apply();
        Intent next = runSplash(startSplash());
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

        // The intro is built from the intent the splash sent, so it gets the same extras.
        OnboardingActivity intro = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        assertTrue(((TextView) intro.findViewById(R.id.introMissing)).getText().toString()
                .contains(intro.getString(R.string.intro_overlay)));
        intro.findViewById(R.id.introAllow).performClick();
        Intent settings = shadowOf(intro).getNextStartedActivity();
        // Allow opens the overlay permission screen for this package through a "package:" URI.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        intro.findViewById(R.id.introContinue).performClick();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("IntroActivity", home.getStringExtra("Ref"));
        // Continue opens Home with "Ref" set to "IntroActivity" and finishes the intro.
        assertTrue(intro.isFinishing());

        // the user granted the overlay: a later start opens Home
        ShadowSettings.setCanDrawOverlays(true);
        next = runSplash(startSplash());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineTheStartStillReachesHome() throws Exception {
        // A null active network leaves the app offline, so no "session" event may be logged.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent next = runSplash(startSplash());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(analyticsLog().contains("session"));
    }

    @Test
    public void returningToTheSplashGoesOnToHome() throws Exception {
        ActivityController<SplashActivity> splash = startSplash();
        splash.pause().stop();
        // Restart and resume come before any looper idling, so Home must be started by the return
        // itself, not by the splash delay.
        splash.restart().resume();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("Ref"));
        assertTrue(splash.get().isFinishing());
        // runSplash is not used here, so the splash is destroyed by hand.
        splash.pause().stop().destroy();
    }

    @Test
    public void aPauseDuringTheSplashDelayStillLeadsHome() throws Exception {
        ActivityController<SplashActivity> splash = startSplash();
        // A pause and resume in the middle of the delay must not stop the splash from leading on.
        splash.pause().resume();
        Intent next = runSplash(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theAppStartsWhenNoProcessEntryMatches() throws Exception {
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        // onCreate runs again so that the application's start-up sees the empty process list.
        app.onCreate();
        Intent next = runSplash(startSplash());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Starts the launcher as the user does. */
    private ActivityController<SplashActivity> startSplash() {
        // The package manager's launch intent carries the launcher action and category a user's
        // tap would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    /** Lets the splash run its course (its delay, then its checks) and returns the screen it opened. */
    private Intent runSplash(ActivityController<SplashActivity> splash) throws InterruptedException {
        // Real time first, so that answers from other threads can reach the looper.
        idleMain(200);
        Intent next = null;
        // At most 10 steps of 6 s of looper time, 60 s in all; the loop ends as soon as a started
        // screen appears.
        for (int i = 0; i < 10 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        return next;
    }

    /** Volley answers from its own threads onto the main looper. */
    private static void idleMain(long millis) throws InterruptedException {
        // A real sleep lets other threads post their results, and idle then runs everything
        // queued.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String analyticsLog() {
        StringBuilder log = new StringBuilder();
        // One message per line, so contains checks can match any single event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) log.append(item.msg).append('\n');
        return log.toString();
    }

    /**
     * Serves the JSON on a free loopback port and routes the app's HTTP there through the JVM's
     * proxy setting, so the request goes to R.string.damalekLackin's address as the app builds it.
     */
    private void serveConfig(String json) throws IOException {
        File dir = folder.newFolder();
        // The file is named after the package, "<package>.json", in a fresh folder.
        Files.write(new File(dir, app.getPackageName() + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; getAddress then reports the port actually
        // bound.
        server = ConfigServer.start(0, dir);
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getAddress().getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, whatever its scheme or host, gets the same HTTP proxy to the local
                // server.
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }
}
