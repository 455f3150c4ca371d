/*
 * Base for tests that drive the app's screens against a local server. Once per class the server
 * starts on a free port and the JVM's http proxy properties point at it, so the app's requests and
 * the helpers' own requests both reach it; after the class it stops and the properties are
 * cleared. The helpers let a test act as another phone (api, register, publish), store a signed-in
 * user, run the main looper until a condition holds, and read a screen's visible texts. After each
 * test, app threads still at work are drained so their answers land before the next test starts.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import com.sy.pet.databean.UserBean;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;

import localserver.LocalServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/** Starts the local server for a test class and sends the app's http:// calls to it through the JVM proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Shared by every test of a class: set in startServer and stopped in stopServer. Subclasses
     * read its port or send it commands.
     */
    protected static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks for any free port, and the port actually bound is read back with port() for
        // the proxy setting.
        server = LocalServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Requests of the app still under way would answer into the next test: their threads are given a few seconds to end,
     * and their answers are handled here. Image loads are stopped; the loader restarts on its next use.
     */
    @After
    public void endRequestsAndImageLoads() throws Exception {
        // The five-second cap keeps a request thread that never ends from hanging the suite; once
        // it passes, the test ends regardless.
        long end = System.currentTimeMillis() + 5000;
        while (appThreadsRunning() && System.currentTimeMillis() < end) {
            // Idling between checks runs the answers that threads have posted to the main thread,
            // which lets those threads finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle handles answers posted just before the loop's final check.
        ShadowLooper.idleMainLooper();
        // The isInited check covers tests that never created the loader.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
    }

    /**
     * Any thread other than the calling one counts as app work while any frame of its stack is in
     * a class under com.sy. or net.tsz.afinal.; idle JDK or Robolectric threads don't count. The
     * stacks are a snapshot, so a thread that starts just after the check is missed.
     */
    private static boolean appThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.sy.") || frame.getClassName().startsWith("net.tsz.afinal.")) {
                    return true;
                }
            }
        }
        return false;
    }

    @AfterClass
    public static void stopServer() {
        // The proxy properties are cleared so later test classes in the same JVM don't send http
        // requests to a stopped server.
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Sends a body to the JSON API as another phone would, and returns the answer. */
    protected static JSONObject api(String path, String body) throws Exception {
        // The request goes to the proxy, which is the local server, with the full URL, so the host
        // name never has to resolve.
        HttpURLConnection c = (HttpURLConnection) new URL("http://android.appservice.example/v1.1/" + path).openConnection();
        // With doOutput set, HttpURLConnection sends the request as a POST once the body is
        // written.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, so a failed call fails the test
        // instead of returning a partial object.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JSON.parseObject(bytes.toString("UTF-8"));
        }
    }

    /** Registers a user as the sign-in does and returns the new uid. */
    protected static String register(String nick, String distinct) throws Exception {
        // The body is built by plain concatenation, so nick and distinct must not contain quotes
        // or backslashes, or the JSON breaks. The uid comes from content.uid; an answer without
        // content throws a NullPointerException here.
        return api("user/thirdreg", "{\"username\":\" \",\"password\":\"\",\"system\":\"android\",\"subnail\":\"\",\"unickname\":\""
                + nick + "\",\"ubirthday\":\"\",\"utelnum\":\"\",\"utype\":\"\",\"usex\":\"0\",\"ulatitu\":\"\",\"ulongitu\":\"\",\"usourceid\":\"3\",\"ucityid\":\"\",\"udesc\":\"\",\"udistinct\":\""
                + distinct + "\"}").getJSONObject("content").getString("uid");
    }

    /** Registers a user and keeps it as the signed-in user, as the app does once a sign-in has fetched the details. */
    protected static String signIn(String nick) throws Exception {
        // The distinct value comes from the nick, so two signIns with the same nick send the same
        // distinct value.
        String uid = register(nick, "distinct-" + nick);
        UserBean user = new UserBean();
        user.setuID(uid);
        user.setUnickname(nick);
        // Only the uid and the nickname are set on the stored user; screens that read its other
        // fields find them unset.
        LoginUtil.setUser(RuntimeEnvironment.getApplication(), user);
        return uid;
    }

    /** Publishes a topic as the given user, as PublishedActivity does; returns its id. */
    protected static String publish(String uid, String group, String title, String content) throws Exception {
        // As in register, title, group, content and uid are inserted unescaped.
        StringBuilder body = new StringBuilder("{\"activityID\":\"\",\"activityTitle\":\"" + title + "\",\"activityGroup\":\"" + group
                + "\",\"activityOrder\":\"\",\"activityUser\":\"" + uid + "\",\"activityContent\":\"" + content + "\"");
        // Nine empty image fields, activityImg0 to activityImg8, are sent, so the topic has no
        // pictures.
        for (int i = 0; i < 9; i++) {
            body.append(",\"activityImg").append(i).append("\":\"\"");
        }
        body.append(",\"activityMark\":\"1\",\"activityExt\":\"\"}");
        // The new topic's id is read from content.ID.
        return api("topic/save", body.toString()).getJSONObject("content").getString("ID");
    }

    /** Runs the main looper until the condition holds: the app's HTTP answers come from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The timeout is 15 s. The condition is checked before each idle, so a condition that
        // already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Waits until Welcome's answer has stored the topic tags that the feeds and post lists read. */
    protected static void waitForTags() throws Exception {
        // The tags count as stored once the list read through SaveData is non-empty, so an empty
        // list from the server would make this wait time out.
        waitFor(() -> !SaveData.getstrlistactlabel(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** Starts the current tab's screen as the tab host does on a phone (Robolectric's TabHost keeps only the Intent). */
    protected static Activity tabContent(TabActivity host) throws Exception {
        // Robolectric's shadow keeps the current tab's spec. Its Intent names the screen class,
        // which is loaded by name and built with that same Intent so the screen gets its extras.
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host.getTabHost())).getCurrentTabSpec();
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the screen through create, start and resume. Every call builds a new
        // instance, so two calls give two separate screens.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts a screen shows, in layout order. */
    protected static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // Starting from the decor view also takes in the title bar and any other window
        // decoration, not only the content.
        collect(activity.getWindow().getDecorView(), sb);
        // trim drops the trailing space of the last separator, so a screen with texts A and B
        // gives "A | B |".
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view is skipped along with all its children, so a hidden text stays
        // out even if its own view is marked visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so they add no separator. Buttons and EditTexts are TextViews,
        // so their texts are included as well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
