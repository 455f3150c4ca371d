/*
 * Robolectric tests that drive the app's community screens (feed, group lists, topic details,
 * likers, share, photo picking) against the test server that ServerTest provides. Each test seeds
 * data through direct api calls such as register, publish, comment and change, opens real
 * activities, taps or drags their views, then waits on shown text and checks both the views and
 * the server's stored state. The helpers below fall into two groups: the user's steps on the
 * phone, and calls that set up or read the server. Tests that hold the server's lock with
 * synchronized make the app's requests wait, so they can act while a load is still in flight.
 * Delayed UI work only runs when the main looper is idled by hand, which is what idle and idleFor
 * do here.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sy.pet.adapter.CommunityAdapter;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.util.SaveData;
import com.sy.pet.databean.UserBean;
import com.sy.pet.widget.HorizontalListView;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, the community: feed, groups, a topic, its likes and comments, likers, share, photos (J10-J19, J21). */
public class CommunityTest extends ServerTest {

    @Test
    public void feedShowsGroupsEssenceAndThreeTabsPageByPage() throws Exception {
        // register returns the new user's uid, which later calls pass as the author or commenter.
        String bob = register("鲍勃", "bob");
        // The arguments are uid, group, title and content, and the topic's id comes back; this
        // topic is published first, so it is the oldest one.
        String essence = publish(bob, "1", "精华帖", "最萌的一天");
        String first = publish(bob, "", "", "日常1");
        // Together with the essence topic this makes eleven live topics, so with ten per page page
        // 1 holds 日常1 plus 日常10..日常2, and the essence topic lands at index 10 on page 2, which is
        // what the wait after "more" checks.
        for (int i = 2; i <= 10; i++) {
            publish(bob, "", "", "日常" + i);
        }
        // Status "9" is the deleted state, as the owner-delete test confirms; the topic must not
        // show in any feed.
        change(publish(bob, "", "", "删掉的帖子"), "9");
        // Status "1" puts the topic in the essence tab and turns on its sift badge.
        change(essence, "1");
        // A comment makes 日常1 the topic with the latest reply, so it heads the default
        // latest-reply feed.
        comment(bob, first, "顶", "");
        final Community c = community();
        final AdapterView<?> feed = c.findViewById(R.id.communitylv);
        waitFor(() -> topics(feed).size() == 10);
        // texts joins the screen's visible texts with " | ", so this one string checks the four
        // group names, the essence header and the three tab labels in order.
        assertTrue(texts(c).contains("汪星人 | 喵星人 | 萌宠乐园 | 新手养宠 | 精华帖 | 最新回复 | 精华 | 最新发表"));
        assertEquals("日常1", topics(feed).get(0)); // latest reply first
        assertFalse(topics(feed).contains("删掉的帖子"));
        assertEquals(View.GONE, row(feed, "日常1").findViewById(R.id.sift).getVisibility());

        c.findViewById(R.id.xlistview_footer_content).performClick(); // more, after 2 s
        // The load-more and refresh answers are applied after a two-second delay, so the main
        // looper's clock has to be moved past it before waiting.
        idle(2);
        waitFor(() -> topics(feed).indexOf("最萌的一天") == 10); // first of page 2
        // Published after page 1 was loaded, this topic can only appear through the pull-down
        // refresh that follows.
        publish(bob, "", "", "刚发的");
        // A 300 pixel drag downwards over the feed triggers its pull-to-refresh.
        drag(feed, 300); // pull to refresh, after 2 s
        idle(2);
        waitFor(() -> topics(feed).indexOf("刚发的") == 0);

        c.findViewById(R.id.featuredcontent).performClick();
        // The essence tab lists only topics with status "1", which is now just the first one.
        waitFor(() -> topics(feed).equals(Arrays.asList("最萌的一天")));
        assertEquals(View.VISIBLE, row(feed, "最萌的一天").findViewById(R.id.sift).getVisibility());
        c.findViewById(R.id.newissue).performClick();
        // In the latest-posted tab 刚发的 is newest and 日常10 comes right after it.
        waitFor(() -> topics(feed).size() == 10 && topics(feed).get(1).equals("日常10"));

        tap(feed, row(feed, "日常10"));
        assertEquals(TopicDetails.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // layout1 is the first essence slot in the header; the started intent carries the topic id
        // under "aID".
        c.findViewById(R.id.layout1).performClick();
        assertEquals(essence, shadowOf(c).getNextStartedActivity().getStringExtra("aID"));

        // with four essence topics, the header's third slot opens the topic it shows
        for (int i = 2; i <= 4; i++) {
            change(publish(bob, "", "精华" + i, "内容" + i), "1");
        }
        final Community c2 = community();
        // The header is filled by an asynchronous load, so the wait needs both the view and some
        // text in it.
        waitFor(() -> c2.findViewById(R.id.acttitle3) != null && ((TextView) c2.findViewById(R.id.acttitle3)).length() > 0);
        String shown = ((TextView) c2.findViewById(R.id.acttitle3)).getText().toString();
        c2.findViewById(R.id.layout3).performClick();
        String opened = shadowOf(c2).getNextStartedActivity().getStringExtra("aID");
        // The slot must open the topic whose title it shows, so the title read from the server for
        // the opened id has to match.
        assertEquals(shown, topic(opened, bob).getString("activityTitle"));
        // a server that sends a fourth: the third slot still shows the third
        JSONObject main = api("group/main", "{}");
        main.getJSONObject("content").getJSONArray("essence").add(new JSONObject().fluentPut("activityID", essence)
                .fluentPut("activityTitle", "精华帖").fluentPut("activityExt", ""));
        server.answerNext("/v1.1/group/main", 200, main.toJSONString());
        final Community c3 = community();
        waitFor(() -> c3.findViewById(R.id.acttitle3) != null && ((TextView) c3.findViewById(R.id.acttitle3)).length() > 0);
        // The extra essence entry must not push a different topic into the third slot.
        assertEquals(shown, ((TextView) c3.findViewById(R.id.acttitle3)).getText().toString());
    }

    @Test
    public void quickFeedSwitchesShowTheLastFeedOnly() throws Exception {
        // Checks that when the user switches feed tabs faster than the server answers, only the
        // last chosen feed ends up in the list.
        String bob = register("鲍勃", "bob");
        publish(bob, "", "", "早上");
        String shown = publish(bob, "", "", "日常");
        final Community c = community();
        final AdapterView<?> feed = c.findViewById(R.id.communitylv);
        waitFor(() -> texts(c).contains("日常"));
        View row = row(feed, "日常");
        // While the lock is held, both tab requests are pending, so the old rows are still on
        // screen.
        synchronized (server) { // the server answers nothing while the test holds it
            c.findViewById(R.id.newreply).performClick();
            c.findViewById(R.id.newissue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the rows stay until the new feed's page comes: a tap opens the topic shown
            tap(feed, row);
        }
        // The tap during the switch must open the topic of the row that was shown, not whatever
        // sits at that position in a new page.
        assertEquals(shown, shadowOf(c).getNextStartedActivity().getStringExtra("aID"));
        final List<String> latest = new ArrayList<>();
        // Page 1 of topic/latest is what the latest-posted tab should end up showing, in the same
        // order.
        for (Object t : api("topic/latest", "{\"page\":\"1\"}").getJSONObject("content").getJSONArray("topics")) {
            latest.add(((JSONObject) t).getString("activityContent"));
        }
        waitFor(() -> topics(feed).equals(latest));
        // A late answer for the abandoned latest-reply request would arrive in this window; the
        // final assert shows it did not replace the list.
        for (int i = 0; i < 20; i++) { // answers still on their way
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(latest, topics(feed));
    }

    @Test
    public void loadingEndsWhenNoPageComes() throws Exception {
        // Checks that the footer and header spinners stop when a page load fails instead of
        // spinning forever.
        publish(register("鲍勃", "bob"), "", "", "加载");
        final Community c = community();
        AdapterView<?> feed = c.findViewById(R.id.communitylv);
        waitFor(() -> texts(c).contains("加载"));
        // more: a failed request, a refusal, an error page
        String[][] answers = {{"500", ""}, {"200", "{\"code\":\"3001\",\"content\":\"\"}"}, {"200", "<html>502 Bad Gateway</html>"}};
        for (String[] answer : answers) {
            // The footer's load-more request goes to topic/joinlatest, so that is the path given
            // the failing answer.
            server.answerNext("/v1.1/topic/joinlatest", Integer.parseInt(answer[0]), answer[1]);
            c.findViewById(R.id.xlistview_footer_content).performClick();
            // The spinner shows at once on the click, before any answer, which makes the later
            // wait meaningful.
            assertEquals(View.VISIBLE, c.findViewById(R.id.footer_progressbar).getVisibility());
            idle(2);
            waitFor(() -> c.findViewById(R.id.footer_progressbar).getVisibility() != View.VISIBLE);
        }
        // pull to refresh, whose group request fails
        server.answerNext("/v1.1/group/main", 500, "");
        drag(feed, 300);
        assertEquals(View.VISIBLE, c.findViewById(R.id.header_progressbar).getVisibility());
        idle(2);
        waitFor(() -> c.findViewById(R.id.header_progressbar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void groupListsItsTopicsPageByPage() throws Exception {
        String bob = register("鲍勃", "bob");
        // One topic in group "1" checks that other groups' topics stay out of group "2"'s list.
        publish(bob, "1", "", "别组的");
        for (int i = 1; i <= 11; i++) {
            publish(bob, "2", "", "喵" + i);
        }
        final Community c = community();
        waitFor(() -> texts(c).contains("喵11"));
        HorizontalListView groups = c.findViewById(R.id.activtylist);
        // Child 1 of the group strip is group "2", whose header starts with 喵星人.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        final ActivityList2 list = Robolectric.buildActivity(ActivityList2.class, shadowOf(c).getNextStartedActivity()).setup().get();
        // The bars around 喵2 keep it from matching inside 喵11 or 喵10; page 1 is 喵11 down to 喵2, so
        // 喵1 only comes with page 2.
        waitFor(() -> texts(list).contains("| 喵2 |"));
        assertTrue(texts(list).startsWith("喵星人 | 发布 | 猫奴们的交流小组"));
        assertFalse(texts(list).contains("| 喵1 |"));
        pullUp(list.findViewById(R.id.pull_refresh_scrollview)); // page 2
        waitFor(() -> texts(list).contains("| 喵1 |"));
        assertFalse(texts(list).contains("别组的"));
        AdapterView<?> rows = list.findViewById(R.id.activitylist);
        tap(rows, row(rows, "喵11"));
        assertEquals(TopicDetails.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupRowTappedWhileTheListReloadsOpensItsTopic() throws Exception {
        ActivityList2 list = groupList("汪");
        AdapterView<?> rows = list.findViewById(R.id.activitylist);
        String shown = ((ActivtiesBean) rows.getItemAtPosition(0)).getActivityID();
        // The adapter object is kept so the later wait can tell when the reload has installed a
        // new one.
        final Object before = rows.getAdapter();
        synchronized (server) { // the reload's answer waits
            drag(list.findViewById(R.id.pull_refresh_scrollview), 300);
            // Position 0 is tapped while the reload's answer is still held back.
            tap(rows, 0);
        }
        assertEquals(shown, shadowOf(list).getNextStartedActivity().getStringExtra("aID"));
        waitFor(() -> rows.getAdapter() != before);
    }

    @Test
    public void groupAsksForEachPageOnce() throws Exception {
        ActivityList2 list = groupList("咪");
        final AdapterView<?> rows = list.findViewById(R.id.activitylist);
        PullToRefreshScrollView pull = list.findViewById(R.id.pull_refresh_scrollview);
        synchronized (server) { // page 2's answer waits
            pullUp(pull);
            // The pull posts its work to the main looper; running it first means the second pull
            // finds the first request already under way.
            for (int i = 0; i < 10; i++) { // what the pull posted runs
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            pullUp(pull);
        }
        // Eleven topics exist, so the count passes 10 once page 2 arrives.
        waitFor(() -> rows.getCount() > 10);
        for (int i = 0; i < 25; i++) { // a second answer, if any, comes in
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((ActivtiesBean) rows.getItemAtPosition(i)).getActivityID());
        }
        // Every row's topic id must be distinct; a page appended twice would repeat ids and make
        // the set smaller than the count.
        assertEquals(rows.getCount(), ids.size());
    }

    @Test
    public void feedRowLikesAndUnlikesOnceSignedIn() throws Exception {
        String a = publish(register("鲍勃", "bob"), "", "", "求点赞");
        final Community c = community();
        waitFor(() -> texts(c).contains("求点赞"));
        TextView praise = row(c.findViewById(R.id.communitylv), "求点赞").findViewById(R.id.praise);
        praise.performClick();
        // popupTitle reads the most recent popup, which here is the sign-in prompt.
        assertEquals("需要登录后才可使用", popupTitle());

        String me = signIn("爱丽丝");
        praise.performClick();
        // The count shows with a leading space and changes at once, before the server confirms it.
        assertEquals(" 1", praise.getText().toString());
        // acLikeCount is read back from the server through topic/getinfo for the signed-in user.
        waitFor(() -> "1".equals(topic(a, me).getString("acLikeCount")));
        praise.performClick();
        assertEquals(" 0", praise.getText().toString());
        waitFor(() -> "0".equals(topic(a, me).getString("acLikeCount")));
    }

    @Test
    public void topicShowsPhotosTagGroupAndCommentsPageByPage() throws Exception {
        String bob = register("鲍勃", "bob");
        String carol = register("卡萝", "carol");
        // This topic helper sends two image keys, mark "1" and group "1", which give the label
        // #汪星人# and #晒萌宠#.
        String a = topic(bob, "1", "散步", "今天去了公园", "group/1.png", "group/2.png");
        for (int i = 1; i <= 10; i++) {
            comment(carol, a, "评论" + i, "");
        }
        // The reply is the eleventh comment and links to 评论1's id, so it only appears on page 2.
        comment(bob, a, "谢谢", joinId(a, "评论1"));
        final TopicDetails d = details("今天去了公园").get();
        waitFor(() -> texts(d).contains("评论10"));
        assertTrue(texts(d).contains("鲍勃 | 刚刚 | 散步 | #汪星人#   #晒萌宠# | 今天去了公园 |"));
        assertTrue(texts(d).contains("全部11条评论 | 卡萝 | 刚刚 | 评论1 |"));
        assertFalse(texts(d).contains("谢谢"));
        // The grid holds one cell per image key sent, two here.
        assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.imggridview)).getCount());
        pullUp(d.findViewById(R.id.pull_refresh_scrollview)); // page 2
        // The reply shows the quoted parent as author and text joined by a colon.
        waitFor(() -> texts(d).contains("鲍勃 | 刚刚 | 谢谢 | 卡萝:评论1"));
    }

    @Test
    public void tapsBeforeTheTopicComes() throws Exception {
        String a = publish(register("鲍勃", "bob"), "", "", "还没到");
        signIn("爱丽丝");
        Community c = community();
        waitFor(() -> texts(c).contains("还没到"));
        TopicDetails d;
        synchronized (server) { // the server answers nothing while the test holds it
            d = open(c, "还没到").get();
            d.findViewById(R.id.share).performClick();
            // Share is ignored until the topic has loaded.
            assertEquals(null, shadowOf(d).getNextStartedActivity());
            d.findViewById(R.id.likelayout).performClick();
            // The likers screen gets the topic id under "ID", which is known from the feed row
            // before any answer.
            assertEquals(a, shadowOf(d).getNextStartedActivity().getStringExtra("ID"));
            ((EditText) d.findViewById(R.id.et_sendmessage)).setText("抢沙发");
            d.findViewById(R.id.btn_send).performClick();
        }
        // The queued comment is sent and shown once the server answers again.
        waitFor(() -> texts(d).contains("爱丽丝 | 刚刚 | 抢沙发 |"));
    }

    @Test
    public void groupStaysOnceInTheLabelAfterALike() throws Exception {
        String bob = register("鲍勃", "bob");
        // a topic in a group, with no tag
        api("topic/save", "{\"activityTitle\":\"\",\"activityGroup\":\"1\",\"activityUser\":\"" + bob
                + "\",\"activityContent\":\"没有标签\",\"activityMark\":\"\"}");
        signIn("爱丽丝");
        TopicDetails d = details("没有标签").get();
        TextView like = d.findViewById(R.id.attention);
        // The like count is padded as four spaces, the number and two spaces.
        waitFor(() -> like.getText().toString().equals("    0  "));
        assertEquals("#汪星人#   ", ((TextView) d.findViewById(R.id.actlabel)).getText().toString());
        like.performClick();
        waitFor(() -> like.getText().toString().equals("    1  "));
        assertEquals("#汪星人#   ", ((TextView) d.findViewById(R.id.actlabel)).getText().toString());
    }

    @Test
    public void deletedTopicSaysSoAndCloses() throws Exception {
        String a = publish(register("鲍勃", "bob"), "", "", "马上删");
        Community c = community();
        waitFor(() -> texts(c).contains("马上删"));
        // The feed row still exists because the feed was loaded before the status changed.
        change(a, "9");
        TopicDetails d = open(c, "马上删").get();
        waitFor(() -> d.isFinishing());
        assertTrue(ShadowToast.showedToast("该话题已被删除"));
    }

    @Test
    public void topicLikeTogglesAndListsTheLikers() throws Exception {
        String a = publish(register("鲍勃", "bob"), "", "", "喜欢吗");
        TopicDetails d = details("喜欢吗").get();
        TextView like = d.findViewById(R.id.attention);
        waitFor(() -> like.getText().toString().equals("    0  "));
        like.performClick();
        // Not signed in, the like opens the sign-in prompt and leaves the count at 0.
        assertEquals("需要登录后才可使用", popupTitle());

        String me = signIn("爱丽丝");
        like.performClick();
        waitFor(() -> like.getText().toString().equals("    1  "));
        assertEquals("1", topic(a, me).getString("uHasLike"));
        d.findViewById(R.id.likelayout).performClick();
        Intent likers = shadowOf(d).getNextStartedActivity();
        // Type 0 is the topic-likers list that the later likers test also builds by hand.
        assertEquals(0, likers.getIntExtra("type", -1));
        LikeUserlist list = Robolectric.buildActivity(LikeUserlist.class, likers).setup().get();
        waitFor(() -> texts(list).contains("爱丽丝"));
        AdapterView<?> rows = list.findViewById(R.id.listuser);
        tap(rows, row(rows, "爱丽丝"));
        // Tapping a liker starts a screen with that user's id under "uID".
        assertEquals(me, shadowOf(list).getNextStartedActivity().getStringExtra("uID"));

        like.performClick();
        waitFor(() -> like.getText().toString().equals("    0  "));
        assertEquals("0", topic(a, me).getString("uHasLike"));
    }

    @Test
    public void ownerSharesAndDeletesTheTopic() throws Exception {
        String me = signIn("鲍勃");
        String a = publish(me, "", "", "分享我");
        TopicDetails d = details("分享我").get();
        // The share helper needs the topic loaded, because a tap before then does nothing.
        waitFor(() -> noCommentsYet(d));
        Share share = share(d);
        tap(share.findViewById(R.id.allApps), 0); // WeChat moments: WeChat answers the app
        assertEquals("com.sy.momopet.ui.wxapi.WXEntryActivity", shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // The first Share activity was used up by its item tap, so a fresh one is opened.
        share = share(d);
        // Item 5 reads 删除 for the topic's owner; the next test sees 举报 there for anyone else.
        assertTrue(texts(share).contains("新浪微博 | 删除"));
        tap(share.findViewById(R.id.allApps), 5);
        waitFor(() -> d.isFinishing());
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertEquals("9", topic(a, me).getString("activityStatus"));
    }

    @Test
    public void otherUserReportsTheTopic() throws Exception {
        publish(register("鲍勃", "bob"), "", "", "不良内容");
        signIn("爱丽丝");
        TopicDetails d = details("不良内容").get();
        waitFor(() -> noCommentsYet(d));
        Share share = share(d);
        assertTrue(texts(share).contains("新浪微博 | 举报"));
        tap(share.findViewById(R.id.allApps), 5);
        waitFor(() -> ShadowToast.showedToast("举报成功"));
        assertTrue(share.isFinishing());
        assertFalse(d.isFinishing());
    }

    @Test
    public void photosOpenFullScreenAtTheTappedOne() throws Exception {
        topic(register("鲍勃", "bob"), "", "", "两张图", "group/3.png", "group/4.png");
        TopicDetails d = details("两张图").get();
        AdapterView<?> grid = d.findViewById(R.id.imggridview);
        waitFor(() -> grid.getChildCount() == 2);
        tap(grid, 1);
        Intent photos = shadowOf(d).getNextStartedActivity();
        // The pager gets full image addresses built from the stored keys, in their order.
        assertEquals(Arrays.asList("http://img.sample-host.example:4869/group/3.png", "http://img.sample-host.example:4869/group/4.png"),
                photos.getStringArrayListExtra("userimg"));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, photos).setup().get();
        // xianshi shows the current photo and the total, so "2/2" means the second of two.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.xianshi)).getText().toString());
        ViewGroup pages = pager.findViewById(R.id.pager);
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void commentWithEmojiAndPhotosTakenAndPicked() throws Exception {
        // Registers PhoneMedia as the provider for the "media" authority, so the picture store's
        // content URIs resolve to it.
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        String bob = register("鲍勃", "bob");
        String a = publish(bob, "", "", "来评论");
        signIn("爱丽丝");
        ActivityController<TopicDetails> dc = details("来评论");
        TopicDetails d = dc.get();
        waitFor(() -> noCommentsYet(d));
        picture(d); // a photo already on the phone

        d.findViewById(R.id.emoji).performClick(); // the panel comes once the keyboard is down
        idle(1);
        // Emoji 1 puts 😃 in front of the typed text, as the sent content shows.
        tap(d.findViewById(com.rockerhieu.emojicon.R.id.Emoji_GridView), 1);
        ((EditText) d.findViewById(R.id.et_sendmessage)).append("好可爱");

        d.findViewById(R.id.camera).performClick(); // the picture panel
        idle(1);
        d.findViewById(R.id.item_popupwindows_camera).performClick();
        IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with a bitmap under "data", as a thumbnail-only capture does.
        shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        pick(d, 1); // newest first: the photo just taken, then the one that was on the phone
        // Pausing and resuming the page makes it redraw messageCount from the chosen photos.
        dc.pause().resume();
        assertEquals("2", ((TextView) d.findViewById(R.id.messageCount)).getText().toString());

        d.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowToast.showedToast("评论成功"));
        waitFor(() -> texts(d).contains("爱丽丝 | 刚刚 | 😃好可爱 |"));
        JSONObject c = comments(a).getJSONObject(0);
        assertEquals("😃好可爱", c.getString("joinContent"));
        assertEquals("😃好可爱", SaveData.getSend(d));
        // The two photos fill image slots 0 and 1, so slot 1 is set and slot 2 stays empty.
        assertTrue(!c.getString("joinImg1").isEmpty() && c.getString("joinImg2").isEmpty());
        // The topic's author gets a message of type "0" pointing at the topic.
        assertEquals(a, messages(bob, "0").getJSONObject(0).getString("aID"));
    }

    @Test
    public void cameraAnswerWithOnlyTheLinkAddsThePhoto() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        publish(register("鲍勃", "bob"), "", "", "只有地址");
        signIn("爱丽丝");
        ActivityController<TopicDetails> dc = details("只有地址");
        TopicDetails d = dc.get();
        picture(d);
        d.findViewById(R.id.camera).performClick();
        idle(1);
        d.findViewById(R.id.item_popupwindows_camera).performClick();
        IntentForResult camera = shadowOf(d).getNextStartedActivityForResult();
        shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        dc.pause().resume();
        assertEquals("1", ((TextView) d.findViewById(R.id.messageCount)).getText().toString());
    }

    @Test
    public void atMostThreePhotosPerComment() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        publish(register("鲍勃", "bob"), "", "", "三张");
        signIn("爱丽丝");
        TopicDetails d = details("三张").get();
        for (int i = 0; i < 4; i++) {
            picture(d);
        }
        d.findViewById(R.id.camera).performClick();
        idle(1);
        // Four pictures exist, so the fourth pick goes over the limit.
        ImageGridActivity grid = pick(d, 0, 1, 2, 3);
        assertTrue(ShadowToast.showedToast("最多选择3张图片"));
        assertEquals("完成(3/3)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
        ShadowToast.reset();
        // With three photos already chosen the camera must not start, only repeat the toast.
        d.findViewById(R.id.item_popupwindows_camera).performClick(); // no camera now
        assertTrue(ShadowToast.showedToast("最多选择3张图片"));
    }

    @Test
    public void commentRulesOfTheSendButton() throws Exception {
        String a = publish(register("鲍勃", "bob"), "", "", "规则");
        TopicDetails d = details("规则").get();
        waitFor(() -> noCommentsYet(d));
        EditText text = d.findViewById(R.id.et_sendmessage);
        View send = d.findViewById(R.id.btn_send);
        text.setText("路过");
        send.performClick();
        assertEquals("需要登录后才可使用", popupTitle());

        signIn("爱丽丝");
        text.setText("");
        send.performClick(); // nothing to send
        // 101 characters is one more than the allowed 100.
        char[] longer = new char[101];
        Arrays.fill(longer, '字');
        text.setText(new String(longer));
        Thread.sleep(500); // taps less than 500 ms apart count as one
        send.performClick();
        assertEquals("输入不能超过100个字", popupTitle());
        text.setText("一次");
        Thread.sleep(500);
        send.performClick();
        // The second tap comes within 500 ms of the first, so only one comment is saved, as the
        // final count checks.
        send.performClick();
        waitFor(() -> ShadowToast.showedToast("评论成功"));
        idle(1);
        assertEquals(1, comments(a).size());
    }

    @Test
    public void replyToAComment() throws Exception {
        String carol = register("卡萝", "carol");
        String a = publish(register("鲍勃", "bob"), "", "", "讨论");
        comment(carol, a, "我觉得好", "");
        signIn("爱丽丝");
        TopicDetails d = details("讨论").get();
        waitFor(() -> texts(d).contains("我觉得好"));
        sheet(d, "我觉得好", "回复");
        EditText text = d.findViewById(R.id.et_sendmessage);
        assertEquals("回复 卡萝：", text.getHint().toString());
        text.setText("我也是");
        d.findViewById(R.id.btn_send).performClick();
        waitFor(() -> texts(d).contains("我也是 | 卡萝:我觉得好"));
        // Index 1 is the reply; joinLink.ID is the id of the comment answered.
        assertEquals(joinId(a, "我觉得好"), comments(a).getJSONObject(1).getJSONObject("joinLink").getString("ID"));
        assertEquals("0", messages(carol, "0").getJSONObject(0).getString("status")); // "@ you in a comment"
    }

    @Test
    public void likeAComment() throws Exception {
        String bob = register("鲍勃", "bob");
        String a = publish(bob, "", "", "赞评论");
        comment(bob, a, "楼主自评", "");
        signIn("爱丽丝");
        TopicDetails d = details("赞评论").get();
        waitFor(() -> texts(d).contains("楼主自评"));
        sheet(d, "楼主自评", "赞");
        waitFor(() -> ShadowToast.showedToast("点赞成功"));
        assertEquals("1", comments(a).getJSONObject(0).getString("joinLikeCount"));
        sheet(d, "楼主自评", "已赞"); // liked: the item does nothing more
        idle(1);
        assertEquals("1", comments(a).getJSONObject(0).getString("joinLikeCount"));
    }

    @Test
    public void likeACommentWhileTheCommentsReload() throws Exception {
        String bob = register("鲍勃", "bob");
        String a = publish(bob, "", "", "刷新中");
        comment(bob, a, "正在刷新", "");
        signIn("爱丽丝");
        TopicDetails d = details("刷新中").get();
        waitFor(() -> texts(d).contains("正在刷新"));
        synchronized (server) { // the server answers nothing while the test holds it
            drag(d.findViewById(R.id.pull_refresh_scrollview), 300); // pull down: the comments reload
            // The sheet is used on the rows still shown while the reload's answer waits.
            sheet(d, "正在刷新", "赞");
        }
        waitFor(() -> ShadowToast.showedToast("点赞成功"));
        assertEquals("1", comments(a).getJSONObject(0).getString("joinLikeCount"));
    }

    @Test
    public void aFailedCommentsPageEndsItsSpinner() throws Exception {
        String a = publish(register("鲍勃", "bob"), "", "", "拉不动");
        comment(register("卡罗尔", "carol"), a, "第一条", "");
        TopicDetails d = details("拉不动").get();
        waitFor(() -> texts(d).contains("第一条"));
        final PullToRefreshScrollView pull = d.findViewById(R.id.pull_refresh_scrollview);
        server.answerNext("/v1.1/topic/getjoin", 500, "");
        pullUp(pull);
        // The pull leaves the content scrolled away from 0 while the footer's load runs.
        assertTrue(pull.getScrollY() != 0);
        waitFor(() -> pull.getScrollY() == 0);
    }

    @Test
    public void deleteOwnCommentAndReportAnother() throws Exception {
        String bob = register("鲍勃", "bob");
        String a = publish(bob, "", "", "删与举报");
        comment(bob, a, "别人的", "");
        comment(signIn("爱丽丝"), a, "我的", "");
        TopicDetails d = details("删与举报").get();
        waitFor(() -> texts(d).contains("我的"));
        sheet(d, "我的", "删除");
        waitFor(() -> !texts(d).contains("我的"));
        assertTrue(ShadowToast.showedToast("删除成功"));
        // The deleted comment is gone from the server too, leaving only the other user's.
        assertEquals(1, comments(a).size());

        sheet(d, "别人的", "举报");
        waitFor(() -> ShadowToast.showedToast("举报成功"));
        assertTrue(d.isFinishing());
    }

    // a row the comment list reuses while it scrolls

    @Test
    public void commentRowWithoutPhotosReusedForOneWithAPhotoShowsIt() throws Exception {
        // Each array is a comment's text followed by its image keys; the first comment has none.
        ListView list = commentList("配图", new String[] {"没有图"}, new String[] {"一张图", "group/1.png"});
        // The no-photo comment is bound into a new row, then that same row is rebound for the
        // one-photo comment.
        View row = bind(list, "一张图", bind(list, "没有图", null));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageslayout).getVisibility());
    }

    @Test
    public void commentRowsReusedBetweenOneTwoAndThreePhotosShowEachCommentsOwn() throws Exception {
        ListView list = commentList("多图", new String[] {"两张", "group/1.png", "group/2.png"},
                new String[] {"三张", "group/1.png", "group/2.png", "group/3.png"}, new String[] {"一张", "group/1.png"});
        // One row goes from two photos to three and then to one; slots left from earlier comments
        // must be hidden again.
        View row = bind(list, "三张", bind(list, "两张", null));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image3).getVisibility());
        bind(list, "一张", row);
        assertEquals(View.GONE, row.findViewById(R.id.image2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.image3).getVisibility());
    }

