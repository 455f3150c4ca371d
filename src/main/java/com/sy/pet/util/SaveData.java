/*
 * Stores and restores small app values in SharedPreferences: a sound coordinate, photo and
 * recent-info strings, screen metrics, cached lists of activities, templates, notices and nav
 * items, JSON tag and group lists, version strings and server time values. Every getter reopens
 * the same file and key that its setter wrote, so those files are the only state shared between
 * calls, and nothing is cached in memory. Record lists are written through escape() into delimited
 * text and read back through split and unescape(), so the writer's field order and the reader's
 * indexes must agree. Notices and the first nav list sit in files whose names include
 * LoginUtil.getUserId, so they follow whichever user id that call returns at the time.
 */
package com.sy.pet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sy.pet.databean.ActivityBean;
import com.sy.pet.databean.GroupBean;
import com.sy.pet.databean.NoticeBean;
import com.sy.pet.databean.PacketBean;
import com.sy.pet.databean.RecentinfoBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.moudle.Camernav;
import com.sy.pet.nunit.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps small pieces of app state in SharedPreferences. Each value lives in its own private
 * preference file named after the package name plus a suffix, sometimes also a user id or a caller
 * key. Lists are flattened into text with "," between fields and "|" after each record; escape()
 * keeps those characters, and the "*" and "&" of template likers, out of a field. Writes use
 * commit, which writes synchronously on the calling thread, and the returned success flag is not
 * checked.
 */
public class SaveData {
	private static final String tag = "SaveData";
	/**
	 * Cap on the number of stored notices, applied by setUserNotice; updateUserNotice does not
	 * apply it.
	 */
	private static final int UserNoticeCount = 100;
	private static final String PREFERENCES_NAME_ACT = "List_Activty";
	private static final String PREFERENCES_NAME_TEMPLETE = "List_Templete";
	private static final String PREFERENCES_NAME = "UserNotice";
	private static final String PREFERENCES_SCREEN_INFOERMATION = "Screen_Info";
	private static final String LIST_ACTIVTY = "Activty";
	private static final String SEND = "SEND";
	private static final String RECENTINFO = "Recentinfo";
	private static final String USER_NOTICE = "Notice";
	private static final String USER_QQOPENID = "QQopenid";
	public  static final  String FIRST_LOGIN = "first_login";
	private static final String USER_PHOTO = "User_Photo";
	private static final String SENDDETAILS = "SENDDETAILS";
	private static final String Sound="Sound";
	private static final String NEWLISTCAMERNAVDETAILS = "NEWLISTCAMERNAVDETAILS";
	private static final String LISTCAMERNAV="LISTCAMERNAV";
	private static final String LISTCAMERNAVDETAILS="LISTCAMERNAVDETAILS";
	private static final String LISTACTLABEL="LISTACTLABEL";
	private static final String LISTACTLABELDETAILS="LISTACTLABELDETAILS";
	private static final String LISTACTGROUP="LISTACTGROUP";
	/**
	 * Holds the same text as LISTACTLABELDETAILS. The group methods use LISTACTLABELDETAILS
	 * directly, but in the LISTACTGROUP file, so group JSON and label JSON share a key name but
	 * not a file.
	 */
	private static final String LISTACTGROUPDETAILS="LISTACTLABELDETAILS";
	private static final String LIST_TEMPLETE = "Templete";
	private static final String ScreenInformation = "ScreenInformation";
	private static final String CHARTLET = "CHARTLET";
	private static final String CHARTLETDETAILS = "CHARTLETDETAILS";
	private static final String BUBBLE = "BUBBLE";
	private static final String BUBBLEDETAILS = "BUBBLEDETAILS";
	private static final String READ="READ";
	private static final String READDETAILS="READDETAILS";
	private static final String SERVERTIME="SERVERTIME";
	private static final String SERVERTIMEDETAILS="SERVERTIMEDETAILS";
	private static final String TIMEDIFFERENCE="TIMEDIFFERENCE";
	private static final String TIMEDIFFERENCEDETAILS="TIMEDIFFERENCEDETAILS";
	private static final String APPVER="APPVER";
	private static final String APPVERDETAILS="APPVERDETAILS";
	private static final String CAMERVER="CAMERVER";
	private static final String CAMERVERDETAILS="CAMERVERDETAILS";
	private static final String TAGVER="TAGVER";
	private static final String TAGVERDETAILS="TAGVERDETAILS";
	/** A field with "%" and the separators "," "|" "*" "&" written as %25 %2C %7C %2A %26. */
	static String escape(String field) {
		// "%" must be replaced first; otherwise the "%" added by the later replacements would be
		// escaped again, and "," would end up as "%252C". A null field stays null, then
		// concatenates as the text "null", and reads back as the string "null".
		return field == null ? null : field.replace("%", "%25").replace(",", "%2C").replace("|", "%7C")
				.replace("*", "%2A").replace("&", "%26");
	}

