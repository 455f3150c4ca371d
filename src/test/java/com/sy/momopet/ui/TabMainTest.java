/*
 * Drives TabMain's template tab and activity tab against the local server. The helpers act as
 * other phones through the older XML API and the JSON API, send fake touch drags to
 * pull-to-refresh views, and simulate a server outage. Before each test Welcome runs once; TabMain
 * is opened on first use by openTab and kept in main. Screens started by taps are taken from the
 * application's started-activity queue with next() and built by hand, and results are passed back
 * with receiveResult. refuse points the proxy at a closed port, and answerAgain, which also runs
 * after every test, points it back.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sy.pet.databean.AcJoinCommentBean;
import com.sy.pet.databean.AcJoinerBean;
import com.sy.pet.databean.PetBean;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.widget.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** TabMain's older part: templates (J40-J44) and activities (J45-J47) against the local server. */
public class TabMainTest extends ServerTest {
    /**
     * Created lazily by openTab. JUnit makes a new test object for every test, so it starts out
     * null each time.
     */
    private TabMain main;

    @Before
    public void startTheAppOnce() {
        // External storage is marked mounted because template downloads are written under it, in
        // zipDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the launcher screen stores the screen size the lists lay out with
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Two seconds let Welcome's delayed start fire. The Intent it starts is then taken off the
        // queue so a test's first next() does not return it.
        idle(2000);
        shadowOf(welcome).getNextStartedActivity();
    }

    @After
    public void answerAgain() {
        // Restores the proxy port after a test that called refuse. For any other test it sets the
        // same value again.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Test
    public void aClosedTabMainNoLongerListens() {
        // After destroy, no receiver may still match the show action; Robolectric's application
        // shadow is asked for one.
        Robolectric.buildActivity(TabMain.class).setup().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.intent.action.show")));
    }

    // ---- templates

    @Test
    public void j40BrowseTemplatesAndFilterThem() throws Exception {
        signIn("模板甲");
        final Activity list = openTab(R.id.a);
        // The server holds two templates. rows counts adapter items, not laid-out views.
        waitFor(() -> rows(list) == 2);
        list.findViewById(R.id.filreate).performClick();
        // The filter sheet's Intent is reused for all four choices below, with a fresh sheet each
        // time.
        Intent filter = next();
        assertEquals(2, filter(list, filter, 0)); // BACK leaves the list as it was
        // Nothing is downloaded yet, so the downloaded filter leaves no rows, while not-downloaded
        // and all each show both templates.
        assertEquals(0, filter(list, filter, R.id.downed));
        assertEquals(2, filter(list, filter, R.id.udown));
        assertEquals(2, filter(list, filter, R.id.alltmp));
    }

    @Test
    public void j41LikeATemplate() throws Exception {
        String uid = signIn("模板乙");
        final Activity list = openTab(R.id.a);
        waitFor(() -> rows(list) == 2);
        // Row 1 is the second template, 10002, as download maps it.
        row(list, 1).findViewById(R.id.attention).performClick();
        // The count on the like button turns to 1 once the server has answered.
        waitFor(() -> "1".equals(((TextView) row(list, 1).findViewById(R.id.attention)).getText().toString().trim()));
        // XML 200004 lists who liked packet 10002, and the signed-in uid must be among them.
        assertTrue(xml("200004", "<packetID>10002</packetID>").contains("<uID>" + uid + "</uID>"));
    }

    @Test
    public void j42SeeWhoLikedATemplate() throws Exception {
        String fan = register("模板迷", "fan-template");
        // XML 200003 with the fan's uid makes the fan like template 10001, which is row 0.
        xml("200003", "<loginUID>" + fan + "</loginUID><packetID>10001</packetID>");
        signIn("模板丙");
        final Activity list = openTab(R.id.a);
        waitFor(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.likelayout).performClick();
        final Activity likers = Robolectric.buildActivity(LikeUserlist.class, next()).setup().get();
        waitFor(() -> texts(likers).contains("模板迷"));
    }

    @Test
    public void j43DownloadATemplate() throws Exception {
        signIn("模板丁");
        final Activity list = openTab(R.id.a);
        waitFor(() -> rows(list) == 2);
        download(list, 0);
        // A download unpacks the template under zipDir, in a folder named after its id.
        assertTrue(new File(zipDir(), "10001/images/bg.png").exists());
        idle(1000);
        // After a second of looper time, the row's not-downloaded mark is gone.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.showdown).getVisibility());
    }

    @Test
    public void rowOfADownloadedTemplateReusedForOneNotDownloadedShowsTheMark() throws Exception {
        signIn("模板庚");
        final Activity list = openTab(R.id.a);
        waitFor(() -> rows(list) == 2);
        download(list, 0);
        // Template 0's row, after its download, is rebound to template 1, which is not downloaded.
        // The mark must be visible again, so binding has to reset it as well as set it.
        View row = reuse(list, 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.showdown).getVisibility());
    }

