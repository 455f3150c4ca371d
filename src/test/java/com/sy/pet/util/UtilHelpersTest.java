/*
 * Tests helpers of com.sy.pet.util one at a time under Robolectric: LoginUtil's recent-info store,
 * PinyinComparator, the two pull parsers fed from in-memory XML, the MD5 file key, the SD-card
 * path and ZipUtil's failures. Each test builds its own input, so none depends on another, and the
 * ZipUtil tests work inside a TemporaryFolder.
 */
package com.sy.pet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import com.sy.pet.databean.PetVarietiesBean;
import com.sy.pet.databean.RecentinfoBean;
import com.sy.pet.moudle.itemResource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of com.sy.pet.util that no screen's test reaches: stores, parsers, keys, files. */
@RunWith(RobolectricTestRunner.class)
public class UtilHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A fresh folder for each test, deleted afterwards, holding ZipUtil's sources and targets.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recentInfoIsStoredAndReadBack() {
        RecentinfoBean info = new RecentinfoBean();
        info.setID("3");
        info.setInfoAid("12");
        info.setInfoContent("早上好,晚上好");
        info.setInfoImg("a.png");
        info.setInfoTime("2014-10-25 16:31:00");
        info.setInfoTitle("散步");
        info.setInfoType("");
        LoginUtil.setRecentinfo(context, Arrays.asList(info));
        RecentinfoBean read = LoginUtil.getRecentinfo(context);
        // Fields are joined with spaces, so the trailing space means the type comes back as an
        // empty string; a null would print as null.
        assertEquals("3 12 早上好,晚上好 a.png 2014-10-25 16:31:00 散步 ", read.getID() + " " + read.getInfoAid() + " "
                + read.getInfoContent() + " " + read.getInfoImg() + " " + read.getInfoTime() + " " + read.getInfoTitle()
                + " " + read.getInfoType());
    }

    @Test
    public void varietiesNamedAlikeCompareEqual() {
        // Equal names must compare as 0.
        assertEquals(0, new PinyinComparator().compare(variety("@"), variety("@")));
    }

    @Test
    public void everyPacketItemIsRead() throws Exception {
        List<itemResource> items = Utils.URLReadXmlByPull(stream("<packet><packetItem><resource>bg1.png</resource></packetItem>"
                + "<packetItem><resource>bg2.png</resource></packetItem></packet>"));
        // Both packetItem elements become items in document order, each resource text read back
        // through getBgImage.
        assertEquals(2, items.size());
        assertEquals("bg2.png", items.get(1).getBgImage());
    }

    @Test
    public void everyPacketIsKept() {
        assertEquals(2, WeatherParserByPull.getPacketData(stream("<list><packet><packetID>1</packetID></packet>"
                + "<packet><packetID>2</packetID></packet></list>")).size());
    }

    @Test
    public void fileKeyIsTheHexDigest() {
        // The key is 32 lowercase hex characters, the form of an MD5 digest of the name.
        assertEquals("d70ddd31c6d5c750bde9ff71d2673a8c", Utils.generateMD5Key("head1418000000000.jpg"));
    }

    @Test
    public void noSdPathWithoutCard() {
        // Robolectric's shadow reports the card as unmounted, and getSDPath must then give null
        // rather than a path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(Utils.getSDPath());
    }

    @Test
    public void zippingAMissingFolderFails() throws Exception {
        try {
            // The output file exists while the source folder does not, so only the missing source
            // can cause the IOException; fail runs if zip returns normally.
            ZipUtil.zip(new File(tmp.getRoot(), "missing").getPath(), tmp.newFile("out.zip").getPath());
            fail("no IOException");
        } catch (IOException expected) {
        }
    }

    @Test
    public void zippingToAnUnwritablePlaceFails() throws Exception {
        // The source exists with one file, so the IOException has to come from the output, whose
        // parent folder no was never made.
        Files.write(tmp.newFolder("src").toPath().resolve("a.txt"), "a".getBytes(StandardCharsets.UTF_8));
        try {
            ZipUtil.zip(new File(tmp.getRoot(), "src").getPath(), new File(tmp.getRoot(), "no/out.zip").getPath());
            fail("no IOException");
        } catch (IOException expected) {
        }
    }

    private static PetVarietiesBean variety(String name) {
        PetVarietiesBean v = new PetVarietiesBean();
        v.setPname(name);
        return v;
    }

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
