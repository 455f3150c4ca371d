/*
 * Each test seeds the server through the inherited ServerTest helpers (signIn, publish, register,
 * api) and then drives UserNotice, either hosted in TabMain2's tabs or built on its own. It
 * asserts on the rendered text through texts and waitFor. The local helpers comment, lastComment
 * and commentedAndLiked post JSON bodies to topic/savejoin, topic/getjoin and topic/ulike. Seeding
 * always comes before the activity is built, so its first load can find the data. Only
 * messagesTabNeedsALogin skips sign-in.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J33: the messages tab lists what another user's comments, replies and likes made on the server. */
public class UserNoticeTest extends ServerTest {

    @Test
    public void commentsRepliesAndLikesOfAnotherUser() throws Exception {
        String me = signIn("小白的主人");
        String aid = publish(me, "1", "小白第一次去公园", "它追了一下午的蝴蝶");
        String other = register("花花", "distinct-花花");
        comment(other, aid, "", "真可爱");
        comment(me, aid, "", "谢谢");
        // Holds the ID of the owner's comment just posted. The other user's reply and the jlike
        // call both point at it, and that is what the assertions on the "@了你" notice and the
        // liked-comment notice depend on.
        String mine = lastComment(aid);
        comment(other, aid, mine, "不客气");
        // ulike likes the topic itself while jlike likes the comment mine; both are sent as the
        // other user, with an empty sendtime.
        api("topic/ulike", "{\"sendtime\":\"\",\"aID\":\"" + aid + "\",\"uID\":\"" + other + "\"}");
        api("topic/jlike", "{\"sendtime\":\"\",\"aID\":\"" + aid + "\",\"joinID\":\"" + mine + "\",\"uID\":\"" + other + "\"}");

        // R.id.c selects the messages tab of the signed-in host; the comments list is checked
        // first, and the likes only after the privateletter click further down.
        TabMain2 host = Robolectric.buildActivity(TabMain2.class).setup().get();
        host.findViewById(R.id.c).performClick();
        final UserNotice notice = (UserNotice) tabContent(host);
        waitFor(() -> texts(notice).contains("花花 | 评论了你的话题"));
        assertTrue(texts(notice), texts(notice).contains("花花 | 在评论中@了你"));

        // Takes the first visible row; every notice here comes from the same sender about the same
        // topic, so any row would lead to the same aid and uID.
        View row = ((ListView) notice.findViewById(R.id.noticelv)).getChildAt(0);
        row.findViewById(R.id.uname).performClick();
        // getNextStartedActivity consumes the intent, so the second click below is checked against
        // its own start and not this one.
        Intent topic = shadowOf(notice).getNextStartedActivity();
        assertEquals(TopicDetails.class.getName(), topic.getComponent().getClassName());
        assertEquals(aid, topic.getStringExtra("aID"));
        row.findViewById(R.id.userimg).performClick();
        Intent sender = shadowOf(notice).getNextStartedActivity();
        assertEquals(PersonalHomePage.class.getName(), sender.getComponent().getClassName());
        assertEquals(other, sender.getStringExtra("uID"));

        // privateletter switches the list to likes; waitFor is needed again because that list is
        // loaded anew.
        notice.findViewById(R.id.privateletter).performClick();
        waitFor(() -> texts(notice).contains("花花 | 赞了你的话题"));
        assertTrue(texts(notice), texts(notice).contains("花花 | 赞了你的评论"));
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        String me = signIn("小黑的主人");
        String aid = publish(me, "1", "小黑", "睡觉");
        String other = register("豆豆", "distinct-豆豆");
        // Posts eleven comments against a first page that the wait below expects to hold ten,
        // which leaves exactly one for the next page.
        for (int i = 0; i < 11; i++) {
            comment(other, aid, "", "第" + i + "条");
        }
        final UserNotice notice = Robolectric.buildActivity(UserNotice.class).setup().get();
        final ListView list = (ListView) notice.findViewById(R.id.noticelv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        PullToRefreshScrollView pull = (PullToRefreshScrollView) notice.findViewById(R.id.pull_refresh_scrollview);
        // Scrolling past the content clamps to the bottom, so the upward drag below starts from
        // the end of the list.
        pull.getRefreshableView().scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // Builds a synthetic gesture at x 100: down at y 400, moves to 300 and 100, up at 100, a
        // 300-pixel upward drag; the event times t, t+1, t+2 and t+3 keep the events in order.
        float[] ys = {400, 300, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
        }
        // A count of 11 shows the second page was appended to the first ten, since the second page
        // alone would hold 1.
        waitFor(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void likePushShowsTheLikesAsLikes() throws Exception {
        commentedAndLiked("小花的主人", "卷卷");
        ActivityController<UserNotice> nc = Robolectric.buildActivity(UserNotice.class).setup();
        final UserNotice notice = nc.get();
        waitFor(() -> texts(notice).contains("卷卷 | 评论了你的话题"));
        // a like's push opens the messages on the likes (TabMain2 keeps its code)
        TabMain2.excode = "A004";
        // The test expects this pause and resume of the already open activity to pick up the code
        // set above and switch it to the likes list.
        nc.pause().resume();
        waitFor(() -> texts(notice).contains("卷卷 | 赞了你的话题"));
    }

    @Test
    public void quickTabSwitchesShowTheLastTabOnly() throws Exception {
        commentedAndLiked("阿福的主人", "花卷");
        final UserNotice notice = Robolectric.buildActivity(UserNotice.class).setup().get();
        final ListView list = (ListView) notice.findViewById(R.id.noticelv);
        waitFor(() -> texts(notice).contains("花卷 | 评论了你的话题"));
        // Keeps the current adapter so the wait below can tell when the comments tab has rebuilt
        // its adapter after the two quick clicks.
        final ListAdapter before = list.getAdapter();
        notice.findViewById(R.id.privateletter).performClick();
        notice.findViewById(R.id.message).performClick();
        waitFor(() -> list.getAdapter() != before);
        for (int i = 0; i < 20; i++) { // answers still on their way
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The loop above gives about a second for a late likes answer to arrive. A count of 1, the
        // single comment from commentedAndLiked, shows that no late answer replaced the list.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(notice), texts(notice).contains("花卷 | 评论了你的话题"));
    }

    @Test
    public void messagesTabNeedsALogin() throws Exception {
        // There is no signIn here, so tapping the messages tab must leave the host on 社区 and show
        // the login prompt popup.
        TabMain2 host = Robolectric.buildActivity(TabMain2.class).setup().get();
        host.findViewById(R.id.c).performClick();
        assertEquals("社区", host.getTabHost().getCurrentTabTag());
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("需要登录后才可使用", ((TextView) prompt.getContentView().findViewById(R.id.title)).getText().toString());
    }

    /** Signs the owner in with a topic that the other user comments on and likes. */
    private static void commentedAndLiked(String owner, String other) throws Exception {
        String aid = publish(signIn(owner), "1", "", "晒太阳");
        String uid = register(other, "distinct-" + other);
        comment(uid, aid, "", "真好看");
        api("topic/ulike", "{\"sendtime\":\"\",\"aID\":\"" + aid + "\",\"uID\":\"" + uid + "\"}");
    }

    /**
     * Posts one comment as uid: an empty replyTo makes a top-level comment, and a comment ID makes
     * a reply to that comment. The body always carries nine empty joinImg0 to joinImg8 fields, and
     * the test fails on any code other than "1000".
     */
    private static void comment(String uid, String aid, String replyTo, String text) throws Exception {
        StringBuilder body = new StringBuilder("{\"ID\":\"\",\"aID\":\"" + aid + "\",\"uID\":\"" + uid + "\"");
        for (int i = 0; i < 9; i++) {
            body.append(",\"joinImg").append(i).append("\":\"\"");
        }
        body.append(",\"joinLink\":\"" + replyTo + "\",\"joinContent\":\"" + text + "\",\"status\":\"\"}");
        assertEquals("1000", api("topic/savejoin", body.toString()).getString("code"));
    }

    private static String lastComment(String aid) throws Exception {
        // Reads page 1 of the topic's comments and returns the last entry's ID as the comment just
        // posted. With one or two comments the page holds them all, and an empty list would index
        // -1 and throw.
        JSONArray joins = api("topic/getjoin", "{\"sendtime\":\"\",\"uID\":\"\",\"aID\":\"" + aid + "\",\"page\":\"1\"}")
                .getJSONObject("content").getJSONArray("topicJoin");
        return joins.getJSONObject(joins.size() - 1).getString("ID");
    }
}