    @Test
    public void rowOfALikedTemplateReusedForOneNobodyLikesShowsNoLikers() throws Exception {
        String fan = register("模板粉", "fan-template-2");
        api("user/setuser", "{\"uid\":\"" + fan + "\",\"subnail\":\"group/1.png\"}");
        xml("200003", "<loginUID>" + fan + "</loginUID><packetID>10001</packetID>");
        // The pattern pulls every uID out of 10002's liker list.
        Matcher liker = Pattern.compile("<uID>([^<]*)</uID>").matcher(xml("200004", "<packetID>10002</packetID>"));
        while (liker.find()) { // 10002's likers take their likes back
            xml("200003", "<loginUID>" + liker.group(1) + "</loginUID><packetID>10002</packetID>");
        }
        signIn("模板辛");
        final Activity list = openTab(R.id.a);
        waitFor(() -> rows(list) == 2);
        View row = reuse(list, 0, 1);
        // The rebound row must have no adapter on its likers strip, so template 0's likers must
        // not carry over to template 1.
        assertNull(((HorizontalListView) row.findViewById(R.id.Hlistview)).getAdapter());
    }

    @Test
    public void j44FillInATemplateAndSaveIt() throws Exception {
        // The pet is stored before the tab opens, so the editor fills the pet's name into the
        // template.
        addPet(signIn("模板戊"), "小白");
        final Activity list = openTab(R.id.a);
        waitFor(() -> rows(list) == 2);
        // Template 10002 is downloaded first, because only a downloaded poster opens the editor.
        download(list, 1);
        row(list, 1).findViewById(R.id.postertemplate).performClick();
        TestSingle editor = Robolectric.buildActivity(TestSingle.class, next()).setup().get();
        // The message argument prints the whole text when the prefix does not match.
        assertTrue(texts(editor), texts(editor).startsWith("心情日记 | 保存 | 小白 | @模板戊 | 今天心情很好 | "));

        // The first tappable TextView with that exact text is the editable mood line.
        View mood = find(editor.getWindow().getDecorView(), TextView.class, "今天心情很好");
        mood.performClick();
        Intent edit = next();
        SelectEidtTXT select = Robolectric.buildActivity(SelectEidtTXT.class, edit).setup().get();
        ListView values = (ListView) select.findViewById(R.id.LV);
        // Item 1 is the second value in the list; both position and id are passed as 1.
        values.performItemClick(values.getChildAt(1), 1, 1);
        select.findViewById(R.id.Confirm).performClick();
        // The select screen's result is passed back to the editor by hand, with the same Intent
        // that opened it.
        shadowOf(editor).receiveResult(edit, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(texts(editor).contains("| 想出去玩 |"));

        // The photo slot is the first tappable ImageView under the mood line's parent.
        ImageView slot = (ImageView) find((View) mood.getParent(), ImageView.class, null);
        slot.performClick();
        Intent camera = next();
        TakeCamera take = pickPhoto(Robolectric.buildActivity(TakeCamera.class, camera).setup().get());
        shadowOf(editor).receiveResult(camera, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
        assertTrue(slot.getDrawable() != null);

        // PhoneMedia is registered as a provider under the media authority. The saved file's path
        // is expected as the first entry of its files().
        PhoneMedia media = Robolectric.setupContentProvider(PhoneMedia.class, "media");
        editor.findViewById(R.id.edit).performClick();
        // Saving does not finish during the click, so the test waits for the Share screen. peek
        // leaves the Intent on the queue for next().
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = next();
        assertEquals(Share.class.getName(), share.getComponent().getClassName());
        // The saved image is in 10002's images folder, under the file name passed to Share.
        File saved = new File(zipDir(), "10002/images/" + share.getStringExtra("filename"));
        assertTrue(saved.length() > 0);
        assertEquals(saved.toString(), media.files().get(0));
    }

    @Test
    public void templateWithPetFieldsNeedsAPetAndAnEditBeforeSaving() throws Exception {
        String uid = signIn("模板己");
        final Activity list = openTab(R.id.a);
        waitFor(() -> rows(list) == 2);
        download(list, 0);
        row(list, 0).findViewById(R.id.postertemplate).performClick();
        // The popup is read from Robolectric's record of the latest popup shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("未完善宠物资料，无法使用此模板", text(popup, R.id.title));
        // the pet is added, and "前去完善" leads to the personal page, which stores it
        api("pet/setpet", "{\"userid\":\"" + uid + "\",\"petname\":\"旺财\",\"petsex\":\"1\",\"pettype\":\"1\"}");
        popup.getContentView().findViewById(R.id.continueedit).performClick();
        // idle(0) runs only what is due now, such as the tab switch.
        idle(0);
        assertEquals("个人", main.getTabHost().getCurrentTabTag());
        // Building the personal tab's screen makes it fetch and store the pets. The list screen
        // serves only as the context for reading them.
        tabContent(main);
        waitFor(() -> LoginUtil.getlistPet(list) != null);

        row(list, 0).findViewById(R.id.postertemplate).performClick();
        TestSingle editor = Robolectric.buildActivity(TestSingle.class, next()).setup().get();
        assertTrue(texts(editor).contains("旺财"));
        editor.findViewById(R.id.edit).performClick();
        // Nothing has been changed in the template yet, so saving is refused with a popup.
        assertEquals("还没有对模板进行编辑，无法保存", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.title));
        // a text takes at most (width / fontsize) * (height / (fontsize + 1)) characters: 440/32 * 120/33 = 39
        find(editor.getWindow().getDecorView(), TextView.class, "生日快乐").performClick();
        SelectEidtTXT select = Robolectric.buildActivity(SelectEidtTXT.class, next()).setup().get();
        ((EditText) select.findViewById(R.id.txtEidt)).setText(repeat("汪", 50));
        assertEquals("39/39", ((TextView) select.findViewById(R.id.txtlen)).getText().toString());
    }

    @Test
    public void filteringTheEmptyOfflineTemplateListShowsNothing() throws Exception {
        // A null active network makes the app treat itself as offline, so the list comes from what
        // is stored locally, which is nothing here.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ListTemplete list = Robolectric.buildActivity(ListTemplete.class).setup().get();
        list.findViewById(R.id.filreate).performClick();
        // With no templates at all, the downloaded filter must still give 0 rows and not fail.
        assertEquals(0, filter(list, next(), R.id.downed));
    }

    @Test
    public void aFailedTemplateReloadEndsItsSpinner() throws Exception {
        signIn("模板庚");
        final ListTemplete list = Robolectric.buildActivity(ListTemplete.class).setup().get();
        waitFor(() -> rows(list) == 2);
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) list.findViewById(R.id.pull_refresh_scrollview);
        // refuse is called only after the first load, so only the reload fails.
        refuse();
        pullDown(pull);
        // A scroll other than 0 means the header is out during the reload; going back to 0 later
        // means the failure closed the spinner.
        assertTrue(pull.getScrollY() != 0);
        waitFor(() -> pull.getScrollY() == 0);
    }

