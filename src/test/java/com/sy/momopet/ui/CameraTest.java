/*
 * Robolectric tests that drive the camera flow from the app's start screen to the editor and on to
 * the result, save and share screens. Each test opens the camera tab through cameraTab, then feeds
 * a synthetic orange JPEG into it through the capture or pick intent with takePhoto. From there it
 * checks the editor through its public fields and the views it tags. Shared state is reset before
 * every test: a fresh PhoneMedia provider stands behind the media URIs and the photo files, and
 * the static EditImage.petwz is set back to 0, so a test never sees what an earlier one left
 * behind. Tests that need pets sign in and load them before the editor is opened.
 */
package com.sy.momopet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sy.momopet.ui.wxapi.WXEntryActivity;
import com.sy.pet.cache.FileCache;
import com.sy.pet.util.LoginUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J36-J39: take or pick a photo, edit it (filters, stickers, pet cards, bubbles), save and share it, the tips. */
public class CameraTest extends ServerTest {
    /**
     * The colour of every synthetic photo. assertOrange allows for the colour drift that JPEG
     * compression adds.
     */
    private static final int ORANGE = Color.rgb(200, 120, 40);

    private PhoneMedia gallery;

    @Before
    public void phone() {
        gallery = Robolectric.setupContentProvider(PhoneMedia.class, "media");
        // A static field keeps its value from one test to the next in the same JVM, so it is reset
        // here.
        EditImage.petwz = 0;
    }

    @Test
    public void takenPhotoOpensInTheEditor() throws Exception {
        Camerapage page = cameraTab();
        assertTrue(texts(page).contains("拍照 | 从相册选择"));
        EditImage edit = takePhoto(page);
        // A pixel near ORANGE shows that the editor decoded the photo written by takePhoto, not a
        // blank bitmap.
        assertOrange(edit.bm.getPixel(10, 10));
        assertEquals(2, edit.FeatureList.getAdapter().getCount());
    }

