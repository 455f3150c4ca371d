/*
 * Robolectric tests that drive `PublishedActivity` through picking album pictures
 * (`TestPicActivity`, then `ImageGridActivity`), camera results and sending, then read the saved
 * topic back through `api`. Each test starts with `Bimp`'s static picture state cleared, external
 * storage mounted and a fresh `PhoneMedia` under "media", where `albumPicture` files its rows.
 * Before the picker or camera runs, the publish activity is paused and stopped, and it is
 * restarted and resumed once the result is delivered, as when another activity covers it. Grid
 * counts always include the trailing add tile.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sy.pet.photoutil.Bimp;
import com.sy.pet.util.LoginUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J20: publishing a topic from a group's page, with album and camera photos and a tag. */
public class PublishTopicTest extends ServerTest {

    @Before
    public void phone() {
        // `Bimp` keeps picked pictures in static fields (`bmp`, `drr`, `max`), so without this one
        // test's pictures would carry into the next.
        Bimp.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
    }

    @Test
    public void publishesWithAlbumAndCameraPhotosIntoTheGroupAndTheFeed() throws Exception {
        // This path needs a pet, because the feed refuses publishing without one, as the last test
        // shows.
        String uid = signInWithPet("发帖人");
        albumPicture("a.png", Color.RED);
        albumPicture("b.png", Color.BLUE);
        final Activity feed = Robolectric.buildActivity(Community.class).setup().get();
        waitFor(() -> feed.findViewById(R.id.activtylist) != null);
        ((AdapterView<?>) feed.findViewById(R.id.activtylist)).performItemClick(null, 0, 0);
        // Kept so the group page can be rebuilt with the same intent after publishing.
        final Intent groupPage = shadowOf(feed).getNextStartedActivity();
        Activity group = Robolectric.buildActivity(ActivityList2.class, groupPage).setup().get();
        group.findViewById(R.id.issue).performClick();
        ActivityController<PublishedActivity> pc = Robolectric.buildActivity(PublishedActivity.class,
                shadowOf(group).getNextStartedActivity()).setup();
        final PublishedActivity pub = pc.get();

        final ViewGroup tags = (ViewGroup) pub.findViewById(R.id.topiclabel);
        waitFor(() -> tags.getChildCount() > 0);
        pub.findViewById(R.id.label).performClick();
        // Advances the main looper one second so that work posted by the tap runs before a tag is
        // chosen.
        idle(1);
        // The tag at child index 1 is the one the later assertions expect as `activityMark` "2"
        // and as #日常趣事#.
        tags.getChildAt(1).findViewById(R.id.labelbtn).performClick();
        ((TextView) pub.findViewById(R.id.title)).setText("小白的新窝");
        ((TextView) pub.findViewById(R.id.content)).setText("终于搬好家了");

        // two pictures from an album
        pub.findViewById(R.id.camera).performClick();
        idle(1);
        final GridView grid = (GridView) pub.findViewById(R.id.gridview);
        pickFromAlbum(pc, 2);
        // Three children means two pictures plus the add tile.
        waitFor(() -> grid.getChildCount() == 3);

        // one from the camera, answered as the phone's camera does: a thumbnail in "data"
        chooseSource(grid, R.id.item_popupwindows_camera);
        // Paused and stopped as when the camera covers the screen; the started intent is read only
        // after that.
        pc.pause().stop();
        ShadowActivity.IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        pc.restart();
        // The result carries only a thumbnail bitmap under "data", with no uri, so the activity
        // must make the file itself.
        shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        pc.resume();
        // Four means three pictures plus the add tile.
        waitFor(() -> grid.getChildCount() == 4);

        pub.findViewById(R.id.activity_selectimg_send).performClick();
        waitFor(pub::isFinishing);
        JSONObject topic = latestTopic(uid);
        assertEquals("1", topic.getString("activityGroup"));
        assertEquals("2", topic.getString("activityMark"));
        // A `HashSet` counts distinct image entries, so three uploads that came back with the same
        // name would fail here.
        assertEquals(3, new HashSet<Object>(topic.getJSONArray("activityImages")).size());

        final Activity list = Robolectric.buildActivity(ActivityList2.class, groupPage).setup().get();
        // The group list shows only the chosen tag, while the feed line below carries an extra tag
        // before it.
        waitFor(() -> texts(list).contains("小白的新窝 | #日常趣事# | 终于搬好家了 | 共3张"));
        final Activity feed2 = Robolectric.buildActivity(Community.class).setup().get();
        waitFor(() -> texts(feed2).contains("小白的新窝 | #汪星人#   #日常趣事# | 终于搬好家了 | 共3张"));
    }

