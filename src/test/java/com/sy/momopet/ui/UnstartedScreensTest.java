/*
 * Robolectric tests that start screens directly, with the intents and extras their code reads,
 * against a local server fed through the inherited helpers. The tests check what each screen shows
 * and which screen it starts next. Feed screens are reached by starting Welcome first, waiting for
 * its tags, then waiting until a just-published topic's text appears. The shared feed helpers
 * further down then drive tabs and taps on the one topic list. Template and photo tests chain
 * screens: the intent one screen starts for a result builds the next screen, whose result is
 * handed back by hand with receiveResult.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.PetBean;
import com.sy.pet.fragment.UsersList;
import com.sy.pet.util.FileManager;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.StaticInfo;
import com.sy.pet.widget.MyGallery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens nothing in the tree starts, started as another screen would, with the extras their code reads. */
public class UnstartedScreensTest extends ServerTest {

    /**
     * Runs after every test, so a folder changed by one test never carries into the image lookups
     * of the next.
     */
    @After
    public void restoreCacheDir() {
        // the template screens point the shared image folder at a template's images
        StaticInfo.CACHE_DIR = "petapp/1002asd/";
    }

    @Test
    public void mainActivityShowsTheFeedAndItsEssence() throws Exception {
        // A freshly registered user publishes a topic, so the feed has a known newest entry whose
        // id every tap below must pass on as "aID".
        String id = publish(register("阿黄的主人", "main-feed"), "1", "阿黄学会了握手", "练了一周");
        // The status change is made before MainActivity asks for its data; the first header slot's
        // title asserted below depends on it.
        api("topic/changetopic", "{\"sendtime\":\"\",\"aID\":\"" + id + "\",\"aStatus\":\"1\"}");
        final MainActivity main = mainActivity("练了一周");
        assertEquals("阿黄学会了握手", ((TextView) main.findViewById(R.id.acttitle1)).getText().toString());
        // The first header slot must start the topic screen with the published topic's id.
        main.findViewById(R.id.layout1).performClick();
        assertEquals(id, shadowOf(main).getNextStartedActivity().getStringExtra("aID"));
    }

    @Test
    public void essenceHeadersShowTheThirdEntryInTheThirdSlot() throws Exception {
        publish(register("球球的主人", "essence-four"), "1", "球球", "球球在散步");
        // Four essence entries and no groups. The third slot must show the third entry's title,
        // not a neighbour's.
        String four = "{\"code\":\"1000\",\"content\":{\"group\":[],\"essence\":[" + "{\"activityID\":\"1\",\"activityTitle\":\"一\",\"activityExt\":\"\"},"
                + "{\"activityID\":\"2\",\"activityTitle\":\"二\",\"activityExt\":\"\"},{\"activityID\":\"3\",\"activityTitle\":\"三\",\"activityExt\":\"\"},"
                + "{\"activityID\":\"4\",\"activityTitle\":\"四\",\"activityExt\":\"\"}]}}";
        // The canned answer serves MainActivity's request; it is queued again below for
        // XScrollViewActivity's own request.
        server.answerNext("/v1.1/group/main", 200, four);
        MainActivity main = mainActivity("球球在散步");
        // The header fills only after the answer arrives off the main thread, so the title is
        // waited for rather than read at once.
        waitFor(() -> ((TextView) main.findViewById(R.id.acttitle3)).length() > 0);
        assertEquals("三", ((TextView) main.findViewById(R.id.acttitle3)).getText().toString());
        server.answerNext("/v1.1/group/main", 200, four);
        XScrollViewActivity feed = xScrollViewActivity("球球在散步");
        waitFor(() -> ((TextView) feed.findViewById(R.id.acttitle3)).length() > 0);
        assertEquals("三", ((TextView) feed.findViewById(R.id.acttitle3)).getText().toString());
    }

