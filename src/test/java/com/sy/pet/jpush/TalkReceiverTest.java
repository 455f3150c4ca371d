/*
 * Every case builds the intent that a JPush broadcast would carry and sends it to the app, then
 * reads the posted notification through Robolectric shadows. receive clears all notifications,
 * broadcasts, idles the main looper so the receiver runs, and returns notification 1. push adds a
 * check that the notification's text echoes the message, then unwraps the PendingIntent into the
 * Intent that opening it would start. Tests then either assert on that intent or build the target
 * activity with it to follow the route one step further.
 */
package com.sy.pet.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sy.momopet.ui.ActivityDetails;
import com.sy.momopet.ui.Personalpap;
import com.sy.momopet.ui.ServerTest;
import com.sy.momopet.ui.TabMain;
import com.sy.momopet.ui.TabMain2;
import com.sy.momopet.ui.TopicDetails;
import com.sy.momopet.ui.UserNotice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J34: a push as the push service sends it makes a notification, and opening it leads where its type says. */
public class TalkReceiverTest extends ServerTest {

    @Test
    public void eachCustomMessageTypeOpensItsScreen() throws Exception {
        String me = signIn("小白的主人");
        String aid = publish(me, "1", "小白第一次去公园", "它追了一下午的蝴蝶");
        String other = register("花花", "distinct-花花");
        // The like gives the A004 route below something to show on the likes list.
        api("topic/ulike", "{\"sendtime\":\"\",\"aID\":\"" + aid + "\",\"uID\":\"" + other + "\"}");

        Intent open = push("01", "{\"aID\":\"" + aid + "\"}");
        assertEquals(TopicDetails.class.getName(), open.getComponent().getClassName());
        assertEquals(aid, open.getStringExtra("aID"));

        // A002 still posts a notification, since push checks its text, but with no content intent,
        // so push returns null.
        assertNull(push("02", "{\"excode\":\"A002\"}"));
        open = push("02", "{\"excode\":\"A003\"}");
        assertEquals(TabMain2.class.getName(), open.getComponent().getClassName());
        // The code travels as an extra keyed by the string "TabMain2".
        assertEquals("A003", open.getStringExtra("TabMain2"));
        // the next push, with the last one not opened, opens its own tab
        open = push("02", "{\"excode\":\"A004\"}");
        TabMain2 main2 = Robolectric.buildActivity(TabMain2.class, open).setup().get();
        assertEquals("消息", main2.getTabHost().getCurrentTabTag());
        final UserNotice likes = (UserNotice) tabContent(main2);
        waitFor(() -> texts(likes).contains("花花 | 赞了你的话题"));

        // Type 03 with empty extras lands TabMain on its 消息 tab.
        open = push("03", "");
        TabMain main = Robolectric.buildActivity(TabMain.class, open).setup().get();
        assertEquals("消息", main.getTabHost().getCurrentTabTag());

        // Type 05 adds the signed-in user's ID as userID; ActivityDetails, given that intent, goes
        // straight on to Personalpap with joinID passed as ID.
        open = push("05", "{\"activityID\":\"1\",\"joinID\":\"7\",\"activityName\":\"晒出你家的萌宠\"}");
        assertEquals(me, open.getStringExtra("userID"));
        ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class, open).setup().get();
        Intent entry = shadowOf(details).getNextStartedActivity();
        assertEquals(Personalpap.class.getName(), entry.getComponent().getClassName());
        assertEquals("7", entry.getStringExtra("ID"));
        assertEquals("1", entry.getStringExtra("activityID"));
    }

    @Test
    public void openedNotificationLandsOnTestActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An opened notification is a separate action from a received message; with extras "{}" it
        // first lands on TestActivity, which in turn starts TabMain2.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        ShadowLooper.idleMainLooper();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), landing.getComponent().getClassName());
        TestActivity test = Robolectric.buildActivity(TestActivity.class, landing).setup().get();
        assertEquals(TabMain2.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customMessageWithoutContentTypePostsNothing() {
        assertNull(receive(null, "{\"aID\":\"1\"}"));
    }

    @Test
    public void pushWithoutItsCodeOrExtrasDoesNotStopTheReceiver() {
        // Type 02 with no excode and type 02 without extras post nothing, while type 01 without
        // extras still posts a notification whose intent lacks aID. Each call reaching its
        // assertion shows that none of them threw out of the receiver.
        assertNull(receive("02", "{}"));
        assertNull(receive("02", null));
        assertNull(push("01", null).getStringExtra("aID"));
    }

    /** Sends a custom message as the push service does; returns what opening its notification starts (null: nothing). */
    private static Intent push(String type, String extras) {
        Notification n = receive(type, extras);
        assertTrue(type, shadowOf(n).getContentText().toString().equals("消息" + type));
        return n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Sends a custom message (a null type or extras is left out); returns the notification it posts, or null. */
    private static Notification receive(String type, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push posts under ID 1, so clearing first means a non-null result can only come
        // from this broadcast.
        nm.cancelAll();
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_TITLE, "摸摸宠物");
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "消息" + type);
        // A null leaves the extra out entirely, which is different from the empty string that type
        // 03 sends.
        if (type != null) {
            push.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type);
        }
        if (extras != null) {
            push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        }
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        // Returns null when the receiver posted nothing.
        return shadowOf(nm).getNotification(1);
    }
}