    @Test
    public void takesAtMostNinePictures() throws Exception {
        String uid = signIn("九张图");
        for (int i = 0; i < 10; i++) {
            // Each file gets a different red (i=9 gives 180), so the ten pictures differ.
            albumPicture(i + ".png", Color.rgb(20 * i, 0, 0));
        }
        ActivityController<PublishedActivity> pc = Robolectric.buildActivity(PublishedActivity.class).setup();
        final PublishedActivity pub = pc.get();
        pub.findViewById(R.id.camera).performClick();
        idle(1);
        // Ten tiles are tapped; the tenth is refused with the toast checked next.
        pickFromAlbum(pc, 10);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        waitFor(() -> Bimp.bmp.size() == 9);
        ((TextView) pub.findViewById(R.id.content)).setText("九张照片");
        pub.findViewById(R.id.activity_selectimg_send).performClick();
        waitFor(pub::isFinishing);
        assertEquals(9, new HashSet<Object>(latestTopic(uid).getJSONArray("activityImages")).size());

        // the next post starts without the last post's pictures
        final PublishedActivity next = Robolectric.buildActivity(PublishedActivity.class).setup().get();
        // Only the add tile is left, so the pictures from the last post were cleared after
        // publishing.
        assertEquals(1, ((GridView) next.findViewById(R.id.gridview)).getCount()); // the add tile
        ((TextView) next.findViewById(R.id.content)).setText("只有文字");
        next.findViewById(R.id.activity_selectimg_send).performClick();
        waitFor(next::isFinishing);
        assertEquals(0, latestTopic(uid).getJSONArray("activityImages").size());
    }

    @Test
    public void sendingAgainAfterAFailedSaveSendsThePictures() throws Exception {
        String uid = signIn("重发");
        albumPicture("r1.png", Color.CYAN);
        albumPicture("r2.png", Color.MAGENTA);
        ActivityController<PublishedActivity> pc = Robolectric.buildActivity(PublishedActivity.class).setup();
        final PublishedActivity pub = pc.get();
        pub.findViewById(R.id.camera).performClick();
        idle(1);
        pickFromAlbum(pc, 2);
        waitFor(() -> Bimp.bmp.size() == 2);
        ((TextView) pub.findViewById(R.id.content)).setText("再发一次");
        // The next topic/save is answered with status 500, so the first send fails.
        server.answerNext("/v1.1/topic/save", 500, "");
        pub.findViewById(R.id.activity_selectimg_send).performClick();
        // Waiting for the progress dialog to close shows that the failed save has finished; the
        // activity stays open and the second send must still carry both pictures.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pub.isFinishing());
        pub.findViewById(R.id.activity_selectimg_send).performClick();
        waitFor(pub::isFinishing);
        assertEquals(2, new HashSet<Object>(latestTopic(uid).getJSONArray("activityImages")).size());
    }

    @Test
    public void aPickedPictureWhoseFileIsGoneIsLeftOut() throws Exception {
        String uid = signIn("丢图");
        albumPicture("gone.png", Color.YELLOW);
        albumPicture("kept.png", Color.GREEN);
        ActivityController<PublishedActivity> pc = Robolectric.buildActivity(PublishedActivity.class).setup();
        final PublishedActivity pub = pc.get();
        pub.findViewById(R.id.camera).performClick();
        idle(1);
        // The file is removed after its row was inserted, so the album still lists it but it
        // cannot be loaded.
        new File(Environment.getExternalStorageDirectory(), "Pictures/gone.png").delete();
        pickFromAlbum(pc, 2);
        // `max` reaching the size of `drr` marks the picked pictures as loaded.
        waitFor(() -> Bimp.max == Bimp.drr.size()); // the pictures are loaded
        final GridView grid = (GridView) pub.findViewById(R.id.gridview);
        // Two means the kept picture plus the add tile.
        waitFor(() -> grid.getCount() == 2); // one and the add tile
        ((TextView) pub.findViewById(R.id.content)).setText("一张图");
        pub.findViewById(R.id.activity_selectimg_send).performClick();
        waitFor(pub::isFinishing);
        assertEquals(1, latestTopic(uid).getJSONArray("activityImages").size());
    }

    @Test
    public void cameraAnswerWithOnlyTheLinkAddsThePhoto() throws Exception {
        signIn("只有地址");
        albumPicture("link.png", Color.GRAY);
        ActivityController<PublishedActivity> pc = Robolectric.buildActivity(PublishedActivity.class).setup();
        final PublishedActivity pub = pc.get();
        pub.findViewById(R.id.camera).performClick();
        idle(1);
        final GridView grid = (GridView) pub.findViewById(R.id.gridview);
        chooseSource(grid, R.id.item_popupwindows_camera);
        pc.pause().stop();
        ShadowActivity.IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
        pc.restart();
        shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        pc.resume();
        // One photo plus the add tile.
        waitFor(() -> grid.getCount() == 2);
    }

