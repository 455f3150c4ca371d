/*
 * TabMain2's setup only records the start of RefreshService, so the test builds the service itself
 * from that intent and steps it. startCommand runs the first poll, and advancing the main looper's
 * clock by 60 seconds lets each later poll run. Each poll is counted through its
 * android.intent.action.show broadcast, so a round is known to be done before the messages badge
 * is read.
 */
package com.sy.pet.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sy.momopet.ui.R;
import com.sy.momopet.ui.ServerTest;
import com.sy.momopet.ui.TabMain2;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J35: while the main tabs run, RefreshService polls for new messages and the messages tab shows their count. */
public class RefreshServiceTest extends ServerTest {

    @Test
    public void messagesTabCountsNewMessagesEachPoll() throws Exception {
        String me = signIn("小白的主人");
        // a comma in the title: the service keeps notices joined by ','
        String aid = publish(me, "1", "小白,第一次去公园", "它追了一下午的蝴蝶");
        String other = register("花花", "distinct-花花");

        TabMain2 host = Robolectric.buildActivity(TabMain2.class).setup().get();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RefreshService.class.getName(), start.getComponent().getClassName());
        TextView badge = (TextView) host.findViewById(R.id.messageCount);

        ServiceController<RefreshService> service = Robolectric.buildService(RefreshService.class, start).create();
        // The like is in place before the first poll, so that poll finds exactly one new message.
        api("topic/ulike", "{\"sendtime\":\"\",\"aID\":\"" + aid + "\",\"uID\":\"" + other + "\"}");
        service.startCommand(0, 1);
        poll(1);
        assertEquals("1", badge.getText().toString());
        // a comment before the next poll, and a poll with nothing new: a message is counted once
        api("topic/savejoin", "{\"ID\":\"\",\"aID\":\"" + aid + "\",\"uID\":\"" + other + "\",\"joinLink\":\"\",\"joinContent\":\"真可爱\",\"status\":\"\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        poll(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        poll(3);
        // Two is the like from the first poll plus the comment found by the second; the third poll
        // found nothing new and added nothing.
        assertEquals("2", badge.getText().toString());
    }

    /** Waits until the service has broadcast n answers. */
    private static void poll(final int n) throws Exception {
        // getBroadcastIntents keeps every broadcast sent during the test, so n is a running total,
        // not a per-call count.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.show".equals(i.getAction())).count() == n);
    }
}