    @Test
    public void pickedPhotoOpensInTheEditor() throws Exception {
        Camerapage page = cameraTab();
        // The pick flow must ask for any image through ACTION_GET_CONTENT.
        page.findViewById(R.id.photoce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri uri = Uri.parse("content://media/external/images/media/9");
        byte[] picture = jpeg();
        // The resolver returns the JPEG bytes for this URI, as a gallery app's provider would.
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The camera page finishes once it has handed the picture on, whether it was taken or
        // picked.
        assertTrue(page.isFinishing());
        assertEquals(EditImage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // (its pixels: Robolectric's legacy graphics decode a content stream as a blank 100x100)
        assertTrue(new FileCache(page).getFile("aaaa").isFile());
    }

    @Test
    public void editorAppliesFilterStickerAndBubble() throws Exception {
        EditImage edit = takePhoto(cameraTab());
        edit.findViewById(R.id.filter).performClick();
        // The filtered photo is polled with waitFor rather than read at once, and is read through
        // shown because the legacy graphics draw nothing to read back.
        edit.FeatureList.performItemClick(null, 3, 3);
        // HslModifyFilter(60): the orange photo turns yellow
        waitFor(() -> Color.green(shown(edit).getPixel(10, 10)) > 180);

        edit.findViewById(R.id.chartlet).performClick();
        edit.FeatureList.performItemClick(null, 0, 0);
        // A sticker is recognised by the tag of the view added to pcoverup.
        waitFor(() -> edit.pcoverup.findViewWithTag("贴图") != null);

        edit.findViewById(R.id.bubble).performClick();
        edit.FeatureList.performItemClick(null, 0, 0);
        waitFor(() -> edit.findViewById(R.id.etview) != null);
        EditText say = edit.findViewById(R.id.etview);
        // Fifty characters go in. The assertion below checks that the bubble keeps only what fits.
        say.setText("汪".repeat(50));
        // bb_round: 300 px wide, 120 high, font 28: 10 a line, 4 lines
        assertEquals("汪".repeat(40), say.getText().toString());
    }

    @Test
    public void readCardFillsInThePetAndSwitchesPets() throws Exception {
        // Two pets are added, and the personal home page is opened so that LoginUtil holds the pet
        // list the read card tiles are built from.
        String uid = signIn("小黑的主人");
        pet(uid, "小黑", "2012-05-01 00:00:00", "0", "1004");
        pet(uid, "咪咪", "2013-08-01 00:00:00", "1", "2001");
        Robolectric.buildActivity(PersonalHomePage.class).setup();
        waitFor(() -> LoginUtil.getlistPet(RuntimeEnvironment.getApplication()) != null);
        EditImage edit = takePhoto(cameraTab());

        edit.findViewById(R.id.read).performClick();
        // With two pets, the first tile is the pet switch tile checked below.
        assertEquals(4, edit.FeatureList.getAdapter().getCount());
        View tile = edit.FeatureList.getAdapter().getView(0, null, edit.FeatureList);
        assertEquals("切换\n宠物", ((TextView) tile.findViewById(R.id.switchpet)).getText().toString());
        // Tile 2 fills in the first pet, whose card text is awaited.
        edit.FeatureList.performItemClick(null, 2, 2);
        waitFor(() -> texts(edit).contains("汪星人 | 金牛座 | 这周"));
        edit.FeatureList.performItemClick(null, 0, 0);
        // Tapping the switch tile opens the petswitch list, where position 2 picks the second pet.
        // Its card replaces the first pet's.
        assertEquals(View.VISIBLE, edit.petswitch.getVisibility());
        edit.petswitch.performItemClick(null, 2, 2);
        waitFor(() -> texts(edit).contains("喵星人 | 狮子座 | 这周"));
        assertFalse(texts(edit).contains("汪星人"));
    }

    @Test
    public void petTileReusedFromTheBackTileShowsThePetPhoto() throws Exception {
        String uid = signIn("阿黄的主人");
        pet(uid, "阿黄", "2012-05-01 00:00:00", "0", "1004");
        pet(uid, "阿花", "2013-08-01 00:00:00", "1", "2001");
        Robolectric.buildActivity(PersonalHomePage.class).setup();
        waitFor(() -> LoginUtil.getlistPet(RuntimeEnvironment.getApplication()) != null);
        EditImage edit = takePhoto(cameraTab());
        edit.findViewById(R.id.read).performClick();
        edit.FeatureList.performItemClick(null, 0, 0);
        // the pet list binds the first pet into the row of its back tile, as it does when it scrolls
        View tile = edit.petswitch.getAdapter().getView(1, edit.petswitch.getAdapter().getView(0, null, edit.petswitch), edit.petswitch);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.switchpet).getVisibility());
    }

    @Test
    public void aTwoLineCardTextIsShownWhole() throws Exception {
        String uid = signIn("阿福的主人");
        pet(uid, "阿福", "2012-05-01 00:00:00", "0", "1004");
        Robolectric.buildActivity(PersonalHomePage.class).setup();
        waitFor(() -> LoginUtil.getlistPet(RuntimeEnvironment.getApplication()) != null);
        EditImage edit = takePhoto(cameraTab());
        edit.findViewById(R.id.read).performClick();
        // rd_dream (one pet: no switch tile first): its time is 540 wide, 100 high, font 28: 19 a line, 3 lines
        edit.FeatureList.performItemClick(null, 2, 2);
        waitFor(() -> edit.pcoverup.findViewWithTag("读取") != null);
        // The card must show a full date and time between separators, so the time text has not
        // been cut short.
        assertTrue(texts(edit), texts(edit).matches(".*\\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\|.*"));
    }