    @Test
    public void xScrollViewActivityLoadsTheFeedWhenFocused() throws Exception {
        String id = publish(register("咪咪的主人", "xscroll-feed"), "2", "咪咪晒太阳", "一睡就是一下午");
        final XScrollViewActivity feed = xScrollViewActivity("一睡就是一下午");
        ListView topics = (ListView) feed.findViewById(R.id.communitylv);
        // Position 0 is the top row, which holds the newest topic, the one just published.
        topics.performItemClick(null, 0, 0);
        assertEquals(id, shadowOf(feed).getNextStartedActivity().getStringExtra("aID"));
    }

    @Test
    public void mainActivityTabsShowTheirOwnTopics() throws Exception {
        String id = publish(register("旺财的主人", "main-tabs"), "1", "旺财", "旺财会坐下");
        MainActivity main = mainActivity("旺财会坐下");
        // Order matters: the empty tab leaves the list with no adapter, and the two-tab check must
        // then fill it again.
        emptyTabEmptiesTheFeed(main, id);
        twoTabsShowTheLastOnly(main);
    }

    @Test
    public void mainActivityPullDownEndsWhenTheGroupsFail() throws Exception {
        publish(register("小花的主人", "main-pull"), "1", "小花", "小花在洗澡");
        MainActivity main = mainActivity("小花在洗澡");
        final PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
        // A failing status with an empty body for the group request; the pull must still end.
        server.answerNext("/v1.1/group/main", 500, "");
        pullDown(pull);
        // While refreshing, the header stays pulled out, so the scroll is negative; the wait below
        // needs it back at 0 once the failure is handled.
        assertTrue(pull.getScrollY() < 0); // refreshing
        waitFor(() -> pull.getScrollY() == 0);
    }

    @Test
    public void xScrollViewActivityTabsShowTheirOwnTopics() throws Exception {
        String id = publish(register("豆豆的主人", "xscroll-tabs"), "2", "豆豆", "豆豆在追球");
        XScrollViewActivity feed = xScrollViewActivity("豆豆在追球");
        emptyTabEmptiesTheFeed(feed, id);
        twoTabsShowTheLastOnly(feed);
    }