	/**
	 * Reverses escape() and turns "%25" back last, so the text "a%2C", escaped as "a%252C",
	 * decodes to "a%2C" and not "a,". The field must not be null; split always supplies a non-null
	 * piece.
	 */
	static String unescape(String field) {
		return field.replace("%2C", ",").replace("%7C", "|").replace("%2A", "*").replace("%26", "&")
				.replace("%25", "%");
	}

	/**
	 * The value lives in its own file, named with the package name plus "Sound";
	 * getSoundcoordinate returns 0 until this has run.
	 */
	public static void setSoundcoordinate(Context mContext,int coordinate) {

		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+Sound, Context.MODE_PRIVATE);

		mPreferences.edit().putInt(Sound, coordinate).commit();

	}
	public static int getSoundcoordinate(Context mContext) {

		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+Sound, Context.MODE_PRIVATE);


		return  ( mPreferences.getInt(Sound,0));

	}
	/**
	 * Callers pass the already joined "title,time,img" text; nothing here escapes it, so a comma
	 * inside a field shifts the later fields when read.
	 */
	public static void setUserRecentinfo(Context mContext,String Recentinfo) {

		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+RECENTINFO, Context.MODE_PRIVATE);

		mPreferences.edit().putString(RECENTINFO, Recentinfo).commit();

	}
	public static RecentinfoBean getUserRecentinfo(Context mContext) {
		RecentinfoBean recentinfo=new RecentinfoBean();
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+RECENTINFO, Context.MODE_PRIVATE);

		String stored=mPreferences.getString(RECENTINFO,"");
		// The stored value has the form "title,time,img". setUserRecentinfo stores the caller's
		// string as given; with fewer than three fields (nothing stored) the bean stays empty.
		if (stored.split(",").length < 3) {
			return recentinfo;
		}
		// The string is split again for each field; any fields after the third are ignored.
		recentinfo.setInfoTitle(stored.split(",")[0]);
		recentinfo.setInfoTime(stored.split(",")[1]);
		recentinfo.setInfoImg(stored.split(",")[2]);


		return recentinfo;
	}
	public static void setUserPhotos(Context mContext,String Photos) {

		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+USER_PHOTO, Context.MODE_PRIVATE);

		// The photo string is stored as given; getUserPhotos splits it on ",".
		mPreferences.edit().putString(USER_PHOTO, Photos).commit();

	}
	/**
	 * Splits on "," with the default limit, so trailing empty entries are dropped. With nothing
	 * stored, the result is a list holding one empty string, not an empty list.
	 */
	public static List<String> getUserPhotos(Context mContext) {
		List<String> listphoto=new ArrayList<>();

		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+USER_PHOTO, Context.MODE_PRIVATE);

		String strlistphoto=  ( mPreferences.getString(USER_PHOTO,""));
		for (String str:strlistphoto.split(",")){
			listphoto.add(str);
		}

		return listphoto;
	}
	public static void setUdistinct(Context mContext,String QQopenid) {

		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+USER_QQOPENID, Context.MODE_PRIVATE);

		mPreferences.edit().putString(USER_QQOPENID, QQopenid).commit();

	}
	/**
	 * Returns "" until setUdistinct has stored a value.
	 */
	public static String getUdistinct(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+USER_QQOPENID, Context.MODE_PRIVATE);

		return mPreferences.getString(USER_QQOPENID,"");
	}
	//存储屏幕信息
	public static void setScreenInfo(Context mContext,ScreenInformationBean screeninfo) {

		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_SCREEN_INFOERMATION, Context.MODE_PRIVATE);

		// Stored as "width,height,scale,density"; getScreenInformation reads these same indexes
		// back.
		String strScreeninfo=screeninfo.getWidthScreen()+","+screeninfo.getHeightScreen()+","+screeninfo.getScale()+","+screeninfo.getDensityScreen();
		mPreferences.edit().putString(ScreenInformation, strScreeninfo).commit();

	}

	//读取屏幕信息
	public static ScreenInformationBean getScreenInformation(Context mContext) {
		// setScreenInfo must have run first. With nothing stored, split gives one empty element
		// and index 3 throws ArrayIndexOutOfBoundsException. Width and height go through
		// Integer.parseInt and scale and density through Float.parseFloat, so a non-numeric part
		// throws NumberFormatException.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_SCREEN_INFOERMATION, Context.MODE_PRIVATE);

		String strScreeninfo=( mPreferences.getString(ScreenInformation, "") );

		ScreenInformationBean screeniformation=new ScreenInformationBean();
		screeniformation.setDensityScreen(Float.parseFloat(strScreeninfo.split(",")[3]));
		screeniformation.setScale(Float.parseFloat(strScreeninfo.split(",")[2]));
		screeniformation.setHeightScreen(Integer.parseInt(strScreeninfo.split(",")[1]));
		screeniformation.setWidthScreen(Integer.parseInt(strScreeninfo.split(",")[0]));

		return  screeniformation;

	}
	//首页活动列表 	实体转 字符串
	public static void setListActivity(Context mContext,List<ActivityBean> listactivty) {
		// Rebuilds the whole string on each call and overwrites the previous list. A null list
		// throws in the for-each before anything is written.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_NAME_ACT, Context.MODE_PRIVATE);

		String  strListActivty="";
		for (ActivityBean activity:listactivty){
			// The field order must match the indexes 0-4 read in getlistactivity.
			strListActivty=strListActivty +escape(activity.getActivityID())+","+escape(activity.getActivityTitle())+","+escape(activity.getActivityImg())+","+escape(activity.getActivityType())+","+escape(activity.getActivityJoinCount())+"|" ;
		}
		Log.i(tag, "strListActivty-->"+strListActivty);
		mPreferences.edit().putString(LIST_ACTIVTY, strListActivty).commit();

	}
	/**
	 * Returns the raw escaped text, or "" when nothing is stored.
	 */
	public static String getActivty(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_NAME_ACT, Context.MODE_PRIVATE);

		return mPreferences.getString(LIST_ACTIVTY,"");
	}
	//活动列表 字符串转活动列表实体
	public static List<ActivityBean> getlistactivity(Context mContext) {
		// Returns null when Utils.notEmpty rejects the stored text; otherwise one bean per record.
		// Splitting on "|" with the default limit drops the empty piece after the final "|", so
		// "1,a,b,c,5|" gives one record. Splitting fields with limit -1 keeps trailing empty
		// fields, so "1,a,b,c,|" still has an index 4.
		String str=getActivty(mContext);
		if (Utils.notEmpty(str)) {
			List<ActivityBean> list=new ArrayList<ActivityBean>();
			for(int i=0;i<str.split("\\|").length;i++){
				ActivityBean activity=new ActivityBean();
				String mstr=str.split("\\|")[i];
				activity.setActivityID(unescape(mstr.split(",", -1)[0]));
				activity.setActivityTitle(unescape(mstr.split(",", -1)[1]));
				activity.setActivityImg(unescape(mstr.split(",", -1)[2]));
				activity.setActivityType(unescape(mstr.split(",", -1)[3]));
				activity.setActivityJoinCount(unescape(mstr.split(",", -1)[4]));
				list.add(activity);
			}
			return  list;
		}
		return null;
	}
	//活动模版列表 	实体转 字符串
	public static void setListTemplete(Context mContext,List<PacketBean> listpacket) {
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_NAME_TEMPLETE, Context.MODE_PRIVATE);

		String  strListTemplete="";
		// A null list skips the loop and stores "", which replaces any earlier template list.
		if(listpacket!=null){
		for (PacketBean packet:listpacket){
			// Fields 0-8 are escaped single values, in the order getListTemplete reads them. Field
			// 9 is the likers text from getPacketLikerstostr: its "*" and "&" separators pass
			// through as they are, while the ids and thumbnails inside were already escaped.
			strListTemplete=strListTemplete +escape(packet.getLocahostfile())+","+
					escape(packet.getPacketCount())+","+
					escape(packet.getPacketID())+","+
					escape(packet.getPacketLiker())+","+
					escape(packet.getPacketName())+","+
					escape(packet.getPacketSubnail())+","+
					escape(packet.getPacketTime())+","+
					escape(packet.getPacketType())+","+
					escape(packet.getPacketUrl())+","+
					getPacketLikerstostr(packet.getPacketLikers())
					+"|" ;
		}}
		Log.i(tag, "strListTemplete-->"+strListTemplete);
		mPreferences.edit().putString(LIST_TEMPLETE, strListTemplete).commit();

	}
	/**
	 * Joins each user as "id*thumbnail&", so users (7,a.png) and (9,b.png) give
	 * "7*a.png&9*b.png&". It iterates listuser directly, so the list must not be null; an empty
	 * list gives "".
	 */
	public static String getPacketLikerstostr(List<UserBean> listuser){
		String strListuser="";
		for (UserBean user:listuser){
			strListuser=strListuser+escape(user.getuID())+"*"+escape(user.getuSubnail())+"&";
		}
		return strListuser;

	}
	/**
	 * Returns the raw escaped template text, or "" when nothing is stored.
	 */
	public static String getTemplete(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_NAME_TEMPLETE, Context.MODE_PRIVATE);

		return mPreferences.getString(LIST_TEMPLETE,"");
	}
	//活动模版列表 字符串转活动模版列表实体
	public static List<PacketBean> getListTemplete(Context mContext) {
		// Same null-or-list rule as getlistactivity.
		String str=getTemplete(mContext);
		if (Utils.notEmpty(str)) {
			List<PacketBean> list=new ArrayList<PacketBean>();
			for(int i=0;i<str.split("\\|").length;i++){
				PacketBean packet=new PacketBean();
				String mstr=str.split("\\|")[i];
				packet.setLocahostfile(unescape(mstr.split(",", -1)[0]));
				packet.setPacketCount(unescape(mstr.split(",", -1)[1]));
				packet.setPacketID(unescape(mstr.split(",", -1)[2]));
				packet.setPacketLiker(unescape(mstr.split(",", -1)[3]));
				packet.setPacketName(unescape(mstr.split(",", -1)[4]));
				packet.setPacketSubnail(unescape(mstr.split(",", -1)[5]));
				packet.setPacketTime(unescape(mstr.split(",", -1)[6]));
				packet.setPacketType(unescape(mstr.split(",", -1)[7]));
				packet.setPacketUrl(unescape(mstr.split(",", -1)[8]));
				// Here split runs without the -1 limit, so an empty likers field at the end is
				// dropped and the length is 9. Such a record gets no likers; only a non-empty
				// field 9 is parsed.
				if(mstr.split(",").length>9) {
					String strListuser = mstr.split(",")[9];
					List<UserBean> listuser=new ArrayList<>();
					// "&" ends each user, and split drops the empty piece after the last "&". Each
					// user is added straight to the packet through setaddPacketLikers.
					for (int j = 0; j < strListuser.split("\\&").length; j++) {
						UserBean user = new UserBean();
						String mstruser = strListuser.split("\\&")[j];
						user.setuID(unescape(mstruser.split("\\*")[0]));
						// Index 1 is read with limit -1, so a user stored with an empty thumbnail,
						// as "7*", still yields ["7",""] and a second element.
						user.setuSubnail(unescape(mstruser.split("\\*", -1)[1]));
						packet.setaddPacketLikers(user);
					}
				}

				list.add(packet);
			}
			return  list;
		}
		return null;
	}
	//提示信息 信息转 存储
	public static void updateUserNotice(Context mContext,List<NoticeBean> listnotice) {
		// Overwrites the whole notice list with the given one, in the given order and without the
		// 100 cap that setUserNotice keeps. The file name includes the current user id.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_NAME+LoginUtil.getUserId(mContext), Context.MODE_PRIVATE);

		String  strUserNotice="";
		for (NoticeBean notice:listnotice){
			// The field order must match the indexes 0-8 read in getListNoticeBean, and field 4
			// must be numeric.
			strUserNotice=strUserNotice+escape(notice.getaID())+","+escape(notice.getaTitle())+","+escape(notice.getfID())+","+escape(notice.getfNickName())+","+notice.getIsShow()+","+escape(notice.getJoinID())+","+escape(notice.getmTime())+","+escape(notice.getmType())+","+escape(notice.getuSubnail())+"|" ;
		}
		mPreferences.edit().putString(USER_NOTICE, strUserNotice).commit();

	}
	public static void setChartlet(Context context,String Chartlet,String Chartletdetails){
		// The caller's key Chartlet is part of the file name, so each key gets its own preference
		// file holding one CHARTLETDETAILS string. getChartlet returns "" for a key that was never
		// set.
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ CHARTLET+Chartlet, Context.MODE_PRIVATE);

		mPreferences.edit().putString(CHARTLETDETAILS, Chartletdetails).commit();
	}
	public static String getChartlet(Context context,String Chartlet){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ CHARTLET+Chartlet, Context.MODE_PRIVATE).getString(CHARTLETDETAILS, "");
	}
	public static void setBubble(Context context,String Bubble,String Bubbledetail){
		// Same per-key file layout as setChartlet, with BUBBLE in the file name.
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ BUBBLE+Bubble, Context.MODE_PRIVATE);

		mPreferences.edit().putString(BUBBLEDETAILS, Bubbledetail).commit();
	}
	public static String getBubble(Context context,String Bubble){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ BUBBLE+Bubble, Context.MODE_PRIVATE).getString(BUBBLEDETAILS, "");
	}
	public static void setread(Context context,String read,String readdetail){
		// Same per-key file layout as setChartlet, with READ in the file name.
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+ READ+read, Context.MODE_PRIVATE);

		mPreferences.edit().putString(READDETAILS, readdetail).commit();
	}
	public static String getread(Context context,String read){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+ READ+read, Context.MODE_PRIVATE).getString(READDETAILS, "");
	}
	//提示信息 信息转 存储
	public static void setUserNotice(Context mContext,List<NoticeBean> listnotice) {
		// Puts the new notices first and keeps the older stored ones after them, up to
		// UserNoticeCount records in total.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_NAME+LoginUtil.getUserId(mContext), Context.MODE_PRIVATE);

		String  strUserNotice="";
		int n=0;
		for (NoticeBean notice:listnotice){
			// Reached only when the new list is longer than 100; it stops after the first 100 new
			// notices.
			if( n >= UserNoticeCount  ) {

				break;
			}
			strUserNotice=strUserNotice+escape(notice.getaID())+","+escape(notice.getaTitle())+","+escape(notice.getfID())+","+escape(notice.getfNickName())+","+notice.getIsShow()+","+escape(notice.getJoinID())+","+escape(notice.getmTime())+","+escape(notice.getmType())+","+escape(notice.getuSubnail())+"|" ;
			n++;
		}

		// With more than 100 new notices, the stored list is dropped and only the first 100 new
		// ones are written.
		if(listnotice.size()>UserNoticeCount){
			mPreferences.edit().putString(USER_NOTICE, strUserNotice).commit();
		}else{
			// Reads the stored notices before the write below overwrites them; getListNoticeBean
			// gives null when nothing usable is stored.
			List<NoticeBean> list= getListNoticeBean(mContext);
			if(list!=null){
				if((list.size()+listnotice.size()) > UserNoticeCount ){

					// m counts the records already in the string. With 30 new and 90 stored, m
					// starts at 30 and 70 stored notices are appended, giving 100 in all. With
					// exactly 100 new, m starts at 100 and no stored notice is kept.
					int m= listnotice.size();

					for (NoticeBean notice:list){
						if(( m >= UserNoticeCount ) ) {

							break;
						}
						strUserNotice=strUserNotice+escape(notice.getaID())+","+escape(notice.getaTitle())+","+escape(notice.getfID())+","+escape(notice.getfNickName())+","+notice.getIsShow()+","+escape(notice.getJoinID())+","+escape(notice.getmTime())+","+escape(notice.getmType())+","+escape(notice.getuSubnail())+"|" ;
						m++;
					}
					mPreferences.edit().putString(USER_NOTICE, strUserNotice).commit();
				}else{

					// The combined count is at most 100, so every stored notice is appended after
					// the new ones.
					for (NoticeBean notice:list){
						strUserNotice=strUserNotice+escape(notice.getaID())+","+escape(notice.getaTitle())+","+escape(notice.getfID())+","+escape(notice.getfNickName())+","+notice.getIsShow()+","+escape(notice.getJoinID())+","+escape(notice.getmTime())+","+escape(notice.getmType())+","+escape(notice.getuSubnail())+"|" ;
					}

					mPreferences.edit().putString(USER_NOTICE, strUserNotice).commit();
				}
			}else{

				// Nothing was parsed from storage, so the new notices are followed by whatever raw
				// text getUserNotice returns.
				mPreferences.edit().putString(USER_NOTICE, strUserNotice+getUserNotice(mContext)).commit();

			}
		}

	}
	/**
	 * Reads from the file named with the current user id; returns "" when nothing is stored there.
	 */
	public static String getUserNotice(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+PREFERENCES_NAME+LoginUtil.getUserId(mContext), Context.MODE_PRIVATE);

		return mPreferences.getString(USER_NOTICE,"");
	}
	//提示信息 字符串 转 提示信息 实体
	public static List<NoticeBean> getListNoticeBean(Context mContext) {
		// Same null-or-list rule as the other list readers. Field 4 goes through Integer.parseInt,
		// so a record whose field 4 is not a whole number throws NumberFormatException.
		String str=getUserNotice(mContext);
		if (Utils.notEmpty(str)) {
			List<NoticeBean> list=new ArrayList<NoticeBean>();
			for(int i=0;i<str.split("\\|").length;i++){
				NoticeBean notice=new NoticeBean();
				String mstr=str.split("\\|")[i];
				notice.setaID(unescape(mstr.split(",", -1)[0]));
				notice.setaTitle(unescape(mstr.split(",", -1)[1]));
				notice.setfID(unescape(mstr.split(",", -1)[2]));
				notice.setfNickName(unescape(mstr.split(",", -1)[3]));
				notice.setIsShow(Integer.parseInt(mstr.split(",", -1)[4]));
				notice.setJoinID(unescape(mstr.split(",", -1)[5]));
				notice.setmTime(unescape(mstr.split(",", -1)[6]));
				notice.setmType(unescape(mstr.split(",", -1)[7]));
				notice.setuSubnail(unescape(mstr.split(",", -1)[8]));

				list.add(notice);
			}
			return  list;
		}
		return null;
	}

