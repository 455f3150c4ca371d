/*
 * Resolves FunctionConversion's template tokens against phone state built before each test: a
 * signed-in user and two pets stored through LoginUtil, with EditImage.petwz picking which stored
 * pet a pet token reads. Tests resolve tokens one by one through analysisstr, and some first
 * replace the stored pet list.
 */
package com.sy.pet.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sy.momopet.ui.EditImage;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.UserBean;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The template tokens ([{L-…}]) of EditImage's pet cards, as signed-in user and pets are stored on the phone. */
@RunWith(RobolectricTestRunner.class)
public class FunctionConversionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Before
    public void signedInWithTwoPets() {
        UserBean user = new UserBean();
        user.setuID("7");
        user.setUnickname("阿花");
        user.setUsex("1");
        LoginUtil.setUser(context, user);
        // Two years back, then one day forward: the pet is a day short of its second birthday, so
        // the year span is expected as 1, not 2.
        Calendar almostTwo = Calendar.getInstance();
        almostTwo.add(Calendar.YEAR, -2);
        almostTwo.add(Calendar.DAY_OF_MONTH, 1);
        // Ten days back, expected as a day span of 10.
        Calendar tenDays = Calendar.getInstance();
        tenDays.add(Calendar.DAY_OF_MONTH, -10);
        LoginUtil.setListPet(context, Arrays.asList(pet("11", "小黑", day.format(almostTwo.getTime()), "0", "1004"),
                pet("12", "咪咪", day.format(tenDays.getTime()), "1", "2001")));
        // petwz is static and outlives each test, so it is reset to make 小黑 the pet that pet
        // tokens read.
        EditImage.petwz = 0;
    }

    @Test
    public void cutsTheTokensOutOfATemplateText() {
        String text = "{今年[{L-date2yearspan_p_petBirth}]岁，叫[{L-R_p_petName}]}";
        // getcutout keeps each token's brackets and the order the tokens appear in.
        assertEquals(Arrays.asList("[{L-date2yearspan_p_petBirth}]", "[{L-R_p_petName}]"), FunctionConversion.getcutout(text));
        assertEquals("L-R_p_petName", FunctionConversion.cutout("{[{L-R_p_petName}]}"));
        // A text with no token cuts out to an empty string.
        assertEquals("", FunctionConversion.cutout("{cam/card.png}"));
    }

    @Test
    public void localTokensReadTheCurrentPetAndTheUser() {
        assertEquals("小黑", token("L-R_p_petName"));
        assertEquals("1", token("L-date2yearspan_p_petBirth"));
        assertEquals("哈士奇", token("L-pet2string"));
        assertEquals("阿花", token("L-R_u_uNickName"));
        // With petwz at 1 the same pet tokens read the second pet, 咪咪.
        EditImage.petwz = 1;
        assertEquals("咪咪", token("L-R_p_petName"));
        assertEquals("10", token("L-date2dayspan_p_petBirth"));
        assertEquals("波斯猫", token("L-pet2string"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()),
                token("L-date2minstring-10"));
        // An unknown function name gives an empty string rather than failing.
        assertEquals("", token("L-nosuchfunc_p_petName"));
    }

    @Test
    public void sexTokensNameTheSexAsTheAppStoresIt() {
        // ModifyPetInfo and the sign-ins store "0" for 男 and "1" for 女
        assertEquals("公", token("L-psex2name1_p_petSex"));
        // For the same sex "0", psex2name1 gives 公 and psex2name3 gives 男.
        assertEquals("男", token("L-psex2name3_p_petSex"));
        assertEquals("麻麻", token("L-usex2name1_u_uSex"));
        EditImage.petwz = 1;
        assertEquals("母", token("L-psex2name1_p_petSex"));
        assertEquals("女", token("L-psex2name3_p_petSex"));
    }

    @Test
    public void dateTokensGiveStarSignAndZodiac() {
        // 1 August 2013 falls in Leo (狮子座), and 2013 is a Year of the Snake (蛇).
        LoginUtil.setListPet(context, Arrays.asList(pet("13", "旺财", "2013-08-01 00:00:00", "0", "1005")));
        assertEquals("狮子座", token("L-date2starstr_p_petBirth"));
        assertEquals("蛇", token("L-date2animalstr_p_petBirth"));
    }

    @Test
    public void aPetNameWithACommaAndNoOwnerIdIsReadBackWhole() {
        PetBean p = pet("14", "豆豆,二号", "2013-08-01 00:00:00", "0", "1005");
        p.setUserid("");
        LoginUtil.setListPet(context, Arrays.asList(p));
        assertEquals("豆豆,二号", token("L-R_p_petName"));
    }

    private String token(String token) {
        return FunctionConversion.analysisstr(context, token, null);
    }

    /**
     * Every pet gets owner id 7, the signed-in user's uID.
     */
    private static PetBean pet(String id, String name, String birth, String sex, String type) {
        PetBean p = new PetBean();
        p.setPetid(id);
        p.setPetname(name);
        p.setPetbirth(birth);
        p.setPetsex(sex);
        p.setPettype(type);
        p.setPetimg("img" + id);
        p.setPetdesc("乖");
        p.setPupdatetime("2014-10-25 16:31:00");
        p.setUserid("7");
        return p;
    }
}