    @Test
    public void readNeedsLoginAndAPet() throws Exception {
        EditImage edit = takePhoto(cameraTab());
        edit.findViewById(R.id.read).performClick();
        edit.FeatureList.performItemClick(null, 0, 0);
        // Without a login, the read tile opens a popup instead of a card.
        assertEquals("使用此功能需要读取主人、宠物的资料，所以请先登录", popupTitle());

        // Signed in but without pets, a second popup appears and no card is added.
        signIn("没有宠物的人");
        edit.FeatureList.performItemClick(null, 0, 0);
        assertEquals("未完善宠物资料，无法读取信息。", popupTitle());
        assertNull(edit.pcoverup.findViewWithTag("读取"));
    }

    @Test
    public void cameraListsAndItemsAreKeptPerVersion() throws Exception {
        EditImage first = takePhoto(cameraTab());
        // A second tap on the same tile removes the sticker that the first tap added.
        first.FeatureList.performItemClick(null, 1, 1);
        waitFor(() -> first.pcoverup.findViewWithTag("贴图") != null);
        first.FeatureList.performItemClick(null, 1, 1);
        assertNull(first.pcoverup.findViewWithTag("贴图"));

        // no server round trip: both come from what the first visit kept
        EditImage again = Robolectric.buildActivity(EditImage.class).create().get();
        // The second editor is only created, with no server wait, yet it already has its list and
        // adds the same sticker.
        assertNotNull(again.FeatureList.getAdapter());
        again.FeatureList.performItemClick(null, 1, 1);
        assertNotNull(again.pcoverup.findViewWithTag("贴图"));
    }

    @Test
    public void confirmSavesTheComposedPictureAndShares() throws Exception {
        EditImage edit = takePhoto(cameraTab());
        edit.FeatureList.performItemClick(null, 0, 0);
        waitFor(() -> edit.pcoverup.findViewWithTag("贴图") != null);
        edit.findViewById(R.id.confirm).performClick();
        // The composed picture goes to the FileCache entry aaaaa and its path is put into the
        // media provider.
        File composed = new FileCache(edit).getFile("aaaaa");
        assertTrue(gallery.files().contains(composed.getPath()));
        LastPhoto last = Robolectric.buildActivity(LastPhoto.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals("返回 | 保存 | 分享 |", texts(last));
        Bitmap shown = ((BitmapDrawable) last.lastphoto.getDrawable()).getBitmap();
        // The result screen shows a bitmap the size of pcoverup, the layer that holds the photo
        // and its overlays.
        assertEquals(edit.pcoverup.getWidth(), shown.getWidth());
        assertEquals(edit.pcoverup.getHeight(), shown.getHeight());
        last.findViewById(R.id.savephoto).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving adds one more file to the provider. The newest path holds the name checked here.
        assertTrue(gallery.files().get(gallery.files().size() - 1).contains("摸摸宠物"));

        last.findViewById(R.id.sharefriend).performClick();
        Intent share = shadowOf(last).getNextStartedActivityForResult().intent;
        // The share sheet is opened for a result and gets the cached picture by its name in the
        // filename extra.
        assertTrue(new FileCache(last).getFile(share.getStringExtra("filename")).isFile());
        Share sheet = Robolectric.buildActivity(Share.class, share).setup().get();
        assertTrue(texts(sheet).contains("微信朋友圈 | 微信好友"));
        ((GridView) sheet.findViewById(R.id.allApps)).performItemClick(null, 0, 0);
        // WeChat takes the share and answers through WXEntryActivity, which closes
        Intent wechat = shadowOf(sheet).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get().isFinishing());
    }