    @Test
    public void likerRowReusedWhileItsAvatarLoadsShowsTheNewLikersAvatar() throws Exception {
        String a = publish(register("鲍勃", "bob"), "", "", "头像");
        String ming = liker("小明", "group/1.png", a), hong = liker("小红", "group/2.png", a);
        LikeUserlist likers = Robolectric.buildActivity(LikeUserlist.class, new Intent().putExtra("type", 0).putExtra("ID", a)).setup().get();
        AsyncImageLoader loader = AsyncImageLoader.getInstance(likers);
        // Avatars are cached under "likeimg_" plus the user's uid.
        waitFor(() -> loader.getBitmap("likeimg_" + ming) != null && loader.getBitmap("likeimg_" + hong) != null);
        idle(1); // the list lays its rows out with the avatars
        // the avatars loaded again (the cache emptied), 小红's first
        loader.clearCache();
        ListView rows = likers.findViewById(R.id.listuser);
        // Binding the second liker first loads only that avatar into the emptied cache.
        bind(rows, "小红", null);
        waitFor(() -> loader.getBitmap("likeimg_" + hong) != null);
        // a row waiting for 小明's avatar is reused for 小红 before it comes
        View row = bind(rows, "小红", bind(rows, "小明", null));
        waitFor(() -> loader.getBitmap("likeimg_" + ming) != null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.headimg)).getDrawable()).getBitmap();
        // The first pixel stands for the whole bitmap: the row must show the second liker's avatar
        // even after the first liker's arrives.
        assertEquals(loader.getBitmap("likeimg_" + hong).getPixel(0, 0), shown.getPixel(0, 0)); // 小红's colour
    }

    // ---------- the user's steps ----------

    /** The community tab as a user reaches it: the app started twice (the guide comes first), then TabMain2's tab. */
    /** Eleven new topics in the cats' group, whose list is opened at its first page. */
    private static ActivityList2 groupList(String text) throws Exception {
        // The text is both part of the nickname and the account, so each call makes its own user;
        // topics go to group "2", the strip's child 1.
        String uid = register(text + "的主人", "group-" + text);
        for (int i = 1; i <= 11; i++) {
            publish(uid, "2", "", text + i);
        }
        final Community c = community();
        waitFor(() -> texts(c).contains(text + "11"));
        HorizontalListView groups = c.findViewById(R.id.activtylist);
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        ActivityList2 list = Robolectric.buildActivity(ActivityList2.class, shadowOf(c).getNextStartedActivity()).setup().get();
        final AdapterView<?> rows = list.findViewById(R.id.activitylist);
        // Eleven topics with ten per page leave the list at ten until page 2 is pulled.
        waitFor(() -> rows.getCount() == 10);
        return list;
    }

    private static Community community() throws Exception {
        // The first run's started intent is dropped; only the second run's intent starts TabMain2,
        // whose tab content is the Community screen.
        startWelcome();
        return (Community) tabContent(Robolectric.buildActivity(TabMain2.class, startWelcome()).setup().get());
    }

    private static Intent startWelcome() throws Exception {
        // The welcome screen starts the next activity after a delay, so it waits for the tags and
        // moves the clock two seconds before reading the intent.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        waitForTags();
        idle(2);
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** A topic opened from its row in the feed. */
    private static ActivityController<TopicDetails> details(String content) throws Exception {
        // A new Community is built on each call, so the feed is loaded fresh and shows what the
        // server holds now.
        Community c = community();
        waitFor(() -> texts(c).contains(content));
        return open(c, content);
    }

    /** The topic has come with no comment, and so has its (empty) comment list, which sending a comment reads. */
    private static boolean noCommentsYet(TopicDetails d) {
        // The adapter check matters because sending a comment reads the comment list, which can be
        // set later than the count text.
        return texts(d).contains("全部0条评论") && ((ListView) d.findViewById(R.id.commentlist)).getAdapter() != null;
    }

    /**
     * Returns the controller already set up, so callers that need pause and resume keep it; the
     * row must be laid out or row throws.
     */
    private static ActivityController<TopicDetails> open(Community c, String content) {
        AdapterView<?> feed = c.findViewById(R.id.communitylv);
        tap(feed, row(feed, content));
        return Robolectric.buildActivity(TopicDetails.class, shadowOf(c).getNextStartedActivity()).setup();
    }

    private static Share share(TopicDetails d) {
        // Share is started for a result, so its intent is read from the for-result queue.
        d.findViewById(R.id.share).performClick();
        return Robolectric.buildActivity(Share.class, shadowOf(d).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The album of the picture panel: picks the pictures at these places and taps done. */
    private static ImageGridActivity pick(TopicDetails d, int... places) {
        // Opens the album list, takes album 0, and opens its picture grid, which is started for a
        // result.
        d.findViewById(R.id.item_popupwindows_Photo).performClick();
        TestPicActivity albums = Robolectric.buildActivity(TestPicActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        tap(albums.findViewById(R.id.gridview), 0);
        IntentForResult album = shadowOf(albums).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, album.intent).setup().get();
        // Places are grid child indexes and are tapped in order, so a pick past the limit is
        // refused at its own tap.
        for (int place : places) {
            tap(grid.findViewById(R.id.gridview), place);
        }
        grid.findViewById(R.id.bt).performClick();
        // The grid's result code is handed back to the albums screen with no data, which must then
        // finish.
        shadowOf(albums).receiveResult(album.intent, shadowOf(grid).getResultCode(), null);
        assertTrue(albums.isFinishing());
        return grid;
    }

    /** A comment's menu button, then an item of the action sheet that comes up. */
    private static void sheet(TopicDetails d, String comment, String item) {
        // The sheet's item is found by its exact text anywhere in the topic's window; a missing
        // item gives null and the click throws.
        row(d.findViewById(R.id.commentlist), comment).findViewById(R.id.commentbtn).performClick();
        // Idling lets the sheet appear before its item is looked for, and again lets the item's
        // action run.
        shadowOf(Looper.getMainLooper()).idle();
        find(d.getWindow().getDecorView(), item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String popupTitle() {
        // Only the most recent popup of the application is read, so callers check it right after
        // the tap that opens it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) popup.findViewById(R.id.title)).getText().toString();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The topics a feed holds, by their text. */
    private static List<String> topics(AdapterView<?> feed) {
        // Reads the adapter's own list, not the laid-out rows, so rows off screen count too; with
        // no adapter yet the list is empty.
        List<String> texts = new ArrayList<>();
        if (feed.getAdapter() != null) {
            // The feed's adapter is wrapped in a HeaderViewListAdapter because the list has header
            // and footer views.
            for (ActivtiesBean topic : ((CommunityAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter()).getlistactivity()) {
                texts.add(topic.getActivityContent());
            }
        }
        return texts;
    }

    /** A topic with these comments (text, then picture keys), opened from the feed; its comment list once they are there. */
    private static ListView commentList(String topic, String[]... comments) throws Exception {
        // Comment texts and keys go into the JSON as they are, so they must not contain quote
        // characters.
        String bob = register("鲍勃", "bob");
        String a = publish(bob, "", "", topic);
        for (String[] c : comments) {
            StringBuilder body = new StringBuilder("{\"aID\":\"" + a + "\",\"uID\":\"" + bob + "\",\"joinContent\":\"" + c[0] + "\",\"joinLink\":\"\"");
            for (int i = 1; i < c.length; i++) {
                // Keys go to joinImg0 onwards; for {"一张图", "group/1.png"} the body gains
                // "joinImg0":"group/1.png".
                body.append(",\"joinImg").append(i - 1).append("\":\"").append(c[i]).append("\"");
            }
            api("topic/savejoin", body.append("}").toString());
        }
        ListView list = details(topic).get().findViewById(R.id.commentlist);
        // The wait needs the adapter and a count equal to the number of comments given, so all of
        // them are there.
        waitFor(() -> list.getAdapter() != null && list.getCount() == comments.length);
        return list;
    }

    /** Binds the entry (a comment's text, a liker's name) into the row as the list does when it scrolls; null: a new row. */
    private static View bind(ListView list, String entry, View row) {
        // Items are matched by the liker's nickname or the comment's text, first match winning;
        // any other item type makes the cast throw.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (entry.equals(item instanceof UserBean ? ((UserBean) item).getUnickname() : ((ActivtiesBean) item).getActivityContent())) {
                // Passing the row as the recycled view makes the adapter reuse it as the list
                // would while scrolling.
                return list.getAdapter().getView(i, row, list);
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** The child of a list that shows the text. */
    private static View row(ViewGroup list, String text) {
        // Searches only children that are laid out, matching a TextView's full text anywhere
        // inside a child, and returns the child itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View find(View v, String text) {
        // Depth first and exact: the first TextView in child order whose whole text equals the
        // given text wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(AdapterView<?> list, View row) {
        // The position comes from the list itself, and the item id passed is always 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static void tap(AdapterView<?> grid, int position) {
        // Uses the child index as the position, which holds only while the first child is at
        // position 0; the id passed is the position.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** A finger drawn dy pixels down (up when negative) over the view. */
    private static void drag(View v, int dy) {
        // The finger goes down at (50, 400), makes ten moves of dy/10 each ten ms apart, and lifts
        // at 400 + dy; for dy = 300 it moves through 430, 460 and on to 700.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 50, 400 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
    }

    private static void pullUp(PullToRefreshScrollView view) {
        // Scrolling by the child's height brings the content to its end, so the upward drag pulls
        // from the bottom and asks for the next page.
        ScrollView content = view.getRefreshableView();
        content.scrollTo(0, content.getChildAt(0).getHeight());
        drag(view, -300);
    }

    // ---------- other phones, and the server's state ----------

    private static void change(String aID, String status) throws Exception {
        // aStatus sets the topic's state; these tests use "1" for essence and "9" for deleted.
        api("topic/changetopic", "{\"aID\":\"" + aID + "\",\"aStatus\":\"" + status + "\"}");
    }

    private static JSONObject topic(String aID, String uID) throws Exception {
        // The uID makes the answer include that user's own fields such as uHasLike.
        return api("topic/getinfo", "{\"aID\":\"" + aID + "\",\"uID\":\"" + uID + "\"}").getJSONObject("content");
    }

    /** A topic with pictures (image keys), as PublishedActivity sends it. */
    private static String topic(String uid, String group, String title, String content, String... imgs) throws Exception {
        // Always sends nine image fields, activityImg0 to activityImg8, empty past the keys given,
        // so keys beyond nine are dropped; mark "1" gives the tag.
        StringBuilder body = new StringBuilder("{\"activityTitle\":\"" + title + "\",\"activityGroup\":\"" + group
                + "\",\"activityUser\":\"" + uid + "\",\"activityContent\":\"" + content + "\",\"activityMark\":\"1\"");
        for (int i = 0; i < 9; i++) {
            body.append(",\"activityImg").append(i).append("\":\"").append(i < imgs.length ? imgs[i] : "").append("\"");
        }
        // The new topic's id comes back under content.ID.
        return api("topic/save", body.append("}").toString()).getJSONObject("content").getString("ID");
    }

    /** A user with this avatar who likes the topic; returns the uid. */
    private static String liker(String nick, String avatar, String aID) throws Exception {
        // The nickname is also the account, so each nickname makes one user; subnail sets the
        // avatar key.
        String uid = register(nick, nick);
        api("user/setuser", "{\"uid\":\"" + uid + "\",\"subnail\":\"" + avatar + "\"}");
        api("topic/ulike", "{\"sendtime\":\"\",\"aID\":\"" + aID + "\",\"uID\":\"" + uid + "\"}");
        return uid;
    }

    private static void comment(String uID, String aID, String text, String link) throws Exception {
        // An empty link makes a top-level comment; a comment's id makes it a reply to that
        // comment.
        api("topic/savejoin", "{\"aID\":\"" + aID + "\",\"uID\":\"" + uID + "\",\"joinContent\":\"" + text + "\",\"joinLink\":\"" + link + "\"}");
    }

    private static JSONArray comments(String aID) throws Exception {
        // Page "0" returns the first page of comments, oldest first as the index checks in the
        // tests show.
        return api("topic/getjoin", "{\"aID\":\"" + aID + "\",\"page\":\"0\"}").getJSONObject("content").getJSONArray("topicJoin");
    }

    private static String joinId(String aID, String content) throws Exception {
        // Returns the id of the first comment with exactly this text, or null when none has it.
        for (Object c : comments(aID)) {
            if (((JSONObject) c).getString("joinContent").equals(content)) {
                return ((JSONObject) c).getString("ID");
            }
        }
        return null;
    }

    private static JSONArray messages(String uID, String type) throws Exception {
        // Reads page 1 of the user's messages of the given type.
        return api("umessage/getusermessages", "{\"uID\":\"" + uID + "\",\"mType\":\"" + type + "\",\"page\":\"1\"}")
                .getJSONObject("content").getJSONArray("messages");
    }

    /** A photo put into the phone's picture store. */
    private static void picture(Activity a) throws IOException {
        // An empty row is inserted first, then a 300 by 200 JPEG at quality 90 is written to its
        // URI; the stream closes when the block ends.
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = a.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