    // ---- activities

    @Test
    public void j45BrowseActivitiesOnlineAndOffline() throws Exception {
        signIn("活动甲");
        final Activity grid = openTab(R.id.b);
        // texts separates views with " | ", so this matches one card's title, type and join button
        // in order.
        waitFor(() -> texts(grid).contains("晒出你家的萌宠 | 线上 | 参与 | "));
        assertTrue(texts(grid).contains("周末宠物聚会 | 线下 | 参与 | "));
        // without network the stored list is shown
        shadowOf(grid.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(texts(openTab(R.id.b)).contains("周末宠物聚会 | 线下 | 参与 | "));
    }

    @Test
    public void j46ViewAnActivityItsPrizeAndEntriesPageByPage() throws Exception {
        String fan = register("活动迷", "fan-activity");
        // Eleven entries is one more than the ten on a page, so the second page holds one.
        for (int i = 1; i <= 11; i++) {
            enter(fan, "2", "聚会照片" + i);
        }
        // Pages count from 0. Page 1 holds what lies past the newest ten, here the first entry
        // made.
        String first = entries(xml("300003", "<activityID>2</activityID><activityPage>1</activityPage>")).get(0).getID();
        // XML 300009 with uStatus 1 records the fan's like on that entry, which makes it lead the
        // hottest tab.
        xml("300009", "<uID>" + fan + "</uID><ID></ID><loginUid>" + fan + "</loginUid><joinID>" + first
                + "</joinID><uStatus>1</uStatus>");
        signIn("活动丙");
        final Activity grid = openTab(R.id.b);
        waitFor(() -> texts(grid).contains("周末宠物聚会"));
        ((ViewGroup) grid.findViewById(R.id.gridview)).getChildAt(1).findViewById(R.id.posterimg).performClick();
        final ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class, next()).setup().get();
        waitFor(() -> texts(details).contains("周末带上你的宠物来公园，一起玩耍交朋友。 | 奖品： | 参与奖 宠物零食礼包"));
        final AbsListView entries = (AbsListView) details.findViewById(R.id.hotnewgrid);
        // The newest tab shows ten entries, the newest first.
        waitFor(() -> entries.getCount() == 10 && "聚会照片11".equals(entry(entries, 0)));
        pullUp((PullToRefreshScrollView) details.findViewById(R.id.pull_refresh_scrollview));
        // Pulling up loads the next page and adds it at the end, giving 11.
        waitFor(() -> entries.getCount() == 11 && "聚会照片1".equals(entry(entries, 10)));
        // main_textview2 switches to the hottest tab, where the liked entry comes first.
        details.findViewById(R.id.main_textview2).performClick();
        waitFor(() -> "聚会照片1".equals(entry(entries, 0)));

        details.findViewById(R.id.prizelayout).performClick();
        // PrizeActivity embeds TopicNews through its LocalActivityManager, which Robolectric cannot host:
        // TopicNews is started with the Intent the group builds
        Intent news = new Intent(details, TopicNews.class).putExtra("xml", next().getStringExtra("xml").replace("\n", ""));
        assertTrue(texts(Robolectric.buildActivity(TopicNews.class, news).setup().get())
                .startsWith("参与奖 宠物零食礼包 | 到场即可领取 | 数量有限，先到先得"));

        entries.getChildAt(0).findViewById(R.id.posterimg).performClick();
        final Personalpap entry = Robolectric.buildActivity(Personalpap.class, next()).setup().get();
        // The entry page shows the author, the time, the text, one like and no comments, in that
        // order.
        waitFor(() -> texts(entry).contains("活动迷 | 刚刚 | 聚会照片1 | 赞 1 | 评论 0"));
    }