    @Test
    public void publishingNeedsASignInAPetAndABody() throws Exception {
        // Welcome runs with nobody signed in, so the first tap meets the sign-in prompt.
        Robolectric.buildActivity(Welcome.class).setup();
        Activity feed = Robolectric.buildActivity(Community.class).setup().get();
        feed.findViewById(R.id.edit_sendmessage).performClick();
        assertEquals("需要登录后才可使用", prompt());
        signIn("没宠物");
        feed.findViewById(R.id.edit_sendmessage).performClick();
        assertEquals("未添加宠物，不能发布话题", prompt());
        // Neither refusal started an activity.
        assertEquals(null, shadowOf(feed).getNextStartedActivity());

        PublishedActivity pub = Robolectric.buildActivity(PublishedActivity.class).setup().get();
        ((TextView) pub.findViewById(R.id.title)).setText("只有标题");
        pub.findViewById(R.id.activity_selectimg_send).performClick();
        // A title without content is refused, and the activity stays open.
        assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(pub.isFinishing());
    }

    private static String prompt() {
        // Both the prompts and the source chooser are read from the latest popup window known to
        // the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString();
    }

    /** Starts the app (Welcome stores the screen and the tags), signs in and adds a pet. */
    private static String signInWithPet(String nick) throws Exception {
        Robolectric.buildActivity(Welcome.class).setup();
        waitForTags();
        String uid = signIn(nick);
        api("pet/setpet", "{\"userid\":\"" + uid + "\",\"petname\":\"小白\",\"petbirth\":\"2014-05-01\",\"petsex\":\"0\","
                + "\"pettype\":\"1\",\"petimg\":\"pet\",\"petdesc\":\"活泼\",\"sendtime\":\"\"}");
        // the own home page stores the pet list, as after any sign-in
        Robolectric.buildActivity(PersonalHomePage.class).setup();
        // Waits until the pet list is stored before any publishing.
        waitFor(() -> LoginUtil.getlistPet(RuntimeEnvironment.getApplication()) != null);
        return uid;
    }

    /** Picks the first count pictures of the first album: add tile, "从相册中选择", the album, the pictures, "完成". */
    private static void pickFromAlbum(ActivityController<PublishedActivity> pc, int count) {
        chooseSource((GridView) pc.get().findViewById(R.id.gridview), R.id.item_popupwindows_Photo);
        pc.pause().stop();
        // The album list is built from the intent the publish activity started.
        Activity albums = Robolectric.buildActivity(TestPicActivity.class, shadowOf(pc.get()).getNextStartedActivity()).setup().get();
        ((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // The album list starts the picture grid for a result, and that intent is reused to build
        // the grid.
        Intent pick = shadowOf(albums).getNextStartedActivityForResult().intent;
        Activity pictures = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView tiles = (GridView) pictures.findViewById(R.id.gridview);
        for (int i = 0; i < count; i++) {
            // Taps tile i at position i with id i, so the first count pictures are picked in
            // order.
            tiles.performItemClick(null, i, i);
        }
        pictures.findViewById(R.id.bt).performClick();
        // The picture grid's result code is handed back to the album list by hand, and the next
        // line checks that the album list then finishes.
        shadowOf(albums).receiveResult(pick, shadowOf(pictures).getResultCode(), null);
        assertTrue(albums.isFinishing());
        // Brings the publish screen back, as when the picker closes.
        pc.restart().resume();
    }

    private static JSONObject latestTopic(String uid) throws Exception {
        // The first topic on page 0 is taken to be the one just saved.
        return api("dynamic/getdynamiclist", "{\"uid\":\"" + uid + "\",\"page\":\"0\",\"sendtime\":\"\"}")
                .getJSONObject("content").getJSONArray("topics").getJSONObject(0);
    }

    /** Taps the grid's add tile, then a button of the source chooser. */
    private static void chooseSource(GridView grid, int button) {
        // The add tile is the last item: with two pictures the count is 3, so it sits at position
        // 2.
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(button).performClick();
    }

    private static void idle(int seconds) {
        // `idleFor` runs the main-looper tasks that fall due within the given time, advancing the
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A picture file in the phone's "宠物" album. */
    private static void albumPicture(String name, int color) throws Exception {
        // Pictures are written under Pictures/ on the mounted external storage and recorded with
        // that path.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        // Every picture shares one bucket, so the album list has one album and `pickFromAlbum`
        // always opens it at position 0.
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "宠物");
        // `DATE_ADDED` is in seconds, hence the division.
        v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Because `_data` is given, `PhoneMedia` keeps this path and registers no camera file.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }
}
