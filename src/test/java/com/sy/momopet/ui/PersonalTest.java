/*
 * Exercises the personal area end to end: the user's own home page online and offline, another
 * user's page, the post list, the profile and album editor, and adding and editing pets. Each test
 * seeds the local server directly through api calls (profile, pet, publish, upload), then opens
 * screens with Robolectric and compares their joined texts or the server's stored records.
 * Screen-to-screen hops are replayed by hand. open takes a peek at the started-for-result intent
 * and builds that screen, back consumes the intent and delivers the finished screen's result, and
 * answer plays the phone's album or camera app. Touch helpers (drag, spin, tile, popupButton)
 * drive the widgets, and unreachable points the HTTP proxy at a closed port to make requests fail.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal page: home pages and posts, one's profile and album, one's pets. */
public class PersonalTest extends ServerTest {
    /**
     * Expected ages are computed from this year. Profiles are seeded with a birthday on the first
     * of January, so YEAR minus the birth year is exact on every day of the year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Reports external storage as mounted before each test. Pictures handed back as the album
     * app's answer are written under the external storage directory.
     */
    @Before
    public void phoneWithCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void ownHomePageShowsProfileAlbumPetsAndLatestPost() throws Exception {
        // Different widths give different PNG bytes and therefore different server keys. The
        // widths also let a test tell which photo a tile shows.
        String a1 = upload(40), a2 = upload(41);
        String uid = profile("小白的主人", "1105", a1, a2);
        pet(uid, "小白", "1002", "活泼");
        publish(uid, "1", "小白第一次去公园", "它追了一下午的蝴蝶");
        TabMain2 main = Robolectric.buildActivity(TabMain2.class).setup().get();
        main.findViewById(R.id.d).performClick();
        final Activity home = tabContent(main);
        // The pets and the latest post arrive in two separate answers, so the wait covers both
        // before the full text is matched.
        waitFor(() -> texts(home).contains("比熊") && texts(home).contains("刚刚"));     // pets and the latest post: two answers
        assertTrue(texts(home), texts(home).matches("编辑 \\| 小白的主人 \\| " + (YEAR - 1990)
                + " \\| 摩羯座 \\| 爱狗人士 \\| 动态 \\| 小白第一次去公园 \\| 刚刚 \\| 宠物 \\| 小白 \\| .*岁  比熊 \\|"));
        assertEquals("小白", LoginUtil.getlistPet(home).get(0).getPetname());
        GridView album = (GridView) home.findViewById(R.id.headportraitgrid);
        // Tapping the second album tile must open the pager with every album URL and start it at
        // index 1.
        album.performItemClick(album.getChildAt(1), 1, 1);
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(Arrays.asList("http://img.app.example:4869/" + a1, "http://img.app.example:4869/" + a2),
                pager.getStringArrayListExtra("userimg"));
        assertEquals(1, pager.getIntExtra("pagenumber", -1));
        home.findViewById(R.id.setup).performClick();
        assertEquals(SetUp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumTileReusedForAnotherPhotoShowsThatPhoto() throws Exception {
        profile("小灰的主人", "1105", upload(40), upload(41));
        final PersonalHomePage home = Robolectric.buildActivity(PersonalHomePage.class).setup().get();
        final GridView album = (GridView) home.findViewById(R.id.headportraitgrid);
        // The wait ends only once the adapter exists and holds both album photos.
        waitFor(() -> album.getAdapter() != null && album.getCount() == 2);
        // the grid binds photo 1 into the tile that showed photo 0, as it does when it scrolls
        final View tile = album.getAdapter().getView(0, null, album);
        waitFor(() -> width(tile) == 40);
        album.getAdapter().getView(1, tile, album);
        waitFor(() -> width(tile) == 41);
    }

    @Test
    public void ownHomePageOfflineShowsWhatWasStored() throws Exception {
        String a1 = upload(40), a2 = upload(41);
        profile("小黑的主人", "1105", a1, a2);
        // The first page runs online so that its answers are stored. The wait covers the pets
        // list, because that is the last answer to arrive.
        final PersonalHomePage online = Robolectric.buildActivity(PersonalHomePage.class).setup().get();
        waitFor(() -> texts(online).contains("爱狗人士") && ((GridView) online.findViewById(R.id.headportraitgrid)).getCount() == 2
                && ((ListView) online.findViewById(R.id.petinfolv)).getAdapter() != null);     // its last answer, the pets, has come
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the second page fall back to what the first page
        // stored. The post section shows its empty text because only an online answer fills it.
        shadowOf(cm).setActiveNetworkInfo(null);
        PersonalHomePage home = Robolectric.buildActivity(PersonalHomePage.class).setup().get();
        assertTrue(texts(home), texts(home).startsWith("编辑 | 小黑的主人 | " + (YEAR - 1990) + " | 摩羯座 | 爱狗人士 | 动态 | 没有动态"));
        GridView album = (GridView) home.findViewById(R.id.headportraitgrid);
        album.performItemClick(album.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("http://img.app.example:4869/" + a1, "http://img.app.example:4869/" + a2),
                shadowOf(home).getNextStartedActivity().getStringArrayListExtra("userimg"));
        ListView pets = (ListView) home.findViewById(R.id.petinfolv);
        // With no pets stored, the list's only row, position 0, is the add row. The started editor
        // therefore gets no petinfo extra.
        pets.performItemClick(pets.getAdapter().getView(0, null, pets), 0, 0);     // the add row: no pets stored
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(ModifyPetInfo.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("petinfo"));
    }

    @Test
    public void anotherUsersPageFromALikerHasNoEditAndGoesBack() throws Exception {
        String other = register("邻居", "d-neighbour");
        String aid = publish(signIn("阿花的主人"), "1", "阿花", "晒太阳");
        // The neighbour likes the post directly on the server, so the like list has a row for the
        // neighbour.
        api("topic/ulike", "{\"sendtime\":\"\",\"aID\":\"" + aid + "\",\"uID\":\"" + other + "\"}");
        final LikeUserlist likers = Robolectric.buildActivity(LikeUserlist.class,
                new Intent().putExtra("type", 0).putExtra("ID", aid)).setup().get();
        waitFor(() -> texts(likers).contains("邻居"));
        row((ListView) likers.findViewById(R.id.listuser), "邻居");
        PersonalHomePage page = Robolectric.buildActivity(PersonalHomePage.class, shadowOf(likers).getNextStartedActivity()).setup().get();
        // On another user's page the bq1 view ends up invisible and the edit button is gone. Here
        // the setup button closes the page instead of opening settings.
        waitFor(() -> texts(page).contains("邻居") && page.findViewById(R.id.bq1).getVisibility() == View.INVISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.edit).getVisibility());
        page.findViewById(R.id.setup).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void postsListOpensTheTopic() throws Exception {
        // Only the launcher stores the screen size and tags that the post rows need, so it is run
        // first, and the test waits until the tags are stored.
        Robolectric.buildActivity(Welcome.class).setup();     // the launcher stores the screen size and the tags the rows use
        waitForTags();
        String uid = signIn("大黄的主人");
        publish(uid, "1", "大黄学会了握手", "它很聪明");
        String newest = publish(uid, "2", "大黄洗澡记", "它不喜欢水");
        PersonalHomePage home = Robolectric.buildActivity(PersonalHomePage.class).setup().get();
        waitFor(() -> texts(home).contains("大黄洗澡记"));
        home.findViewById(R.id.dynamiclayout).performClick();
        final DynamicList posts = Robolectric.buildActivity(DynamicList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(posts).contains("大黄学会了握手"));
        // The newer post is listed first. Its row must open TopicDetails with that post's aID.
        assertTrue(texts(posts).indexOf("大黄洗澡记") < texts(posts).indexOf("大黄学会了握手"));
        row((ListView) posts.findViewById(R.id.dymanmiclv), "大黄洗澡记");
        Intent topic = shadowOf(posts).getNextStartedActivity();
        assertEquals(TopicDetails.class.getName(), topic.getComponent().getClassName());
        assertEquals(newest, topic.getStringExtra("aID"));
    }

    @Test
    public void postsListOpensBeforeTheTagsAreStored() throws Exception {
        Robolectric.buildActivity(Welcome.class).setup();
        waitForTags();
        // Overwrites the tags the launcher just stored. The post list must still load and show the
        // post.
        SaveData.setstrlistactlabel(RuntimeEnvironment.getApplication(), ""); // as when the launcher's tag request failed
        String uid = signIn("小花的主人");
        publish(uid, "1", "小花的新项圈", "红色的");
        final DynamicList posts = Robolectric.buildActivity(DynamicList.class, new Intent().putExtra("uID", uid)).setup().get();
        waitFor(() -> texts(posts).contains("小花的新项圈"));
    }

    @Test
    public void editProfileAndAlbumThenTheHomePageShowsThem() throws Exception {
        String p1 = upload(50), p2 = upload(51), p3 = upload(52);
        String uid = profile("花花的主人", "1105", p1, p2, p3);
        ActivityController<PersonalHomePage> hc = Robolectric.buildActivity(PersonalHomePage.class).setup();
        // Editing starts from the home page's edit button. hc keeps the page alive so it can be
        // resumed later to show the saved changes.
        ModifyUserInfo edit = editor(hc.get());
        ((EditText) edit.findViewById(R.id.nickname)).setText("花花爸爸");
        ((EditText) edit.findViewById(R.id.signature)).setText("每天遛狗");
        edit.findViewById(R.id.age).performClick();
        DateActivity date = open(edit, DateActivity.class);
        // The year wheel's items start at 1900, so item 95 is 1995. The age field then shows YEAR
        // minus 1995.
        spin((WheelView) date.findViewById(R.id.year), 1995 - 1900);
        date.findViewById(R.id.bath_okBt).performClick();
        back(edit, date);
        assertEquals(String.valueOf(YEAR - 1995), ((TextView) edit.findViewById(R.id.age)).getText().toString());

        GridView grid = (GridView) edit.findViewById(R.id.drag_grid);
        drag(grid, 0, 1);                                      // [p2, p1, p3, add]
        tile(grid, 2, R.id.delimg);                            // [p2, p1, add]
        // The grid, traced: drag gives [p2, p1, p3, add], deleting index 2 gives [p2, p1, add],
        // and replacing index 0 gives [new, p1, add]. The two adds below give [new, p1, new, new,
        // add], which is the count of 5.
        tile(grid, 0, R.id.updateimg);                         // p2 replaced through TakeCamera's album
        TakeCamera camera = open(edit, TakeCamera.class);
        camera.findViewById(R.id.photoce).performClick();
        // The replacement comes from TakeCamera's own album request and is handed back to the
        // editor through back.
        answer(camera, Intent.ACTION_GET_CONTENT, new Intent().setData(picture(60)));
        back(edit, camera);
        tile(grid, 2, R.id.item_popupwindows_Photo);
        answer(edit, Intent.ACTION_GET_CONTENT, new Intent().setData(picture(61)));
        tile(grid, 3, R.id.item_popupwindows_camera);
        answer(edit, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", Bitmap.createBitmap(62, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(5, grid.getCount());
        edit.findViewById(R.id.setup).performClick();
        waitFor(edit::isFinishing);
        assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());
        JSONObject album = api("user/getuseralbum", "{\"uid\":\"" + uid + "\"}").getJSONObject("content");
        // The album is saved in grid order with five slots: 00 and 03 are new uploads, 01 is p1
        // and 04 is empty. Neither p2 nor p3 remains.
        assertEquals(p1, album.getString("uImage01"));           // in the grid's order: the replaced photo, p1, the two added
        assertEquals("", album.getString("uImage04"));
        assertFalse(album.getString("uImage00").isEmpty() || album.getString("uImage03").isEmpty()
                || album.containsValue(p2) || album.containsValue(p3));
        JSONObject user = api("user/getuserdetail", "{\"uid\":\"" + uid + "\"}").getJSONObject("content");
        // The birthday is saved with a zero time, and the user's avatar (uSubnail) is the album's
        // first photo.
        assertEquals("1995-01-01 00:00:00 " + album.getString("uImage00"), user.getString("uBirthDay") + " " + user.getString("uSubnail"));

        // Pausing and resuming the kept home page must make it reload the new name, signature and
        // four photos.
        hc.pause().resume();
        waitFor(() -> texts(hc.get()).contains("花花爸爸") && texts(hc.get()).contains("每天遛狗")
                && ((GridView) hc.get().findViewById(R.id.headportraitgrid)).getCount() == 4);
    }

    @Test
    public void cityIsChosenOnTwoWheelsAndSaved() throws Exception {
        String uid = profile("球球的主人", "1105", upload(70));
        ModifyUserInfo edit = editor();
        TextView address = (TextView) edit.findViewById(R.id.address);
        assertEquals("北京 朝阳区", address.getText().toString());
        address.performClick();
        CitiesActivity cities = open(edit, CitiesActivity.class);
        WheelView city = (WheelView) cities.findViewById(R.id.city);
        // The city wheel opens on the user's stored city, at item 2.
        assertEquals(2, city.getCurrentItem());                // starts at the user's city
        // Turning the first wheel refills the second with the chosen province's cities before it
        // is spun.
        spin((WheelView) cities.findViewById(R.id.country), 1);  // 上海: its cities fill the second wheel
        spin(city, 1);
        cities.findViewById(R.id.bath_okBt).performClick();
        back(edit, cities);
        assertEquals("上海  徐汇区", address.getText().toString());
        edit.findViewById(R.id.setup).performClick();
        waitFor(edit::isFinishing);
        // The saved city id is read back from the server, not from the screen.
        assertEquals("3104", api("user/getuserdetail", "{\"uid\":\"" + uid + "\"}").getJSONObject("content").getString("uCityID"));
    }

    @Test
    public void profileChecksRefuseLongOrReservedNamesAndLongSignatures() throws Exception {
        profile("毛毛的主人", "", upload(90));
        ModifyUserInfo edit = editor();
        EditText nickname = (EditText) edit.findViewById(R.id.nickname);
        // Thirteen characters, one more than the limit of 12. The reserved name and the signature
        // of 51 characters below each trigger their own popup.
        nickname.setText("一二三四五六七八九十一二三");
        assertEquals("名字不能超过12个字", prompt(edit));
        nickname.setText("摸摸宠物");
        assertEquals("昵称已被占用，请修改", prompt(edit));
        nickname.setText("毛毛");
        ((EditText) edit.findViewById(R.id.signature)).setText(new String(new char[51]).replace('\0', '汪'));
        assertEquals("签名不能超过50个字", prompt(edit));
        // None of the refused checks got as far as showing the loading dialog.
        assertFalse(edit.loadingDialog.isShowing());
    }

    @Test
    public void aFullAlbumSavesAllEightAndTheLastPhotoStays() throws Exception {
        String[] keys = {"k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7"};
        // The album keys are sent as given, not uploaded, and the server stores them unchanged.
        String uid = profile("八张图", "", keys);
        ModifyUserInfo edit = editor();
        // A full album of eight has no add tile, so the grid holds exactly eight items.
        assertEquals(8, ((GridView) edit.findViewById(R.id.drag_grid)).getCount());    // no add tile
        edit.findViewById(R.id.setup).performClick();
        waitFor(edit::isFinishing);
        JSONObject album = api("user/getuseralbum", "{\"uid\":\"" + uid + "\"}").getJSONObject("content");
        for (int i = 0; i < 8; i++) {
            assertEquals(keys[i], album.getString("uImage0" + i));
        }
        GridView full = (GridView) editor().findViewById(R.id.drag_grid);
        tile(full, 7, R.id.delimg);
        // Deleting one photo from a full album brings back the add tile, which keeps the count at
        // 8.
        assertEquals(8, full.getCount());                      // seven photos and the add tile again
        profile("一张图", "", "k0");
        GridView grid = (GridView) editor().findViewById(R.id.drag_grid);
        tile(grid, 0, R.id.delimg);
        assertEquals("请至少保留一张图片", ShadowToast.getTextOfLatestToast());
        // The last photo cannot be deleted: the toast appears and the grid still holds the photo
        // and the add tile.
        assertEquals(2, grid.getCount());
    }

    @Test
    public void aSaveThatFindsNoServerClosesTheDialogAndCanBeTriedAgain() throws Exception {
        profile("断网", "", upload(80));
        ModifyUserInfo edit = editor();
        // With one photo and nothing new, saving posts only the album. That post fails, and the
        // dialog must close.
        unreachable(edit.findViewById(R.id.setup), () -> !edit.loadingDialog.isShowing());    // the album post fails
        assertEquals("资料更新失败", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) edit.findViewById(R.id.drag_grid);
        // Index 1 is the add tile. The picture added there makes the next save start with an
        // upload, and that upload fails in turn.
        tile(grid, 1, R.id.item_popupwindows_Photo);
        answer(edit, Intent.ACTION_GET_CONTENT, new Intent().setData(picture(81)));
        unreachable(edit.findViewById(R.id.setup), () -> !edit.loadingDialog.isShowing());    // the upload fails
        // With the server reachable again, the same editor saves and closes. This is the retry
        // after both failures.
        edit.findViewById(R.id.setup).performClick();
        waitFor(edit::isFinishing);
    }

    @Test
    public void addAPetThenTheHomePageShowsIt() throws Exception {
        String uid = signIn("新主人");
        ActivityController<PersonalHomePage> hc = Robolectric.buildActivity(PersonalHomePage.class).setup();
        final ListView pets = (ListView) hc.get().findViewById(R.id.petinfolv);
        waitFor(() -> pets.getAdapter() != null);
        // A new user has no pets, so row 0 is the add row.
        pets.performItemClick(pets.getChildAt(0), 0, 0);       // the add row
        ModifyPetInfo pet = Robolectric.buildActivity(ModifyPetInfo.class, shadowOf(hc.get()).getNextStartedActivity()).setup().get();
        ((EditText) pet.findViewById(R.id.petnickname)).setText("咪咪");
        pet.findViewById(R.id.petsex).performClick();
        SexActivity sex = open(pet, SexActivity.class);
        // Sex wheel item 1 appears as 女 on the form and is saved as "1".
        spin((WheelView) sex.findViewById(R.id.country), 1);
        sex.findViewById(R.id.bath_okBt).performClick();
        back(pet, sex);
        pet.findViewById(R.id.petage).performClick();
        DateActivity date = open(pet, DateActivity.class);
        spin((WheelView) date.findViewById(R.id.year), 2012 - 1900);
        date.findViewById(R.id.bath_okBt).performClick();
        back(pet, date);
        pet.findViewById(R.id.petvarieties).performClick();
        PetType type = open(pet, PetType.class);
        row((ListView) type.findViewById(R.id.pettypelv), "猫");
        row((ListView) type.findViewById(R.id.country_lvcountry), "波斯猫");
        back(pet, type);
        pet.findViewById(R.id.petlabelbtn).performClick();
        final PetLabel labels = open(pet, PetLabel.class);
        waitFor(() -> texts(labels).contains("高冷"));
        find(labels.findViewById(R.id.notselectedlabel), "高冷").performClick();
        labels.findViewById(R.id.submit).performClick();
        back(pet, labels);
        // Everything except the photo has been filled in, so the check refuses with the incomplete
        // prompt.
        assertEquals("资料填写不完整", prompt(pet));           // a new pet's photo is uploaded first
        pet.findViewById(R.id.petimg).performClick();
        popupButton(R.id.item_popupwindows_Photo);
        answer(pet, Intent.ACTION_GET_CONTENT, new Intent().setData(picture(100)));
        assertTrue(texts(pet), texts(pet).matches(".*咪咪 \\| 性别 \\| 女 \\| 年龄 \\| \\d.* \\| 品种 \\| 猫  波斯猫 \\| 标签 \\| 编辑标签 \\| 高冷 \\|"));
        // While the proxy is closed, the photo upload fails and the setup button becomes enabled
        // again. That lets the next tap retry the save.
        unreachable(pet.findViewById(R.id.setup), () -> pet.findViewById(R.id.setup).isEnabled());    // the photo upload fails
        pet.findViewById(R.id.setup).performClick();
        waitFor(pet::isFinishing);
        JSONObject saved = api("user/getuserpetlist", "{\"uid\":\"" + uid + "\"}").getJSONArray("content").getJSONObject(0);
        // The year wheel set 2012. The month and day in the saved birth come from the screen, not
        // from this test. The breed picked in the type lists is saved as id 2001.
        assertEquals("咪咪 1 2012-11-11 00:00:00 2001 高冷", saved.getString("petName") + " " + saved.getString("petSex") + " "
                + saved.getString("petBirth") + " " + saved.getString("petType") + " " + saved.getString("petDesc"));
        hc.pause().resume();
        waitFor(() -> texts(hc.get()).contains("咪咪") && texts(hc.get()).contains("波斯猫"));
    }

    @Test
    public void editAPetFromItsRow() throws Exception {
        String uid = signIn("旺财的主人");
        // Labels are stored joined by "||". The seeded pet has sex "0", which the form shows as 男.
        pet(uid, "旺财", "1005", "听话||贪吃");
        PersonalHomePage home = Robolectric.buildActivity(PersonalHomePage.class).setup().get();
        final ListView pets = (ListView) home.findViewById(R.id.petinfolv);
        // Two rows: the seeded pet and the add row after it.
        waitFor(() -> pets.getAdapter() != null && pets.getCount() == 2);
        pets.performItemClick(pets.getChildAt(0), 0, 0);
        ModifyPetInfo pet = Robolectric.buildActivity(ModifyPetInfo.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(texts(pet), texts(pet).matches(".*旺财 \\| 性别 \\| 男 \\| 年龄 \\| \\d.* \\| 品种 \\| 狗  金毛 \\| 标签 \\| 编辑标签 \\| 听话 \\| 贪吃 \\|"));
        ((EditText) pet.findViewById(R.id.petnickname)).setText("旺旺");
        pet.findViewById(R.id.petimg).performClick();
        popupButton(R.id.item_popupwindows_Photo);
        answer(pet, Intent.ACTION_GET_CONTENT, new Intent().setData(picture(101)));
        unreachable(pet.findViewById(R.id.setup), () -> pet.findViewById(R.id.setup).isEnabled());    // the new photo's upload fails
        pet.findViewById(R.id.setup).performClick();
        waitFor(pet::isFinishing);
        JSONObject saved = api("user/getuserpetlist", "{\"uid\":\"" + uid + "\"}").getJSONArray("content").getJSONObject(0);
        // Only the name and photo change. The labels and type are checked to make sure they
        // survive the save untouched.
        assertEquals("旺旺 听话||贪吃 1005", saved.getString("petName") + " " + saved.getString("petDesc") + " " + saved.getString("petType"));
    }

    @Test
    public void petChecksAskForEverythingAndRefuseLongOrReservedNames() throws Exception {
        // A blank editor refuses to save. The label button also refuses until a breed has been
        // chosen.
        ModifyPetInfo pet = Robolectric.buildActivity(ModifyPetInfo.class).setup().get();
        assertEquals("资料填写不完整", prompt(pet));
        pet.findViewById(R.id.petlabelbtn).performClick();
        assertEquals("选择品种后才可匹配标签", popupTitle());
        // A pet handed in as the ten strings of the petinfo extra, in the order the editor reads
        // them, so the form starts out complete.
        ArrayList<String> info = new ArrayList<String>(Arrays.asList("小黑", "img", "2013-05-01 00:00:00", "0", "1005", "9", "1", "", "听话", "1"));
        pet = Robolectric.buildActivity(ModifyPetInfo.class, new Intent().putStringArrayListExtra("petinfo", info)).setup().get();
        EditText name = (EditText) pet.findViewById(R.id.petnickname);
        name.setText("一二三四五六七八九十一二三");
        assertEquals("名字不能超过12个字", prompt(pet));
        name.setText("摸摸");
        assertEquals("昵称已被占用", prompt(pet));
        // After the refused checks the setup button is still enabled, so a corrected name can be
        // saved.
        assertTrue(pet.findViewById(R.id.setup).isEnabled());
    }

    @Test
    public void labelsTypedInMustBeShortNewAndNotEmpty() throws Exception {
        final PetLabel labels = Robolectric.buildActivity(PetLabel.class,
                new Intent().putExtra("petType", "1005").putExtra("petDesc", "听话")).setup().get();
        waitFor(() -> texts(labels).contains("粘人"));
        // Each case is the typed label and the toast expected, where null means accepted: eight
        // characters exceed the maximum of 7, an empty label is refused, a label already selected
        // is refused, a label already offered is refused, and a new label is added.
        String[][] cases = {{"一二三四五六七八", "最多7个字哟"}, {"", "标签不能为空"}, {"听话", "标签已经存在"}, {"粘人", "标签已经存在"}, {"爱散步", null}};
        for (String[] c : cases) {
            labels.findViewById(R.id.addlabelbtn).performClick();
            View popup = PopupWindowShow.popwindow.getContentView();
            ((EditText) popup.findViewById(R.id.labeltxt)).setText(c[0]);
            popup.findViewById(R.id.giveup).performClick();
            // A refused label leaves the popup open, so continueedit is tapped before the next
            // round opens the popup again.
            if (c[1] != null) {
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
                popup.findViewById(R.id.continueedit).performClick();
            }
        }
        find(labels.findViewById(R.id.notselectedlabel), "爱散步").performClick();
        labels.findViewById(R.id.submit).performClick();
        // The result joins the starting label and the one added with "||".
        assertEquals("听话||爱散步", shadowOf(labels).getResultIntent().getStringExtra("Petdesc"));
    }

    /** A signed-in user: female, born 1990-01-01, in the city, with the album keys. */
    private static String profile(String nick, String city, String... album) throws Exception {
        // The user's sex is sent as "1" and the signature as 爱狗人士. Album keys go into uimage00,
        // uimage01 and so on, by their position in the array.
        String uid = signIn(nick);
        api("user/setuser", "{\"uid\":\"" + uid + "\",\"ubirthday\":\"1990-01-01 00:00:00\",\"udesc\":\"爱狗人士\",\"usex\":\"1\",\"ucityid\":\"" + city + "\"}");
        StringBuilder body = new StringBuilder("{\"uid\":\"" + uid + "\"");
        for (int i = 0; i < album.length; i++) {
            body.append(",\"uimage0").append(i).append("\":\"").append(album[i]).append("\"");
        }
        api("user/setuseralbum", body.append("}").toString());
        return uid;
    }

    private static void pet(String uid, String name, String type, String labels) throws Exception {
        // Seeds a pet with a fixed birth, sex "0" and a freshly uploaded 30-wide photo.
        api("pet/setpet", "{\"userid\":\"" + uid + "\",\"petname\":\"" + name + "\",\"petbirth\":\"2012-01-01 00:00:00\",\"petsex\":\"0\","
                + "\"pettype\":\"" + type + "\",\"petimg\":\"" + upload(30) + "\",\"petdesc\":\"" + labels + "\"}");
    }

    private static ModifyUserInfo editor() throws Exception {
        return editor(Robolectric.buildActivity(PersonalHomePage.class).setup().get());
    }

    /** The home page's edit button, once the page has the album, opens the profile editor. */
    private static ModifyUserInfo editor(final PersonalHomePage home) throws Exception {
        // The edit button is tapped only once listimgurl is set and the profile text has arrived,
        // so the editor receives the album.
        waitFor(() -> home.listimgurl != null && texts(home).contains("爱狗人士"));
        home.findViewById(R.id.edit).performClick();
        return Robolectric.buildActivity(ModifyUserInfo.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String upload(int width) throws Exception {
        // Posts a PNG to the image server. The md5 field of the JSON answer is the key that albums
        // and pets store.
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:4869/upload").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            png(width, out);
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("info").getString("md5");
        }
    }

    /** Taps the button while the app's requests find no server (the network gone), until the screen has taken the failure. */
    private static void unreachable(View button, Callable<Boolean> done) throws Exception {
        // Sets http.proxyPort to a port that was free and has been closed again, so requests sent
        // through that proxy are refused. The old value is restored in the finally block.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            button.performClick();
            waitFor(done);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The width of the picture a tile shows (0 for none yet). */
    private static int width(View tile) {
        Drawable shown = ((ImageView) tile.findViewById(R.id.headimg)).getDrawable();
        // Anything that is not a BitmapDrawable, including no drawable at all, counts as width 0.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
    }

    /** A picture file as the album app hands it back. */
    private static Uri picture(int width) throws Exception {
        // The file is named by its width, so each width gets its own file. Reusing a width
        // overwrites it.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + width + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            png(width, out);
        }
        return Uri.fromFile(file);
    }

    private static void png(int width, OutputStream out) {
        // Every test picture is 40 pixels high. Only the width varies between pictures.
        Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** Starts the screen the caller asked a result of. */
    private static <T extends Activity> T open(Activity caller, Class<T> screen) {
        // Uses peek, not get, so the request stays queued for back to consume and answer.
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to its caller. */
    private static void back(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        // Consumes the request that open peeked at, so the next open or answer sees the following
        // request. Idling then lets the caller handle the result.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(0);
    }

    /** The phone's album or camera app, started by the caller, answers with data. */
    private static void answer(Activity caller, String action, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        // The asserted action shows which app the caller started: the album (get content) or the
        // camera (image capture).
        assertEquals(action, asked.intent.getAction());
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, data);
        idle(0);
    }

    /** Taps an album tile, then a button of its menu. */
    private static void tile(GridView grid, int position, int button) {
        // Idling first flushes pending main-loop work, so that the child at a given index is the
        // tile for that position. This holds only while the grid's first visible position is 0.
        idle(0);
        grid.performItemClick(grid.getChildAt(position), position, position);
        popupButton(button);
        idle(0);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs what falls due. With 0
        // seconds, it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void popupButton(int button) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Long-presses a tile and drops it on another. */
    private static void drag(GridView grid, int from, int to) {
        idle(0);
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        // The finger goes down 5 pixels inside the first tile. The main loop is idled one second
        // before the finger moves onto the second tile and lifts.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
        idle(1);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
    }

    /** Drags the wheel with a finger until the item is in the middle, then lets go. */
    private static void spin(WheelView wheel, int item) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each step moves the finger 4 pixels, upward when the wheel must reach a higher item and
        // downward otherwise. The 5000-step cap stops the loop if the item is never reached.
        for (int n = 0; wheel.getCurrentItem() != item && n < 5000; n++) {
            t += 100;
            y += wheel.getCurrentItem() < item ? -4 : 4;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // After lifting, idling for one second lets the wheel settle on its item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
        idle(1);
    }

    private static void row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Binds each row afresh with a null view, so rows that are not on screen are found
            // too. The tap is made with that bound view.
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View find(View v, String text) {
        // Depth-first search for a TextView whose text is exactly equal to the given text. Null
        // means no match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

    private static String prompt(Activity screen) {
        // Taps save and returns the title of the popup it raised.
        screen.findViewById(R.id.setup).performClick();
        return popupTitle();
    }

    private static String popupTitle() {
        String title = ((TextView) PopupWindowShow.popwindow.getContentView().findViewById(R.id.title)).getText().toString();
        // The static popup is dismissed after reading, so the next check reads its own popup.
        PopupWindowShow.popwindow.dismiss();
        return title;
    }
}
