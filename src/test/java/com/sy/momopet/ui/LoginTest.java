/*
 * Drives the app's sign-in screen through its Weibo, WeChat and QQ paths and checks what each path
 * leaves behind: the stored user, the account the server created and the screens that follow. Each
 * test starts from the main tab or the login screen, waits for the login activity to finish, and
 * then reads the stored user back through LoginUtil and the server's getuserdetail call. HTTPS is
 * started once per server instance before the tests run. The openLogin and weChat helpers repeat
 * the screen hops shared by the tests.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sy.momopet.ui.wxapi.WXEntryActivity;
import com.sy.pet.databean.UserBean;
import com.sy.pet.sina.AccessTokenKeeper;
import com.sy.pet.sina.SinaSharaUtil;
import com.sy.pet.util.BaseUIListener;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J03, J04, J05: signing in with Weibo, WeChat and QQ, through the stand-ins and the local server. */
public class LoginTest extends ServerTest {
    /**
     * Remembers which inherited server instance already has HTTPS running, so startHttps starts it
     * only once per instance rather than once per test.
     */
    private static LocalServer httpsOn;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, but starts HTTPS on port 443 only when the inherited server is a new
     * instance. The keystore path comes from the server.keystore system property.
     */
    @Before
    public void startHttps() throws Exception {
        if (httpsOn != server) {
            server.startHttps(443, System.getProperty("server.keystore"), "changeit");
            httpsOn = server;
        }
    }

    /** Taps the personal tab without an account and confirms the login prompt. */
    private static UserLogin openLogin(TabMain2 main) {
        // With no account stored, tapping the personal tab shows the static popup instead of
        // opening the page. The next lines read that popup's title and accept it, then build the
        // login screen from the intent that was started.
        main.findViewById(R.id.d).performClick();
        View popup = PopupWindowShow.popwindow.getContentView();
        assertEquals("需要登录后才可使用", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        popup.findViewById(R.id.continueedit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UserLogin.class, next).setup().get();
    }

    /**
     * Asks the server for the account's full record and returns its content object, so tests can
     * check fields the app never stores locally.
     */
    private static JSONObject detail(String uid) throws Exception {
        return api("user/getuserdetail", "{\"uid\":\"" + uid + "\"}").getJSONObject("content");
    }

    @Test
    public void weiboSignInRegistersTheAccount() throws Exception {
        TabMain2 main = Robolectric.buildActivity(TabMain2.class).setup().get();
        UserLogin login = openLogin(main);
        login.findViewById(R.id.sinalogin).performClick();
        // The login screen finishing is the signal that the Weibo answer was handled and the user
        // was stored.
        waitFor(() -> login.isFinishing());

        UserBean user = LoginUtil.getUser(app);
        assertEquals("微博测试用户", user.getUnickname());
        assertEquals("1105", user.getuCityID()); // 朝阳区 in provinces.xml
        JSONObject u = detail(user.getuID());
        assertEquals("2000000001", u.getString("udistinct"));
        assertEquals("2", u.getString("uSourceID"));
        assertEquals("本机测试账号", u.getString("uDesc"));
        // The account's password is checked only by its length. The app generates it for each
        // account, so no exact value can be expected.
        assertTrue(u.getString("uPassword").length() >= 16);    // a password of its own, none written in the app
        // the stored token is fresh; once it has expired, a new authorization is needed
        SinaSharaUtil weibo = new SinaSharaUtil(app);
        // While the stored token is fresh, canSinaAuthorize returns false. Backdating the expiry
        // by one millisecond and writing the token back must make it return true.
        assertFalse(weibo.canSinaAuthorize());
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(app);
        token.setExpiresTime(System.currentTimeMillis() - 1);
        AccessTokenKeeper.writeAccessToken(app, token);
        assertTrue(weibo.canSinaAuthorize());
        // signed in, the personal tab opens on the user's page
        main.findViewById(R.id.d).performClick();
        Activity page = tabContent(main);
        // The page's texts are joined with " | ". The age field is matched as any number.
        waitFor(() -> texts(page).matches("编辑 \\| 微博测试用户 \\| \\d+ \\| 摩羯座 \\| 本机测试账号 .*"));
    }

    @Test
    public void weChatSignInRegistersTheAccountThenFindsIt() throws Exception {
        TabMain2 main = Robolectric.buildActivity(TabMain2.class).setup().get();
        weChat(openLogin(main));
        String uid = LoginUtil.getUserId(app);
        // In Java source, the two backslashes stand for a single backslash in the nickname.
        assertEquals("微信测试用户\\(^o^)/", LoginUtil.getUser(app).getUnickname());   // the backslash arrives as sent
        JSONObject u = detail(uid);
        assertTrue(u.getString("uPassword").length() >= 16);
        assertEquals("wx-local-openid", u.getString("udistinct"));
        assertEquals("3", u.getString("uSourceID"));
        assertEquals("1", u.getString("uSex"));

        // the next sign-in finds the account (thirdlogin), whose details also carry the creation time
        weChat(Robolectric.buildActivity(UserLogin.class).setup().get());
        UserBean user = LoginUtil.getUser(app);
        assertEquals(uid, user.getuID());
        assertEquals(u.getString("uCreateTime"), user.getuCreateTime());
        assertEquals("avatar-wechat", user.getuSubnail());
    }

    @Test
    public void qqSignInRegistersTheNicknameAsItIs() throws Exception {
        UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
        // The openid is stored before the listener runs, because the listener only receives the
        // profile and not the openid.
        SaveData.setUdistinct(app, "qq-local-openid");
        // the QQ client's answer with the profile, as the SDK hands it to the listener
        new BaseUIListener(login).onComplete(new org.json.JSONObject().put("figureurl_1", "avatar-qq")
                .put("gender", "女").put("nickname", "¯\\_(ツ)_/¯"));
        // The listener takes an org.json object. The fastjson JSONObject imported above is used
        // only for the server's answers.
        waitFor(() -> login.isFinishing());
        assertEquals("¯\\_(ツ)_/¯", LoginUtil.getUser(app).getUnickname());
        assertTrue(detail(LoginUtil.getUserId(app)).getString("uPassword").length() >= 16);
    }

    /** Taps WeChat; the WeChat client answers by starting WXEntryActivity, which finishes both screens. */
    private static void weChat(UserLogin login) throws Exception {
        // Tapping this button starts the WeChat client. Its started intent is replayed into
        // WXEntryActivity, and the wait covers both activities because the entry screen also
        // closes the login screen.
        login.findViewById(R.id.qqlogin).performClick();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> entry.isFinishing() && login.isFinishing());
    }
}
