/*
 * Walks the app's start twice in one run. First a topic is published through the API. The first
 * Welcome is followed to the guide, and the second to TabMain2, whose community tab must come to
 * show the topic's title. Each screen reached is printed with its visible texts.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the launcher, Welcome, leads to the guide on the first start and to the community on the next one.
 * It prints each screen it reaches; README's start command runs it.
 */
public class StartTest extends ServerTest {

    @Test
    public void firstStartShowsTheGuideAndTheNextTheCommunity() throws Exception {
        // The topic is published before any screen starts, so the community feed's first load
        // already contains it.
        String uid = register("小白的主人", "start-demo");
        publish(uid, "1", "小白第一次去公园", "它追了一下午的蝴蝶");

        Intent next = startWelcome();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(GuideActivity.class, next).setup().get());

        // Nothing is reset between the two starts, so the state stored during the first start
        // decides where the second one goes.
        next = startWelcome();
        assertEquals(TabMain2.class.getName(), next.getComponent().getClassName());
        TabMain2 main = Robolectric.buildActivity(TabMain2.class, next).setup().get();
        show(main);
        final Activity community = tabContent(main);
        waitFor(() -> texts(community).contains("小白第一次去公园"));
        show(community);
    }

    private static Intent startWelcome() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        show(welcome);
        // The 2 s idle comes only after the tags are stored, so Welcome moves on with the tags in
        // place.
        waitForTags();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The Intent is taken off Welcome's queue, so each call returns only the screen its own
        // Welcome started.
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static void show(Activity activity) {
        // Each line is prefixed with [screen] and the screen's class name, so a run's output can
        // be searched for these lines.
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }
}