//拍摄导航栏emoji存储
	public static void setstrlistCamernav(Context mContext,List<Camernav> listCamernav) {
		// Neither field is escaped, so IDs and flags must not contain "," or "|".
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+LISTCAMERNAV+LoginUtil.getUserId(mContext), Context.MODE_PRIVATE);

		String  strListCamernav="";
		for (Camernav camernav:listCamernav){
			strListCamernav=strListCamernav+camernav.getID()+","+camernav.getIsnew()+"|" ;
		}
		mPreferences.edit().putString(NEWLISTCAMERNAVDETAILS, strListCamernav).commit();

	}
	//拍摄导航栏emoji读取
	public static List<Camernav> getlistCamernav(Context mContext) {
		// Returns null when Utils.notEmpty rejects the stored text, otherwise one Camernav per "|"
		// record.
		SharedPreferences mPreferences = mContext.getSharedPreferences( AppUtil.getPackageName(mContext)+LISTCAMERNAV+LoginUtil.getUserId(mContext), Context.MODE_PRIVATE);

		String strlistCamernav=(mPreferences.getString(NEWLISTCAMERNAVDETAILS,""));
		if(Utils.notEmpty(strlistCamernav)){
			List<Camernav> list =new ArrayList<>() ;
			for (int i=0;i<strlistCamernav.split("\\|").length;i++) {
				Camernav camernav = new Camernav();
				String mstr = strlistCamernav.split("\\|")[i];


				// Fields are split without the -1 limit, so a record with an empty second field
				// loses index 1, and the next line throws ArrayIndexOutOfBoundsException.
				camernav.setID(mstr.split(",")[0]);
				camernav.setIsnew(mstr.split(",")[1]);
				list.add(camernav);
			}
			return list;
		}else
			return null;
	}



	public static void setstrlistCamernav(Context context,String listCamernavdetail,String CamerVer){
		// This overload is keyed by the CamerVer argument instead of the user id. It holds a plain
		// string under LISTCAMERNAVDETAILS, not the record list kept under NEWLISTCAMERNAVDETAILS.
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+LISTCAMERNAV+CamerVer, Context.MODE_PRIVATE);

		mPreferences.edit().putString(LISTCAMERNAVDETAILS, listCamernavdetail).commit();
	}

	/**
	 * Returns "" for a CamerVer that was never stored.
	 */
	public static String getstrlistCamernav(Context context,String CamerVer){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+LISTCAMERNAV+CamerVer, Context.MODE_PRIVATE).getString(LISTCAMERNAVDETAILS, "");
	}

	//拍摄标签存储
	public static void setstrlistactlabel(Context context,String labelJson){
		// The label JSON is kept as unparsed text; getlistactlabel parses it on every read.
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+LISTACTLABEL, Context.MODE_PRIVATE);

		mPreferences.edit().putString(LISTACTLABELDETAILS, labelJson).commit();
	}

	public static String getstrlistactlabel(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+LISTACTLABEL, Context.MODE_PRIVATE).getString(LISTACTLABELDETAILS, "");
	}

	/**
	 * The stored JSON must carry "code" equal to "1000" and an array "content". Nothing stored or
	 * any other code yields an empty list. This method has no try block, so parse errors reach the
	 * caller.
	 */
	public static List<TopicTagBean> getlistactlabel(Context context){
		List<TopicTagBean> listtopictag=new ArrayList<>();
		String json=getstrlistactlabel(context);
		JSONObject is_success_data_json = JSON.parseObject(json);
		if (is_success_data_json != null && is_success_data_json.getString("code").equals("1000")) {
			JSONArray programs_arry = is_success_data_json.getJSONArray("content");
			// Each "content" element becomes one TopicTagBean, built from its ID, tagGroup and
			// tagName.
			for(int i=0;i<programs_arry.size();i++){
				JSONObject program_data = programs_arry.getJSONObject(i);
				TopicTagBean topictag =new TopicTagBean();
				topictag.setID(program_data.getString("ID"));
				topictag.setTagGroup(program_data.getString("tagGroup"));
				topictag.setTagName(program_data.getString("tagName"));
				listtopictag.add(topictag);
			}
			return listtopictag;

		}else
			return listtopictag;

	}
	//拍摄群组存储
	public static void setstrlistactgroup(Context context,String groupJson){
		// The group JSON is kept as unparsed text; getlistactgroup parses it on every read.
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+LISTACTGROUP, Context.MODE_PRIVATE);

		mPreferences.edit().putString(LISTACTLABELDETAILS, groupJson).commit();
	}

	public static String getstrlistactgroup(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+LISTACTGROUP, Context.MODE_PRIVATE).getString(LISTACTLABELDETAILS, "");
	}
	public static List<GroupBean> getlistactgroup(Context context){
		List<GroupBean> listgroup=new ArrayList<>();
		String json=getstrlistactgroup(context);
		// Any exception is caught and ignored, so empty or malformed stored text gives an empty
		// list. A failure partway through returns the groups already added.
		try {
			JSONObject is_success_data_json = JSON.parseObject(json);
			if (is_success_data_json.getString("code").equals("1000")) {
				// "content" is read as a string and parsed a second time, so it must hold a JSON
				// object with a "group" array. When "group" is absent, control falls through to
				// the final return with an empty list.
				JSONArray programs_arry = JSON.parseObject(is_success_data_json.getString("content")).getJSONArray("group");
				listgroup=new ArrayList<>();
				if (programs_arry!=null) {
				for (int i = 0; i < programs_arry.size(); i++) {
					JSONObject program_data = programs_arry.getJSONObject(i);
					GroupBean group = new GroupBean();

					group.setgName(program_data.getString("gName"));
					group.setgPrize(program_data.getString("gPrize"));
					// Each thumbnail name gets a fixed image base address prefixed before it is
					// set on the bean.
					group.setgSubnail("http://img.example:4869/"+program_data.getString("gSubnail"));
					group.setID(program_data.getString("ID"));

					listgroup.add(group);
				}
					return listgroup;
				}
			}else
				return listgroup;
		}catch (Exception e){}


			return listgroup;


	}
	/**
	 * 是否第一次登录
	 * @param context
	 * @return
	 */
	public static boolean isFirstLogin(Context context){
		// The flag lives in the file named with the package name plus PREFERENCES_NAME, without a
		// user id, so it is not kept per user. It reads true until setFirstLogin runs.
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);

		return mPreferences.getBoolean(FIRST_LOGIN,true);
	}

	/**
	 * 标记用户不是第一次登录
	 * @param context
	 */
	public static void setFirstLogin(Context context){
		SharedPreferences mPreferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME, Context.MODE_PRIVATE);

		// Only ever writes false; nothing here sets the flag back to true.
		mPreferences.edit().putBoolean(FIRST_LOGIN,false).commit();

	}

	//存储是否处于发表编辑状态
	public static void setSend(Context mContext,String SendDetails) {

		// getSend returns "" until this has stored a value.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+SEND, Context.MODE_PRIVATE);

		mPreferences.edit().putString(SENDDETAILS, SendDetails).commit();

	}
	public static String getSend(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+SEND, Context.MODE_PRIVATE).getString(SENDDETAILS, "");
	}
	//存储服务器时间
	public static void setSERVERTIME(Context mContext,String time) {

		// The time is stored as text; getSERVERTIME returns "" until it is set.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+SERVERTIME, Context.MODE_PRIVATE);

		mPreferences.edit().putString(SERVERTIMEDETAILS, time).commit();

	}
	public static String getSERVERTIME(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+SERVERTIME, Context.MODE_PRIVATE).getString(SERVERTIMEDETAILS, "");
	}

	//存储是时间差
	public static void setTIMEDIFFERENCE(Context mContext,long timedifference) {

		// Stored as a long; getTIMEDIFFERENCE gives 0L until it is set.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+TIMEDIFFERENCE, Context.MODE_PRIVATE);

		mPreferences.edit().putLong(TIMEDIFFERENCEDETAILS, timedifference).commit();

	}
	public static long getTIMEDIFFERENCE(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+TIMEDIFFERENCE, Context.MODE_PRIVATE).getLong(TIMEDIFFERENCEDETAILS, 0L);
	}

	//存储ver值
	public static void setAPPVER(Context mContext,String ver) {
		// Each version value (app, tag, camera) has its own file and key, and each getter returns
		// "" until its matching setter has run.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+APPVER, Context.MODE_PRIVATE);
		mPreferences.edit().putString(APPVERDETAILS, ver).commit();
	}
	public static String getAPPVER(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+APPVER, Context.MODE_PRIVATE).getString(APPVERDETAILS, "");
	}


	//存储ver_tag值
	public static void setTAGVER(Context mContext,String ver) {
		// Same layout as setAPPVER, with TAGVER in the file name.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+TAGVER, Context.MODE_PRIVATE);
		mPreferences.edit().putString(TAGVERDETAILS, ver).commit();
	}
	public static String getTAGVER(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+TAGVER, Context.MODE_PRIVATE).getString(TAGVERDETAILS, "");
	}


	//存储拍摄ver值
	public static void setCAMERVER(Context mContext,String ver) {
		// Same layout as setAPPVER, with CAMERVER in the file name.
		SharedPreferences mPreferences = mContext.getSharedPreferences(AppUtil.getPackageName(mContext)+CAMERVER, Context.MODE_PRIVATE);
		mPreferences.edit().putString(CAMERVERDETAILS, ver).commit();
	}
	public static String getCAMERVER(Context context){
		return context.getSharedPreferences(AppUtil.getPackageName(context)+CAMERVER, Context.MODE_PRIVATE).getString(CAMERVERDETAILS, "");
	}
}