    @Test
    public void anEntryIsLikedOnceAndCommentedOnAndRepliedTo() throws Exception {
        String author = register("参赛者", "entrant");
        enter(author, "1", "我家猫在晒太阳");
        // The entry id is read with the app's own list parser, so it is the same id the app sees.
        String id = entries(xml("300003", "<activityID>1</activityID><activityPage>0</activityPage>")).get(0).getID();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Personalpap.class)
                .putExtra("ID", id).putExtra("activityID", "1").putExtra("activityname", "晒出你家的萌宠");
        signIn("评论者");
        final Personalpap page = Robolectric.buildActivity(Personalpap.class, open).setup().get();
        waitFor(() -> texts(page).contains("| 赞 0 | 评论 0 |"));
        page.findViewById(R.id.praise).performClick();
        // The first tap likes the entry; the second is refused with a toast.
        waitFor(() -> texts(page).contains("| 已赞 1 |"));
        page.findViewById(R.id.praise).performClick();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btn_send).performClick();
        // An empty comment is refused with a toast.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_sendmessage)).setText("好可爱");
        page.findViewById(R.id.btn_send).performClick();
        final ListView comments = (ListView) page.findViewById(R.id.reviewlv);
        // Each comment adds one row, and the list holds one row more than there are comments: 2
        // after one comment, 3 after the reply.
        waitFor(() -> comments.getCount() == 2);

        signIn("参赛者2");
        final Personalpap other = Robolectric.buildActivity(Personalpap.class, open).setup().get();
        final ListView list = (ListView) other.findViewById(R.id.reviewlv);
        waitFor(() -> list.getCount() == 2);
        // getView builds row 1, the first comment, outside the layout; tapping its name sets up a
        // reply to that comment's author.
        list.getAdapter().getView(1, null, list).findViewById(R.id.uname).performClick();
        // reviewet is a static field of Personalpap, read here through the class.
        assertEquals("回复 评论者：", Personalpap.reviewet.getHint().toString());
        ((EditText) other.findViewById(R.id.et_sendmessage)).setText("谢谢<3 & 晚安");
        other.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getCount() == 3);
        AcJoinCommentBean reply = (AcJoinCommentBean) list.getItemAtPosition(2);
        // The nick, the replied-to nick and the text are joined with spaces so all three are
        // compared at once.
        assertEquals("参赛者2 评论者 谢谢<3 & 晚安", reply.getUNickName() + " " + reply.getReplyUNickName() + " " + reply.getuContent());
    }

    @Test
    public void j47EnterAnActivityWithAPhotoAndAText() throws Exception {
        signIn("参与者");
        final Activity grid = openTab(R.id.b);
        waitFor(() -> texts(grid).contains("晒出你家的萌宠"));
        ((ViewGroup) grid.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.posterimg).performClick();
        final ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class, next()).setup().get();
        // The details screen's issue button starts the photo pick, and Issue then opens with the
        // picked photo.
        details.findViewById(R.id.issue).performClick();
        TakeCamera take = pickPhoto(Robolectric.buildActivity(TakeCamera.class, next()).setup().get());
        final Issue issue = Robolectric.buildActivity(Issue.class, next()).setup().get();
        issue.findViewById(R.id.issue).performClick();
        // A photo alone is refused until there is a text.
        assertEquals("图片描述不能为空", ShadowToast.getTextOfLatestToast());
        // typing stops at 100 characters
        EditText text = (EditText) issue.findViewById(R.id.issuecontent);
        text.setText(repeat("喵", 101));
        // setText with 101 characters keeps 100, so the length limit holds for set text as well as
        // for typing.
        assertEquals(100, text.length());
        // the network fails: the button takes a second tap
        server.answerNext("/opinfo/", 500, "");
        issue.findViewById(R.id.issue).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button is enabled again, so the second tap can send.
        assertTrue(issue.findViewById(R.id.issue).isEnabled());
        issue.findViewById(R.id.issue).performClick();
        waitFor(() -> issue.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Publishing finishes both Issue and the details screen, and starts a new details screen
        // that must show the new entry.
        assertTrue(details.isFinishing());
        final ActivityDetails again = Robolectric.buildActivity(ActivityDetails.class, next()).setup().get();
        waitFor(() -> texts(again).contains(repeat("喵", 100)));
    }

    @Test
    public void entriesPageOnAgainAfterAPullDown() throws Exception {
        String fan = register("重载迷", "fan-reload");
        for (int i = 1; i <= 11; i++) {
            enter(fan, "1", "重载" + i);
        }
        ActivityDetails details = details("1");
        final AbsListView entries = (AbsListView) details.findViewById(R.id.hotnewgrid);
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) details.findViewById(R.id.pull_refresh_scrollview);
        waitFor(() -> entries.getCount() == 10);
        pullUp(pull);
        // A scroll of 0 means the footer has been put away, so the load has ended.
        waitFor(() -> entries.getCount() > 10 && pull.getScrollY() == 0);
        // two keeps the count with two pages loaded, for comparison after the reload.
        final int two = entries.getCount();
        pullDown(pull);
        // Pulling down reloads from the first page, so the count goes back to ten.
        waitFor(() -> entries.getCount() == 10 && pull.getScrollY() == 0);
        pullUp(pull);
        // Paging again after the reload must give the same second page, with nothing skipped or
        // repeated.
        waitFor(() -> entries.getCount() == two);
    }

    @Test
    public void pullingUpTheHottestTabAddsTheNextHottest() throws Exception {
        String fan = register("热门迷", "fan-hot");
        for (int i = 1; i <= 11; i++) {
            enter(fan, "1", "热门" + i);
        }
        // the oldest of them, past the newest ten, is liked: it leads the hottest
        String first = entries(xml("300003", "<activityID>1</activityID><activityPage>1</activityPage>")).get(0).getID();
        // A like from the fan on that oldest entry puts it first on the hottest tab.
        xml("300009", "<uID>" + fan + "</uID><ID></ID><loginUid>" + fan + "</loginUid><joinID>" + first
                + "</joinID><uStatus>1</uStatus>");
        ActivityDetails details = details("1");
        final AbsListView entries = (AbsListView) details.findViewById(R.id.hotnewgrid);
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) details.findViewById(R.id.pull_refresh_scrollview);
        waitFor(() -> entries.getCount() == 10);
        details.findViewById(R.id.main_textview2).performClick();
        waitFor(() -> "热门1".equals(entry(entries, 0)));
        pullUp(pull);
        waitFor(() -> entries.getCount() > 10 && pull.getScrollY() == 0);
        HashSet<String> ids = new HashSet<String>();
        for (int i = 0; i < entries.getCount(); i++) {
            ids.add(((AcJoinerBean) entries.getItemAtPosition(i)).getID());
        }
        // A set of the ids is as large as the list only if the next hottest page added no entry
        // already shown.
        assertEquals(entries.getCount(), ids.size());
    }

    @Test
    public void entriesShowAgainAfterAnEmptyHottestTab() throws Exception {
        // Activity 3 has no entries at first, so its hottest tab is empty.
        ActivityDetails details = details("3");
        final AbsListView entries = (AbsListView) details.findViewById(R.id.hotnewgrid);
        // An adapter on the grid means the first load has ended.
        waitFor(() -> entries.getAdapter() != null);
        details.findViewById(R.id.main_textview2).performClick();
        // An empty hottest tab leaves the grid invisible; switching to newest after an entry is
        // added must make it visible again.
        waitFor(() -> entries.getVisibility() == View.INVISIBLE);
        enter(register("才艺迷", "fan-talent"), "3", "会握手");
        details.findViewById(R.id.main_textview1).performClick();
        waitFor(() -> "会握手".equals(entry(entries, 0)));
        assertEquals(View.VISIBLE, entries.getVisibility());
    }

    @Test
    public void anActivityWithoutAPrizeShowsNone() throws Exception {
        final ActivityDetails details = details("3");
        waitFor(() -> texts(details).contains("拍下你家宠物的拿手绝活。"));
        // With no prize, the prize row is GONE, which takes up no space.
        assertEquals(View.GONE, details.findViewById(R.id.prizelayout).getVisibility());
    }

    @Test
    public void aNextPageOfEntriesThatFailsAddsNothing() throws Exception {
        String fan = register("断网迷", "fan-offline");
        for (int i = 1; i <= 10; i++) {
            enter(fan, "1", "断网" + i);
        }
        ActivityDetails details = details("1");
        final AbsListView entries = (AbsListView) details.findViewById(R.id.hotnewgrid);
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) details.findViewById(R.id.pull_refresh_scrollview);
        waitFor(() -> entries.getCount() == 10);
        // The ten entries fill exactly one page. refuse makes the next page's request fail.
        refuse();
        pullUp(pull);
        assertTrue(pull.getScrollY() != 0);
        waitFor(() -> pull.getScrollY() == 0);
        // The failed page adds nothing, so the grid keeps its ten entries.
        assertEquals(10, entries.getCount());
    }

    @Test
    public void pullingUpBeforeTheFirstEntriesArriveAsksForNothing() throws Exception {
        final ActivityDetails details;
        final PullToRefreshScrollView pull;
        synchronized (server) { // the answers wait
            details = details("1");
            pull = (PullToRefreshScrollView) details.findViewById(R.id.pull_refresh_scrollview);
            idle(1000); // the screen's opening scroll ends
            // ys 300, 250, 50, 50 move the finger 250 px up from inside the short content, a pull
            // up with nothing loaded yet.
            drag(pull, new int[] {300, 250, 50, 50}); // up, from within the short content
            assertTrue(pull.getScrollY() != 0);
        }
        final AbsListView entries = (AbsListView) details.findViewById(R.id.hotnewgrid);
        // Once answers flow, the first load sets the adapter and the footer closes.
        waitFor(() -> entries.getAdapter() != null && pull.getScrollY() == 0);
    }

    @Test
    public void activityDetailsOpenWhileTheServerIsAway() throws Exception {
        refuse();
        ActivityDetails details = details("1");
        // Half a second of looper time lets the failed requests come back as failures.
        runFor(500);
        answerAgain();
        // Tapping the newest tab loads again, and this time the request reaches the server.
        details.findViewById(R.id.main_textview1).performClick();
        final AbsListView entries = (AbsListView) details.findViewById(R.id.hotnewgrid);
        waitFor(() -> entries.getAdapter() != null);
    }

    @Test
    public void activitiesOpenWhileTheServerIsAwayAndLoadOnAPullDown() throws Exception {
        refuse();
        final Activitieslist grid = Robolectric.buildActivity(Activitieslist.class).setup().get();
        runFor(500);
        answerAgain();
        pullDown((PullToRefreshScrollView) grid.findViewById(R.id.pull_refresh_scrollview));
        waitFor(() -> texts(grid).contains("周末宠物聚会"));
    }

    // ---- helpers

    /** Opens TabMain as a push of type 03 does, then the tab tapped. */
    private Activity openTab(int tab) throws Exception {
        // TabMain is built once per test; later calls only tap the tab.
        if (main == null) {
            Intent push = new Intent(RuntimeEnvironment.getApplication(), TabMain.class).putExtra("TabMain", "消息");
            main = Robolectric.buildActivity(TabMain.class, push).setup().get();
        }
        main.findViewById(tab).performClick();
        // Every call builds a new screen for the current tab from its Intent.
        return tabContent(main);
    }

    private static Intent next() {
        // Takes the next Intent off the application-wide queue, so Intents from any screen come
        // out in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs the delayed tasks due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int rows(Activity list) {
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // Returns 0 before the list has its adapter, so waits can begin before the first load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static View row(Activity list, int i) {
        // getChildAt counts rows laid out on screen, so i is a template index only while the list
        // is not scrolled.
        return ((ListView) list.findViewById(R.id.lv)).getChildAt(i);
    }

    /** Binds template i into a new row, then template j into that row, as the list does when it scrolls. */
    private static View reuse(Activity list, int i, int j) {
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // A null convertView makes a fresh row for i, which is then passed as the convertView for
        // j.
        return lv.getAdapter().getView(j, lv.getAdapter().getView(i, null, lv), lv);
    }

    /** Picks a choice in the filter sheet (0: presses BACK); returns how many templates the list then shows. */
    private static int filter(Activity list, Intent filter, int choice) {
        Filtratedialog sheet = Robolectric.buildActivity(Filtratedialog.class, filter).setup().get();
        // Each sheet must show its three choices in this order.
        assertTrue(texts(sheet).startsWith("已下载 | 未下载 | 全部 | "));
        if (choice == 0) {
            sheet.onBackPressed();
        } else {
            sheet.findViewById(choice).performClick();
        }
        // The result reaches the list with null data, so the list has to act on the result code
        // alone.
        shadowOf(list).receiveResult(filter, shadowOf(sheet).getResultCode(), null);
        return rows(list);
    }

    private static File zipDir() {
        // The app keeps downloaded templates in this folder; the download and editor checks look
        // there.
        return new File(Environment.getExternalStorageDirectory(), "petapp/templetezip236--");
    }

    private static void download(Activity list, int i) throws Exception {
        row(list, i).findViewById(R.id.postertemplate).performClick();
        // Index 0 is template 10001, and any other index is taken as 10002. The download is over
        // once the template's XML file exists in its folder.
        final String id = i == 0 ? "10001" : "10002";
        waitFor(() -> new File(zipDir(), id + "/" + id + ".xml").exists());
    }

    /** Registers a pet on the server and keeps the list as the personal page does. */
    private static void addPet(String uid, String name) throws Exception {
        PetBean pet = new PetBean();
        // Only the name is sent; the pet id comes from content.pid.
        pet.setPetid(api("pet/setpet", "{\"userid\":\"" + uid + "\",\"petname\":\"" + name + "\"}")
                .getJSONObject("content").getString("pid"));
        pet.setPetname(name);
        pet.setUserid(uid);
        // The stored list holds this one pet and replaces any list stored before.
        LoginUtil.setListPet(RuntimeEnvironment.getApplication(), Collections.singletonList(pet));
    }

    /** The first view of the class that takes taps, with the text (any for null). */
    private static View find(View v, Class<?> type, String text) {
        // The class must match exactly, so a subclass such as EditText or Button does not match
        // TextView, and only views with a click listener count. When text is given the view is
        // cast to TextView, so type must then be a TextView class.
        if (v.getClass() == type && v.hasOnClickListeners()
                && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search is depth first with children in order, so the first match in layout
                // order wins.
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    /** Picks a photo as the phone's gallery answers GET_CONTENT. */
    private static TakeCamera pickPhoto(TakeCamera take) throws Exception {
        // photoce starts the gallery pick. next() below takes its Intent, which is answered with
        // the file.
        take.findViewById(R.id.photoce).performClick();
        // The PNG is written to the screen's cache directory and passed on as a file Uri.
        File photo = new File(take.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        shadowOf(take).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return take;
    }

    private static byte[] png() {
        // A 60 x 40 bitmap filled with one colour is compressed as PNG; PNG is lossless, so the
        // quality of 100 has no effect.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** Enters an activity as another phone does (XML 300008). */
    private static void enter(String uid, String activity, String text) throws Exception {
        // The photo goes inline as Base64 in joinImg. The text is inserted unescaped, so it must
        // not contain < or &.
        xml("300008", "<ID>0</ID><uID>" + uid + "</uID><aID>" + activity + "</aID><joinImg>"
                + Base64.getEncoder().encodeToString(png()) + "</joinImg><joinContent>" + text + "</joinContent>");
    }

    @SuppressWarnings("unchecked")
    private static List<AcJoinerBean> entries(String xml) {
        // Parses with the app's own list parser under the acJoiner element, passing 5 through as
        // it stands; the result is cast to a list of entries.
        return (List<AcJoinerBean>) com.sy.pet.util.HttpRequest.GetList(xml, "acJoiner", 5);
    }

    /** The text of the i-th entry on screen, or null before it is laid out. */
    private static String entry(AbsListView grid, int i) {
        View v = grid.getChildAt(i);
        // aname is the text view of each grid cell.
        return v == null ? null : ((TextView) v.findViewById(R.id.aname)).getText().toString();
    }

    /** A request to the older XML API as another phone sends it; returns the answer. */
    private static String xml(String code, String content) throws Exception {
        // As with api, the host only reaches the local server through the proxy.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.appservice.example/opinfo/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // content is inserted raw, so it must be well-formed XML and values must not contain
            // markup characters.
            out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><MainContent><PostData><RequestCode>" + code
                    + "</RequestCode><RequestContent>" + content + "</RequestContent></PostData></MainContent>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The answer is returned as raw text; callers search it or parse it.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Scrolls to the end and drags up past the footer. */
    private static void pullUp(PullToRefreshScrollView view) {
        ScrollView scroll = view.getRefreshableView();
        // Scrolling by the child's full height puts the view at its bottom, so the drag pulls on
        // the footer.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // ys 400, 350, 50, 50 move the finger 350 px up.
        drag(view, new int[] {400, 350, 50, 50});
    }

    /** Scrolls to the top and drags down past the header. */
    private static void pullDown(PullToRefreshScrollView view) {
        view.getRefreshableView().scrollTo(0, 0);
        // ys 50, 100, 400, 400 pull 350 px down from the top, onto the header.
        drag(view, new int[] {50, 100, 400, 400});
    }

    private static void drag(PullToRefreshScrollView view, int[] ys) {
        // All four events share the down time t, and each event comes 10 ms after the one before,
        // so event times rise through the drag.
        long t = SystemClock.uptimeMillis();
        // Down, two moves and up: ys must hold exactly four values, one for each action.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // x stays at 100 and metaState is 0.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            // recycle returns the event to the pool once it has been dispatched.
            e.recycle();
        }
    }

    /** An activity opened as its grid opens it. */
    private static ActivityDetails details(String id) throws Exception {
        // Opened with the activity id, userID 0 and a name built from the id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityDetails.class)
                .putExtra("activityID", id).putExtra("userID", "0").putExtra("activityname", "活动" + id);
        return Robolectric.buildActivity(ActivityDetails.class, open).setup().get();
    }

    /** From now on the app's requests find no server (the proxy's port is closed) until answerAgain. */
    private static void refuse() throws Exception {
        // Binding port 0 takes a free port, and closing it at once leaves no listener there, so
        // connections to the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper for a while, as the answers (here: failures) come in. */
    private static void runFor(long ms) throws Exception {
        // Unlike idle, this waits in real time, so threads can finish while the answers they post
        // are run.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static String repeat(String s, int n) {
        // n copies of s joined with no separator: repeat("ab", 3) gives "ababab".
        return String.join("", Collections.nCopies(n, s));
    }
}
