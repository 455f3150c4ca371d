/*
 * Drives the settings screen the way a returning, signed-in user reaches it: Welcome, then
 * TabMain2, then the personal tab and its settings entry. Each test opens settings fresh and
 * checks one feature: the version check and the image cache clear, feedback, the about page,
 * sharing, logout and the new-version badge. A last test follows the update prompt all the way to
 * the downloaded package handed to the installer. The server's version is set through the
 * localserver.appVer system property, which is cleared after every test so the next one does not
 * inherit it.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.momopet.ui.wxapi.WXEntryActivity;
import com.sy.pet.service.UpdatedVersion;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J07, J28-J32: the settings screen as a signed-in user reaches it (Welcome, TabMain2, personal page), and the update. */
public class SetUpTest extends ServerTest {
    /**
     * Holds the server instance that HTTPS was started on. A new server is created for each test
     * class, so HTTPS is started at most once per class, on port 443.
     */
    private static LocalServer httpsOn;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); the logout test reads it later to check the current tab.
     */
    private TabMain2 main;

    @After
    public void installedVersion() {
        System.clearProperty("localserver.appVer");
    }

    /** Starts the app as a returning user: Welcome, then TabMain2 once its 2 s (and the update check) have passed. */
    private TabMain2 start() throws Exception {
        // Marks the app as already started, so Welcome goes on to TabMain2 and not to the guide.
        LoginUtil.setFirstLogin(app);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The update check is over once a version has been stored through SaveData. Waiting for
        // that keeps its answer from arriving after TabMain2 is up.
        waitFor(() -> !SaveData.getAPPVER(app).isEmpty());
        // Welcome moves on after 2 s, and advancing the looper by that much fires its delayed
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // TabMain2 is built from the Intent Welcome started, so its extras arrive as they do on a
        // phone.
        main = Robolectric.buildActivity(TabMain2.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // A second 2 s lets TabMain2's delayed work run. After it, the update prompt is showing if
        // there is one, as the update test expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    /** Signs in, starts the app and opens the settings from the personal tab. */
    private SetUp openSetUp() throws Exception {
        // Signs in first, so the personal tab and settings are reached as this user.
        signIn("设置用户");
        // R.id.d is the tab button for the personal page, whose screen tabContent then builds.
        start().findViewById(R.id.d).performClick();
        Activity page = tabContent(main);
        page.findViewById(R.id.setup).performClick();
        return Robolectric.buildActivity(SetUp.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks that the started screen is the expected one before building it, so a wrong navigation
     * fails here and names both classes.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String popupTitle() {
        // PopupWindowShow keeps the open popup in a static field. Reading it throws a
        // NullPointerException when no popup is open.
        return ((TextView) PopupWindowShow.popwindow.getContentView().findViewById(R.id.title)).getText().toString();
    }

    private static void popupTap(int id) {
        PopupWindowShow.popwindow.getContentView().findViewById(id).performClick();
    }

    @Test
    public void settingsCheckTheVersionAndClearTheImageCache() throws Exception {
        SetUp setUp = openSetUp();
        setUp.findViewById(R.id.version).performClick();
        assertEquals("当前已经是最新版本", popupTitle());
        popupTap(R.id.confirm);
        // Confirming closes the popup and clears the static field.
        assertNull(PopupWindowShow.popwindow);

        // An entry is written straight into the loader's disk cache under a made-up image URL, so
        // the clear has something to remove.
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String uri = "http://img.appservice.example:4869/cached";
        cache.save(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}), null);
        assertTrue(cache.get(uri).exists());
        setUp.findViewById(R.id.clearcache).performClick();
        assertEquals("确定清除缓存", popupTitle());
        popupTap(R.id.giveup); // labelled 确定
        assertFalse(cache.get(uri).exists());
        // The toast is read right after the tap, so the clear and its toast must happen on the
        // main thread during the click.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        SetUp setUp = openSetUp();
        setUp.findViewById(R.id.feedback).performClick();
        Feedback feedback = next(setUp, Feedback.class);
        ((EditText) feedback.findViewById(R.id.mContent)).setText("希望能加\"夜间模式\"");
        ((EditText) feedback.findViewById(R.id.mLink)).setText("QQ 12345");
        feedback.findViewById(R.id.send).performClick();
        // Sending is asynchronous, so the test waits for the success toast instead of asserting it
        // at once.
        waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheApp() throws Exception {
        SetUp setUp = openSetUp();
        setUp.findViewById(R.id.regardmomo).performClick();
        RegardMOMO about = next(setUp, RegardMOMO.class);
        // texts separates views with " | ", so the newlines in the expected text sit inside one
        // TextView.
        assertTrue(texts(about).contains("摸摸宠物\n\n宠物主人必备APP"));
    }

    @Test
    public void shareTheAppThroughWeChatAndWeibo() throws Exception {
        SetUp setUp = openSetUp();
        setUp.findViewById(R.id.shareapp).performClick();
        Intent sheet = shadowOf(setUp).getNextStartedActivity();
        // The sheet is started with 1 as its type extra. The same Intent is reused below to build
        // a second sheet.
        assertEquals(1, sheet.getIntExtra("type", 0));
        Share share = Robolectric.buildActivity(Share.class, sheet).setup().get();
        share.findViewById(R.id.share_friend).performClick();
        // Tapping the first share target finishes the sheet at once.
        assertTrue(share.isFinishing());
        // WeChat takes the share and answers through WXEntryActivity, which closes
        assertTrue(next(share, WXEntryActivity.class).isFinishing());

        // A new sheet is built from the same Intent because the first one has finished.
        share = Robolectric.buildActivity(Share.class, sheet).setup().get();
        share.findViewById(R.id.share_sina).performClick();
        assertFalse(share.isFinishing()); // the Weibo client has the share; its answer comes back to this sheet
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        SetUp setUp = openSetUp();
        setUp.findViewById(R.id.exit).performClick();
        assertEquals("确认退出", popupTitle());
        popupTap(R.id.continueedit); // 确定
        // Logging out removes the stored user id.
        assertNull(LoginUtil.getUserId(app));
        Intent login = shadowOf(setUp).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(setUp.isFinishing());
        // Running the looper lets the app react to the logout; then the main screen's current tab
        // tag is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("社区", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void setUpMarksANewVersion() throws Exception {
        // A server version of 1.1 counts as newer than the installed one, so the badge and the
        // new-version popup appear.
        System.setProperty("localserver.appVer", "1.1");
        SetUp setUp = openSetUp();
        View badge = setUp.findViewById(R.id.vnew);
        // The badge appears after the version answer comes back from another thread, so the test
        // waits for it.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        setUp.findViewById(R.id.version).performClick();
        assertEquals("发现有新版本，赶快更新吧！", popupTitle());
    }

    @Test
    public void updatePromptDownloadsTheApkForTheInstaller() throws Exception {
        if (httpsOn != server) {
            // The download URL is https, so the server also listens for HTTPS on 443, using the
            // keystore named by the server.keystore system property.
            server.startHttps(443, System.getProperty("server.keystore"), "changeit");
            httpsOn = server;
        }
        System.setProperty("localserver.appVer", "1.1");
        start();
        assertEquals("发现有新版本，赶快更新吧！", popupTitle());
        // After the clear, the update download is the next started service.
        shadowOf(app).clearStartedServices(); // TabMain2 starts RefreshService
        popupTap(R.id.giveup); // labelled 立即更新
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("https://downloads.example/app.apk", download.getStringExtra("url"));

        // startCommand(0, 1) passes no flags and start id 1. The install screen starts later, so
        // the test waits for it below.
        ServiceController<UpdatedVersion> service = Robolectric.buildService(UpdatedVersion.class, download).create()
                .startCommand(0, 1);
        // A one-element array lets the lambda pass the Intent out, because a lambda can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        byte[] apk = Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
        // Only the first four bytes are compared with what the server served, so a longer file
        // still passes.
        assertArrayEquals(new byte[] {'P', 'K', 5, 6}, Arrays.copyOf(apk, 4));
        // Once the download is handed over, the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