    @Test
    public void tipsShowOnTheFirstEditOnly() throws Exception {
        EditImage edit = takePhoto(cameraTab());
        // The first editor opens the tips screen, which the test then taps through.
        Intent tips = shadowOf(edit).getNextStartedActivity();
        assertEquals(PromptPage.class.getName(), tips.getComponent().getClassName());
        PromptPage prompt = Robolectric.buildActivity(PromptPage.class, tips).setup().get();
        prompt.findViewById(R.id.prompt_layout).performClick();
        prompt.findViewById(R.id.prompt_layout).performClick();
        // The first two taps leave the tips open, and the third closes them.
        assertFalse(prompt.isFinishing());
        prompt.findViewById(R.id.prompt_layout).performClick();
        assertTrue(prompt.isFinishing());

        // The queue of started activities is emptied, so the check below sees only what the second
        // editor starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        EditImage again = Robolectric.buildActivity(EditImage.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theEmptySixthCellOfAPhotoShareDoesNothing() {
        // as LastPhoto opens it for a signed-out user: a photo, not a topic
        Intent photo = new Intent(RuntimeEnvironment.getApplication(), Share.class).putExtra("type", 0)
                .putExtra("filename", "摸摸宠物1").putExtra("uID", (String) null).putExtra("title", "摸摸宠物")
                .putExtra("description", "摸摸宠物").putExtra("activityID", "").putExtra("ID", (String) null);
        Share sheet = Robolectric.buildActivity(Share.class, photo).setup().get();
        ((GridView) sheet.findViewById(R.id.allApps)).performItemClick(null, 5, 5);
        assertTrue(sheet.isFinishing());
        assertNull(shadowOf(sheet).getNextStartedActivity());
    }

    /** A returning user starts the app (Welcome keeps the screen size and CamerVer) and taps the camera tab. */
    private static Camerapage cameraTab() throws Exception {
        LoginUtil.setFirstLogin(RuntimeEnvironment.getApplication());
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The main looper is advanced by two seconds, so whatever Welcome has posted runs before
        // its next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TabMain2 main = Robolectric.buildActivity(TabMain2.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.a).performClick();
        return Robolectric.buildActivity(Camerapage.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps 拍照 and answers as the camera app does (the photo is written where EXTRA_OUTPUT points); returns the
     * editor it opens, once the camera lists are there.
     */
    private EditImage takePhoto(Camerapage page) throws Exception {
        page.findViewById(R.id.camera_take_btn).performClick();
        ShadowActivity.IntentForResult take = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The photo is written to the file behind the EXTRA_OUTPUT URI, because the camera result
        // carries no data of its own.
        Files.write(gallery.file((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), jpeg());
        // The result intent is empty, so the page must read the photo from the URI it passed out.
        shadowOf(page).receiveResult(take.intent, Activity.RESULT_OK, new Intent());
        assertTrue(page.isFinishing());
        EditImage edit = Robolectric.buildActivity(EditImage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The editor is returned only once its feature list has an adapter, the point every test
        // starts from.
        waitFor(() -> edit.FeatureList != null && edit.FeatureList.getAdapter() != null);
        return edit;
    }

    private static byte[] jpeg() {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(ORANGE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressing at quality 90 shifts the colours a little, which is why assertOrange allows
        // a total difference of up to 11 across the channels.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Adds a pet as ModifyPetInfo sends it (sex "0" 男, "1" 女; type a variety of types.xml). */
    private static void pet(String uid, String name, String birth, String sex, String type) throws Exception {
        // Every value is put into the JSON unescaped, so it must not contain a double quote or a
        // backslash.
        api("pet/setpet", "{\"userid\":\"" + uid + "\",\"petname\":\"" + name + "\",\"petbirth\":\"" + birth + "\",\"petsex\":\""
                + sex + "\",\"pettype\":\"" + type + "\",\"petimg\":\"\",\"petdesc\":\"乖\",\"sendtime\":\"\"}");
    }

    private static String popupTitle() {
        // Reads the title of the popup window shown most recently in the application.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) popup.findViewById(R.id.title)).getText().toString();
    }

    private static void assertOrange(int colour) {
        // The channel differences are summed, so a pixel passes only while the total drift stays
        // under 12. The hex string names the colour on failure.
        assertTrue(Integer.toHexString(colour), Math.abs(Color.red(colour) - 200) + Math.abs(Color.green(colour) - 120)
                + Math.abs(Color.blue(colour) - 40) < 12);
    }

    /** The photo the editor shows (Robolectric's legacy graphics draw nothing to read back). */
    private static Bitmap shown(EditImage edit) {
        return ReflectionHelpers.getField(edit.bv, "bitmap");
    }
}
