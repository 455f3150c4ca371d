/*
 * Keeps the signed-in user's session and profile in private SharedPreferences and announces login
 * and logout by broadcast. Nearly every method opens the file named by the package name plus
 * PREFERENCES_NAME. The pet list lives in a second file whose name also appends getUserId, so the
 * user id must be stored before pets are saved or read. Lists and the recent-info record are
 * flattened into comma-joined, SaveData-escaped strings and split back field by field, so each
 * writer and its reader must keep the same field order.
 */
package com.sy.pet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sy.momopet.ui.UserLogin;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.RecentinfoBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.nunit.AppUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtil {
	/**
	 * Suffix of the preferences file name; every accessor puts AppUtil.getPackageName(context) in
	 * front of it.
	 */
	public static final String PREFERENCES_NAME = "userinfo";
	public static final String FIRST_LOGIN = "first_login";
	public static final String USER_NAME = "user_name";
	public static final String USER_ID = "userId";
	public static final String USER_NICKNAME = "user_nickname";
	public static final String SEX = "sex";
	public static final String AVATAR = "avatar";
	public static final String SIGNATURE = "signature";
	public static final String PASSWORD = "password";
	public static final String COOKIE = "cookie";
	public static final String LOGIN_TYPE = "loginType";
	public static final String THREE = "three_id";
	public static final String BAIDU_ID = "baidu_id";
	public static final String FRIEND_ID = "friend_id";
	public static final String City_ID = "city_id";
	/**
	 * Activity request and result codes; goToLogin passes LOGIN_REQUEST_CODE (2) to
	 * startActivityForResult.
	 */
	public static final int LOGIN_CANCEL_CODE = 23;
	public static final int LOGIN_REQUEST_CODE = 2;
	public static final int LOGIN_RESULT_CODE = 22;
	/**
	 * Broadcast action suffix; loginSuccess and outLoginSuccess build the action as the package
	 * name followed by this string.
	 */
	public final static String LOGIN_FILTER = "Login.Filter";
	public static final String MIN_LAT = "minLat";
	public static final String MIN_LON = "minLon";
	public static final String MAX_LAT = "maxLat";
	public static final String MAX_LON = "maxLon";
	/**
	 * Values of the LOGIN_TYPE extra: 0 is sent at the end of setUser, and 1 is sent from delUser.
	 */
	public static final int LOGIN_SUCCESS = 0;
	public static final int OUT_LOGIN_SUCCESS = 1;
	public static final String USER_SEX = "user_sex";
	public static final String USER_BIRTHDAY = "user_birthday";
	public static final String USER_TELNUM = "user_telnum";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_DESC = "user_desc";
	public static final String USER_STATUS = "user_status";
	public static final String USER_TALEN = "user_talen";
	public static final String USER_SUBNAIL = "user_subnail";
	public static final String USER_TYPE = "user_type";
	public static final String UCREATETIME = "uCreateTime";
	public static final String USER_LISTPET = "user_listpet";
	public static final String USER_RECENTINFO = "Recentinfo";

	/**
	 * Persists only the first element of the list as one comma-joined record. An empty list leaves
	 * any earlier record untouched, and a null list throws NullPointerException.
	 */
	public static void setRecentinfo(Context context,List<RecentinfoBean> listRecentinfo) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		if(listRecentinfo.size()>0){
			RecentinfoBean recentinfo = listRecentinfo.get(0);
			String strRecentinfo = "";
			    // Field order (ID, aid, content, img, time, title, type) must match the indices 0
			    // to 6 read back in getRecentinfo.
			    strRecentinfo =strRecentinfo + SaveData.escape(recentinfo.getID())+","+ SaveData.escape(recentinfo.getInfoAid())+","+
						SaveData.escape(recentinfo.getInfoContent())+","+SaveData.escape(recentinfo.getInfoImg())+","+ SaveData.escape(recentinfo.getInfoTime())+
						","+
						SaveData.escape(recentinfo.getInfoTitle())+","+SaveData.escape(recentinfo.getInfoType());
			// commit writes synchronously, so the record is on disk before the method returns.
			sharedPreferences.edit().putString(USER_RECENTINFO, strRecentinfo)
					.commit();
		}
	}
	
	/**
	 * Raw stored record, or "" when nothing was saved.
	 */
	public static String getrecentinfo(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(USER_RECENTINFO, "");
	}
	
	/**
	 * Rebuilds the saved record from getrecentinfo, returning null when Utils.notEmpty rejects the
	 * stored string.
	 */
	public static RecentinfoBean getRecentinfo(Context context) {
		String stored = getrecentinfo(context);
		 RecentinfoBean bean = null;
		if (!Utils.notEmpty(stored)) {
			return bean;
		}
			bean = new RecentinfoBean();
			// The -1 limit keeps trailing empty fields, so "a,b,,,,," splits into seven parts
			// instead of two. A record with fewer than seven parts throws
			// ArrayIndexOutOfBoundsException.
			bean.setID(SaveData.unescape(stored.split(",", -1)[0]));
			bean.setInfoAid(SaveData.unescape(stored.split(",", -1)[1]));
			bean.setInfoContent(SaveData.unescape(stored.split(",", -1)[2]));
			bean.setInfoImg(SaveData.unescape(stored.split(",", -1)[3]));
			bean.setInfoTime(SaveData.unescape(stored.split(",", -1)[4]));
			bean.setInfoTitle(SaveData.unescape(stored.split(",", -1)[5]));
			bean.setInfoType(SaveData.unescape(stored.split(",", -1)[6]));
			
		return bean;
	}
		
	/**
	 * Parses '*'-separated records into PetBean objects, each with nine comma fields in the order
	 * setListPet writes them. It returns null, not an empty list, when nothing is stored.
	 */
	public static List<PetBean> getlistPet(Context context) {
		String stored = getPet(context);
		 List<PetBean> list = null;
		if (!Utils.notEmpty(stored)) {
			return null;
		}
		list = new ArrayList<PetBean>();
		// setListPet ends every record with '*', and split drops the trailing empty piece, so
		// "r1*r2*" gives exactly two records. The string is split again on every pass.
		for(int i =0;i < stored.split("\\*").length;i++){
			PetBean bean = new PetBean();
			String  record = stored.split("\\*")[i];
			bean.setPetbirth(SaveData.unescape(record.split(",", -1)[0]));
			bean.setPetdesc(SaveData.unescape(record.split(",", -1)[1]));
			bean.setPetid(SaveData.unescape(record.split(",", -1)[2]));
			bean.setPetimg(  SaveData.unescape(record.split(",", -1)[3]));
			bean.setPetname(  SaveData.unescape(record.split(",", -1)[4]));
			bean.setPetsex(  SaveData.unescape(record.split(",", -1)[5]));
			bean.setPettype(  SaveData.unescape(record.split(",", -1)[6]));
			bean.setPupdatetime(  SaveData.unescape(record.split(",", -1)[7]));
			bean.setUserid(  SaveData.unescape(record.split(",", -1)[8]));
			list.add(bean);
		}
		return list;
	}
	/**
	 * Reads from the per-user file. Its name appends getUserId, which returns null when no id is
	 * stored, and string concatenation then ends the name in "null".
	 */
	public static String getPet(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME + LoginUtil.getUserId(context),
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(USER_LISTPET, "");
	}
	/**
	 * Serialises the whole list and overwrites the earlier value. A null or empty list stores "",
	 * which getlistPet then reports as null.
	 */
	public static void setListPet(Context context,List<PetBean> listpet) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME + LoginUtil.getUserId(context),
				Context.MODE_PRIVATE);
		String strListPet ="";
		if(listpet!=null){
			for (PetBean pet : listpet) {
			    // Nine fields in the order getlistPet reads them, with each record closed by '*'.
			    strListPet =strListPet + SaveData.escape(pet.getPetbirth())+","+ SaveData.escape(pet.getPetdesc())+","+
			    		SaveData.escape(pet.getPetid())+","
			    		+ SaveData.escape(pet.getPetimg())+","+ SaveData.escape(pet.getPetname())+","+
			    		SaveData.escape(pet.getPetsex())+","+SaveData.escape(pet.getPettype())+","+
			    		SaveData.escape(pet.getPupdatetime())+","+SaveData.escape(pet.getUserid())+"*";
	
			}
		}
		sharedPreferences.edit().putString(USER_LISTPET, strListPet)
				.commit();
	}
	
	/**
	 * Builds a UserBean from the stored keys, and any key never written comes back as "". The pet
	 * list comes from the per-user file through getlistPet, so it may be null.
	 */
	public static UserBean getUser(Context context) {
		UserBean userBean = new UserBean();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		String id = sharedPreferences.getString(USER_ID, "");
		
		String name = sharedPreferences.getString(USER_NAME, "");
		
		// setUser does not write PASSWORD; only delUser touches it, and delUser sets it to "".
		String password = sharedPreferences.getString( PASSWORD, "");
		
		String nickname = sharedPreferences.getString(USER_NICKNAME, "");
		
		String birthday = sharedPreferences.getString(USER_BIRTHDAY, "");
		
		String desc = sharedPreferences.getString(USER_DESC, "");
		
		String email = sharedPreferences.getString(USER_EMAIL, "");
		
		String sex = sharedPreferences.getString(USER_SEX, "");
		
		String status = sharedPreferences.getString(USER_STATUS, "");
		
		String subnail = sharedPreferences.getString(USER_SUBNAIL, "");
		
		String talen = sharedPreferences.getString(USER_TALEN, "");
		
		String telnum = sharedPreferences.getString(USER_TELNUM, "");
		
		String type = sharedPreferences.getString(USER_TYPE, "");
		String cityid = sharedPreferences.getString(City_ID, "");
		
		String uCreateTime = sharedPreferences.getString(UCREATETIME, "");
		
		userBean.setuCreateTime(uCreateTime);
		userBean.setuID(id);
		userBean.setUname(name);
		userBean.setUpassword(password);
		userBean.setuCityID(cityid);
		userBean.setUnickname(nickname);
		userBean.setUbirthday(birthday);
		userBean.setUdesc(desc);
		userBean.setUemail(email);
		userBean.setUsex(sex);
		userBean.setUstatus(status);
		userBean.setuSubnail(subnail);
		userBean.setUtalen(talen);
		userBean.setUtelnum(telnum);
		userBean.setUtype(type);
		userBean.setListpet(getlistPet(context));
		
		return userBean;
	}

	/**
	 * Stores each profile field, then broadcasts login success. isLogin becomes true only if
	 * getuID was non-empty. The password and the pet list are not written here.
	 */
	public static void setUser(Context context,UserBean userinfo) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Each put is committed on its own, so this makes fourteen separate synchronous writes
		// rather than one.
		sharedPreferences.edit().putString(USER_ID, userinfo.getuID())
				.commit();
		sharedPreferences.edit().putString(USER_NICKNAME, userinfo.getUnickname())
		.commit();
		sharedPreferences.edit().putString(USER_BIRTHDAY, userinfo.getUbirthday())
		.commit();
		sharedPreferences.edit().putString(USER_DESC, userinfo.getUdesc())
		.commit();
		sharedPreferences.edit().putString(USER_EMAIL, userinfo.getUemail())
		.commit();
		sharedPreferences.edit().putString(USER_NAME, userinfo.getUname())
		.commit();
		sharedPreferences.edit().putString(USER_SEX, userinfo.getUsex())
		.commit();
		sharedPreferences.edit().putString(USER_STATUS, userinfo.getUstatus())
		.commit();
		sharedPreferences.edit().putString(USER_SUBNAIL, userinfo.getuSubnail())
		.commit();
		sharedPreferences.edit().putString(USER_TALEN, userinfo.getUtalen())
		.commit();
		sharedPreferences.edit().putString(USER_TELNUM, userinfo.getUtelnum())
		.commit();
		sharedPreferences.edit().putString(USER_TYPE, userinfo.getUtype())
		.commit();
		sharedPreferences.edit().putString(City_ID, userinfo.getuCityID())
		.commit();
		sharedPreferences.edit().putString(UCREATETIME, userinfo.getuCreateTime())
		.commit();
		// Runs last, so receivers of the LOGIN_SUCCESS broadcast can already read every committed
		// field.
		loginSuccess(context);
	}

	/**
	 * Defaults to true, so it stays true until setFirstLogin writes false.
	 */
	public static boolean isFirstLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(FIRST_LOGIN, true);
	}

	public static void setFirstLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(FIRST_LOGIN, false).commit();
	}

	/**
	 * Action is the package name plus LOGIN_FILTER, with LOGIN_TYPE set to LOGIN_SUCCESS (0).
	 */
	private static void loginSuccess(Context context) {
		Intent intent = new Intent(AppUtil.getPackageName(context)
				+ LoginUtil.LOGIN_FILTER);
		intent.putExtra(LOGIN_TYPE, LOGIN_SUCCESS);
		context.sendBroadcast(intent);
	}

	/**
	 * Maps a missing or empty stored id to null so callers can test for null; isLogin applies the
	 * same empty test but returns a boolean.
	 */
	public static String getUserId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString(USER_ID, "");
		if (userId == null || userId.equals("")) {
			return null;
		}
		return userId;
	}

	public static boolean isLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString(USER_ID, "");
		if (userId == null || userId.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Logs out first, which also broadcasts the logout, then opens UserLogin for a result with
	 * request code 2. The context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void goToLogin(Context context) {
		delUser(context);
		Intent intent = new Intent(context, UserLogin.class);
		intent.setAction("com.witmob.community.ui.LoginInputActivity");
		((Activity) context).startActivityForResult(intent,
				LoginUtil.LOGIN_REQUEST_CODE);
	}

	

	/**
	 * Stores the cookie as given; getCookie returns "" when none was stored.
	 */
	public static void setCookie(Context context, String cookie) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(COOKIE, cookie).commit();
	}

	public static String getCookie(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(COOKIE, "");
	}

	
	/**
	 * Clears only the name, password and id through one editor and one commit. Other profile keys,
	 * the cookie and the pet file remain, but isLogin turns false because the id is now empty.
	 */
	public static void delUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(USER_NAME, "");
		editor.putString(PASSWORD, "");
		editor.putString(USER_ID, "");
		editor.commit();
		outLoginSuccess(context);

	}

	/**
	 * Uses the same action as loginSuccess, but with LOGIN_TYPE = 1 so receivers can tell a logout
	 * from a login.
	 */
	private static void outLoginSuccess(Context context) {
		Intent intent = new Intent(AppUtil.getPackageName(context)
				+ LoginUtil.LOGIN_FILTER);
		intent.putExtra(LOGIN_TYPE, OUT_LOGIN_SUCCESS);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns the MD5 digest of the password's default-charset bytes as 32 lowercase hex
	 * characters. If MD5 is unavailable, the input comes back unchanged. A null password throws
	 * NullPointerException.
	 */
	public static String getHashPassword(String password) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(password.getBytes());
			password = getFormattedText(md5.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return password;
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Turns each byte into two hex digits, high nibble first, so the output is twice the input
	 * length.
	 */
	private static String getFormattedText(byte[] bytes) {
		int len = bytes.length;
		StringBuilder buf = new StringBuilder(len * 2);

		for (int j = 0; j < len; j++) {
			// Masking with 0x0f after the shift removes sign extension. For byte 0xA5 (-91), >> 4
			// gives -6, and & 0x0f turns that into 10, which is 'a'; the low nibble then gives
			// '5'.
			buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
			buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
		}

		return buf.toString();
	}
    /**
     * 设置圆
     */
	public static void saveCircle(double minLat,double minLon,double maxLat,double maxLon, Context context) {
		// Each bound is stored in its Double string form, so 39.9 becomes "39.9", and each is
		// committed separately. getCircle returns these strings without parsing them.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(MIN_LAT, minLat+"").commit();
		sharedPreferences.edit().putString(MIN_LON, minLon+"").commit();
		sharedPreferences.edit().putString(MAX_LAT, maxLat+"").commit();
		sharedPreferences.edit().putString(MAX_LON, maxLon+"").commit();
	}
	 
/*
 *获取圆
 */
	public static Map<String,String>  getCircle(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
   // Bounds that were never stored map to "", which Double.parseDouble would reject.
   Map<String,String> map = new HashMap<String,String>();
     map.put(MIN_LAT, sharedPreferences.getString(MIN_LAT, ""));
     map.put(MIN_LON, sharedPreferences.getString(MIN_LON, ""));
     map.put(MAX_LAT, sharedPreferences.getString(MAX_LAT, ""));
    map.put(MAX_LON, sharedPreferences.getString(MAX_LON, ""));
				return map;
	}
	/**
	 * 检查邮箱是否合法
	 * 
	 * @param strEmail
	 */
	public static boolean checkEmail(String strEmail) {
		String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * 检查密码位数是否6~12
	 * 
	 * @param strPass
	 * @return
	 */
	public static boolean checkPassWord(String strPass){
		// Bounds are inclusive: 6 and 12 pass, 5 and 13 fail. A null string throws
		// NullPointerException.
		if((strPass.length() <=12) && (strPass.length() >=6)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 版本名
	 * @param szstr
	 * @return
	 */
	public static String getVersionName(Context context){
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// Flags of 0 request the basic PackageInfo, which already carries versionName.
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	public static void setBaiDuId(Context context, String baiduId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Appending "" turns a null id into the text "null" instead of storing null.
		sharedPreferences.edit().putString(BAIDU_ID, baiduId+"").commit();
	}

	public static String getBaiDuId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(BAIDU_ID, "");
	}
	public static void setFriendId(String id, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AppUtil.getPackageName(context) + PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(FRIEND_ID, id+"").commit();
	}

	/**
	 * A null context yields "" instead of an exception.
	 */
	public static String getFriendId(Context context) {
		if (context != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					AppUtil.getPackageName(context) + PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			return sharedPreferences.getString(FRIEND_ID, "");
		} else {
			return "";
		}
	}
	
}