    @Test
    public void xScrollViewActivityOutlivesAnErrorPage() throws Exception {
        publish(register("点点的主人", "xscroll-error"), "2", "点点", "点点在打滚");
        XScrollViewActivity feed = xScrollViewActivity("点点在打滚");
        // on a phone, an exception that no thread catches ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Kept so the collecting handler does not outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from any thread are collected instead of ending the run, so the assertion
        // below sees failures thrown off the main thread too.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // An HTML page where JSON is expected; the tap on newissue asks for the latest topics
            // and gets it.
            server.answerNext("/v1.1/topic/latest", 200, "<html><body>502 Bad Gateway</body></html>");
            feed.findViewById(R.id.newissue).performClick();
            // Gives the answer time to arrive and be parsed before the handler is put back.
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void usersListFilterBeforeTheUsersCome() {
        // the filter sheet's answer may come before any user list: nothing to filter yet
        new UsersList().onActivityResult(0, 1, null);
    }

    /**
     * Only the absence of an exception is checked; the fragment is never attached and gets a null
     * intent.
     */
    @Test
    public void imageGalleryShowsThePageAskedFor() {
        // Three image addresses; "pagenumber" 1 counts from zero: the title reads 1 + 1 over 3,
        // that is "2/3", and gallery position 1 is selected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class);
        intent.putStringArrayListExtra("userimg", new ArrayList<String>(Arrays.asList(
                "http://img.appservice.example:4869/group/1.png", "http://img.appservice.example:4869/group/2.png",
                "http://img.appservice.example:4869/group/3.png")));
        intent.putExtra("pagenumber", 1);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        MyGallery photos = (MyGallery) gallery.findViewById(R.id.gridview);
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
        assertEquals(3, photos.getCount());
        assertEquals(1, photos.getSelectedItemPosition());
        // The back button finishes the screen.
        gallery.findViewById(R.id.back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void qqWebLoginLoadsTheLoginPage() {
        // The screen needs no extras to load its page.
        QQWebLogin login = Robolectric.buildActivity(QQWebLogin.class).setup().get();
        WebView web = (WebView) login.findViewById(R.id.qqlogin);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address is passed as the message, so a failure prints what was loaded.
        assertTrue(url, url.startsWith("https://xui.ptlogin2.qq.com/cgi-bin/xlogin?") && url.contains("&s_url=https%3A%2F%2Fconnect.qq.com&"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void shareAppShowsItsThreeEntries() {
        ShareApp share = Robolectric.buildActivity(ShareApp.class).setup().get();
        // The screen's texts are joined with " | "; its title and three share entries come first.
        assertTrue(texts(share).startsWith("分享到 | 微信好友 | 微信朋友圈 | 新浪微博 |"));
        // The entry starts no screen and leaves the share screen open.
        share.findViewById(R.id.share_sina).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(share.isFinishing());
    }

    @Test
    public void setUserPhotoReturnsThePhotoTakenOrTheDeletion() throws Exception {
        SetUserPhoto photo = Robolectric.buildActivity(SetUserPhoto.class).setup().get();
        // The update button starts a screen for a result and waits; type 3 is the extra the camera
        // screen is handed.
        photo.findViewById(R.id.updateimg).performClick();
        assertFalse(photo.isFinishing());
        Intent take = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(3, take.getIntExtra("type", 0));
        // The intent SetUserPhoto sent builds a real TakeCamera, so the camera's own code produces
        // the result.
        TakeCamera camera = Robolectric.buildActivity(TakeCamera.class, take).setup().get();
        pickFromAlbum(camera);
        // Screens built separately are not linked, so the camera's result is delivered to
        // SetUserPhoto by hand.
        shadowOf(photo).receiveResult(take, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("updateimg", shadowOf(photo).getResultIntent().getStringExtra("state"));
        // "imgurl1" names a file that must hold the picked picture.
        assertTrue(new File(shadowOf(photo).getResultIntent().getStringExtra("imgurl1")).length() > 0);
        assertTrue(photo.isFinishing());

        // A new screen for the delete path, because the first one has finished.
        photo = Robolectric.buildActivity(SetUserPhoto.class).setup().get();
        photo.findViewById(R.id.delimg).performClick();
        assertEquals("delimg", shadowOf(photo).getResultIntent().getStringExtra("state"));
    }

    @Test
    public void baseTempleteActivityShowsTheTemplateColumn() throws Exception {
        // The template images must already be in the loader; without them the items have no
        // drawable, as the next test shows.
        cacheTemplateImages();
        BaseTempleteActivity template = Robolectric.buildActivity(BaseTempleteActivity.class).setup().get();
        // The first child of the content frame is the layout the screen sets; its three children
        // are the template items.
        ViewGroup column = (ViewGroup) ((ViewGroup) template.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, column.getChildCount());
        // The first item's picture is scaled to the screen's width.
        assertEquals(template.getResources().getDisplayMetrics().widthPixels,
                ((BitmapDrawable) ((ImageView) column.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        // The first item starts nothing; the second starts TestSingle for a result.
        column.getChildAt(0).performClick();
        assertNull(shadowOf(template).getNextStartedActivity());
        column.getChildAt(1).performClick();
        assertEquals(TestSingle.class.getName(), shadowOf(template).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void baseTempleteActivityOpensWithoutItsImages() {
        AsyncImageLoader loader = AsyncImageLoader.getInstance(RuntimeEnvironment.getApplication());
        loader.lock(); // as while a list flings: no pictures are handed out
        try {
            BaseTempleteActivity template = Robolectric.buildActivity(BaseTempleteActivity.class).setup().get();
            ViewGroup column = (ViewGroup) ((ViewGroup) template.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(3, column.getChildCount());
            // The items are still laid out, only without pictures.
            assertNull(((ImageView) column.getChildAt(0)).getDrawable());
        } finally {
            // Unlocked in finally, so a failed assertion cannot leave the shared loader refusing
            // pictures for later tests.
            loader.unlock();
        }
    }

    @Test
    public void templatePreviewOpensTheSingleTemplate() throws Exception {
        cacheTemplateImages();
        TemplatePreview preview = Robolectric.buildActivity(TemplatePreview.class).setup().get();
        preview.findViewById(R.id.image1).performClick();
        Intent single = shadowOf(preview).getNextStartedActivityForResult().intent;
        // The single template is handed its data as bytes under "aa".
        assertNotNull(single.getByteArrayExtra("aa"));
        SingleTemplate template = Robolectric.buildActivity(SingleTemplate.class, single).setup().get();
        // SingleTemplate gives its views numeric ids; the view with id 2 is an image whose bitmap
        // the edit replaces.
        ImageView divider = (ImageView) template.findViewById(2);
        // Kept to compare by identity after the edit.
        Bitmap dashes = ((BitmapDrawable) divider.getDrawable()).getBitmap();
        divider.performClick();
        Intent edit = shadowOf(template).getNextStartedActivityForResult().intent;
        EditSingleTemplate editor = Robolectric.buildActivity(EditSingleTemplate.class, edit).setup().get();
        // pickFromAlbum takes a TakeCamera, so the editor is one and picks its picture the same
        // way.
        pickFromAlbum(editor);
        shadowOf(template).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // After the editor's result the view holds a different bitmap object.
        assertNotSame(dashes, ((BitmapDrawable) divider.getDrawable()).getBitmap());
    }

    @Test
    public void testTemplatePreviewShowsADownloadedTemplate() throws Exception {
        Robolectric.buildActivity(Welcome.class).setup();
        // template 10001 has pet slots: its list opens it only for an owner with a pet
        signIn("豆豆的主人");
        // One empty PetBean is enough to count as owning a pet.
        LoginUtil.setListPet(RuntimeEnvironment.getApplication(), Arrays.asList(new PetBean()));
        // the template list downloads a template on its poster's first tap and opens it on the next
        final ListTemplete list = Robolectric.buildActivity(ListTemplete.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        // The list is waited for until both template rows are laid out.
        waitFor(() -> lv.getChildCount() == 2);
        View poster = lv.getChildAt(0).findViewById(R.id.postertemplate);
        poster.performClick();
        // The first tap only downloads; the template's XML file must exist before the second tap
        // opens it.
        waitFor(() -> FileManager.isHasfile("10001/10001.xml", list));
        poster.performClick();
        // The class is swapped, so the extras the list built open TestTemplatePreview.
        Intent next = shadowOf(list).getNextStartedActivity().setClass(list, TestTemplatePreview.class);

        TestTemplatePreview preview = Robolectric.buildActivity(TestTemplatePreview.class, next).setup().get();
        assertEquals("生日贺卡 | 编辑 |", texts(preview));
        ImageView item = (ImageView) preview.findViewById(0);
        // The item's picture is 640 pixels wide.
        assertEquals(640, ((BitmapDrawable) item.getDrawable()).getBitmap().getWidth());
        item.performClick();
        Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(TestSingle.class.getName(), edit.getComponent().getClassName());
        assertEquals("10001", edit.getStringExtra("templateid"));
        // The preview closes itself after starting the editor.
        assertTrue(preview.isFinishing());
    }

    /** The local server's answer for a page with no topics. */
    private static final String EMPTY_PAGE = "{\"code\":\"1000\",\"content\":{\"topics\":[]}}";

    /** MainActivity started after Welcome has stored the tags, once its feed shows the text. */
    private static MainActivity mainActivity(String text) throws Exception {
        Robolectric.buildActivity(Welcome.class).setup();
        // The tags Welcome stores must be in place before MainActivity starts, so the wait comes
        // first.
        waitForTags();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The published text shows only after the feed's answer is handled.
        waitFor(() -> texts(main).contains(text));
        return main;
    }

    /** XScrollViewActivity started after Welcome, focused (which loads its feed), once the feed shows the text. */
    private static XScrollViewActivity xScrollViewActivity(String text) throws Exception {
        Robolectric.buildActivity(Welcome.class).setup();
        waitForTags();
        // The feed loads when the window gains focus, so focus is given after setup.
        final XScrollViewActivity feed = Robolectric.buildActivity(XScrollViewActivity.class).setup()
                .windowFocusChanged(true).get();
        // Advances the main looper's clock 2.5 seconds so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitFor(() -> texts(feed).contains(text));
        return feed;
    }

    /**
     * The essence tab answers no topics: its rows stay until that page comes (a tap opens the
     * topic shown, the newest, id), then the feed shows none.
     */
    private static void emptyTabEmptiesTheFeed(Activity feed, String id) throws Exception {
        final ListView topics = (ListView) feed.findViewById(R.id.communitylv);
        // Queued before the tap, so the tab's first request gets the empty page.
        server.answerNext("/v1.1/topic/essence", 200, EMPTY_PAGE);
        feed.findViewById(R.id.featuredcontent).performClick();
        // The tap comes before the empty page is applied, so row 0 is still the newest topic.
        topics.performItemClick(null, 0, 0);
        assertEquals(id, shadowOf(feed).getNextStartedActivity().getStringExtra("aID"));
        // The empty page removes the adapter; ids() reads that as an empty list.
        waitFor(() -> topics.getAdapter() == null);
    }

    /** Two tabs tapped in a row: the feed shows the last tab's first page only. */
    private static void twoTabsShowTheLastOnly(Activity feed) throws Exception {
        final ListView topics = (ListView) feed.findViewById(R.id.communitylv);
        // Two taps with no wait between them; the earlier tab's answer must not overwrite the
        // later one.
        feed.findViewById(R.id.newreply).performClick();
        feed.findViewById(R.id.newissue).performClick();
        // The expected ids come straight from the server, not from the screen.
        final List<String> latest = latestPage();
        waitFor(() -> ids(topics).equals(latest));
        // Waits again and re-checks, so a late answer for the first tab that replaces the list
        // fails the test.
        settle();
        assertEquals(latest, ids(topics));
    }

    /** The topics a feed's list shows, by id. */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // The adapter is checked on every pass, so a missing adapter gives an empty list instead
        // of an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((ActivtiesBean) list.getAdapter().getItem(i)).getActivityID());
        }
        return ids;
    }

    /** The server's first page of newest topics, by id. */
    private static List<String> latestPage() throws Exception {
        List<String> ids = new ArrayList<>();
        // Asks for page 1 with empty "sendtime" and "uID", the request the newest tab is expected
        // to make.
        JSONArray topics = api("topic/latest", "{\"sendtime\":\"\",\"uID\":\"\",\"page\":\"1\"}").getJSONObject("content").getJSONArray("topics");
        for (int i = 0; i < topics.size(); i++) {
            ids.add(topics.getJSONObject(i).getString("activityID"));
        }
        return ids;
    }

    /** A second for answers still on their way. */
    private static void settle() throws Exception {
        // Twenty rounds of 50 ms make one second; each round idles the main looper so posted
        // callbacks run as answers land.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger drawn 300 pixels down over the view. */
    private static void pullDown(View v) {
        // Down at (50, 100); ten moves, each 10 ms later and 30 pixels lower; up at y 400, 300
        // pixels below the start.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 50, 100 + 30 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** The album hands a 40x30 picture back to the camera screen. */
    private static void pickFromAlbum(TakeCamera camera) throws Exception {
        // The photoce button starts a pick for a result, whose intent is answered below.
        camera.findViewById(R.id.photoce).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40x30 PNG is registered under that address, so the screen can read it through
        // its content resolver.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(camera.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The pick succeeds with the picture's address as the result's data.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The hard-coded template "10001" names its pictures by id; the app's image loader caches them under those ids. */
    private static void cacheTemplateImages() throws Exception {
        final AsyncImageLoader loader = AsyncImageLoader.getInstance(RuntimeEnvironment.getApplication());
        // Each of the three ids gets the same picture under its own name.
        for (final String id : new String[] {"1000101", "1000102", "1000107"}) {
            FakeBean fake = new FakeBean();
            fake.setName(id);
            fake.setImg_url("http://img.appservice.example:4869/group/1-large.png");
            // A throwaway ImageView only starts the load; the wait below holds until the loader
            // has the bitmap under that id.
            loader.displayBitmap(new ImageView(RuntimeEnvironment.getApplication()), fake);
            waitFor(() -> loader.getBitmap(id) != null);
        }
    }
}
