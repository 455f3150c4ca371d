/*
 * Builds request bodies for the app's backend, sends them over HTTP and hands the results back to
 * callers as android.os.Handler messages. Most methods assemble the same XML envelope: a
 * MainContent root holding a PostTitle with PostType 0, then a PostData with a numeric RequestCode
 * and the request fields. That envelope goes to one of three senders that post to URL: a FinalHttp
 * one reporting what=msgwhat or -1, a worker-thread one reporting 0 or 1, and a thread one that
 * reports only when a response arrives. JSON calls go through HttpGet, HttpPost or
 * StringBuildertoInputStream1 against paths under JSONURL. Login and registration chain these:
 * Registereduser, then userLogin, then PopulatedataandJump, which stores the parsed user with
 * LoginUtil and opens TabMain.
 */
package com.sy.pet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sy.momopet.ui.TabMain;
import com.sy.momopet.ui.UserLogin;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.httputil.HttpPost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * All members are static and keep no per-request state; each call creates its own FinalHttp client
 * or worker thread, so two requests never share a client object.
 */
public class HttpRequest {
	private static String tag = "HttpRequest";
	/**
	 * Endpoint for every XML request in this class. All three StringBuildertoInputStream variants
	 * and qqStringBuildertoInputStream post here, and the RequestCode inside the body selects the
	 * operation, not the path.
	 */
	private static final String URL = "http://www.appservice.example/opinfo/";
	public static final String IMAGE_SERVER = "http://img.appservice.example:4869/";
	public static final String XML_SERVER = "http://192.168.1.56/newproject/api.php?op=count&a=get_xml&id=";

	public static final String IMGURL = "http://img.appservice.example:4869/";

	/**
	 * Base for the JSON calls; relative paths are appended directly, so "user/getuserdetail"
	 * becomes JSONURL + "user/getuserdetail". The constant ends in a slash, so paths passed in
	 * should not start with one.
	 */
	public static final String JSONURL = "http://android.appservice.example/v1.1/";

	// 获取用户个人信息
	public static void getuserinfo(String uid, Context context) {
		// The JSON body is assembled by string concatenation, so uid is inserted as-is and must
		// not contain quotes. The send time comes from DateUtil.getservertime.
		String readuseinfo = "{\"uid\":\"" + uid + "\",  \"sendtime\":\""
				+ DateUtil.getservertime(context) + "\"  }  ";

		// The path is relative and HttpPost prefixes JSONURL. The anonymous GetDataHandler is
		// passed where HttpPost expects a Handler, and its onSuccess receives the response object,
		// which is cast to the response text.
		HttpPost("user/getuserdetail", readuseinfo, new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {

				super.onSuccess(obj);

				String response = (String) obj;

				// Shows the raw response text to the user before any parsing, on every successful
				// reply.
				Toast.makeText(context, response, Toast.LENGTH_LONG).show();

				JSONObject is_success_data_json = JSON
						.parseObject(response);
				// Only a code field equal to the string "1000" leads to storing the user. A reply
				// with no code field makes getString return null, and the equals call then throws.
				if (is_success_data_json.getString("code").equals("1000")) {

					String content = is_success_data_json.getString("content");
					// The content field holds the user record as a nested JSON string, so it is
					// parsed a second time before the fields are read by name into the UserBean.
					JSONObject personal_data_json = JSON
							.parseObject(content);

					UserBean user = new UserBean();

					user.setuID(personal_data_json.getString("uID"));

					user.setUbirthday(personal_data_json.getString("uBirthDay"));
					user.setDistance(personal_data_json.getString("udistinct"));
					user.setuCityID(personal_data_json.getString("uCityID"));

					user.setUname(personal_data_json.getString("uName"));
					user.setUdesc(personal_data_json.getString("uDesc"));

					user.setUemail(personal_data_json.getString("uEmail"));

					user.setUnickname(personal_data_json.getString("uNickName"));

					user.setUpassword(personal_data_json
							.getString("uPassword"));

					user.setUsex(personal_data_json.getString("uSex"));
					user.setUsourceid(personal_data_json
							.getString("uSourceID"));
					user.setUstatus(personal_data_json.getString("uStatus"));
					user.setuSubnail(personal_data_json.getString("uSubnail"));
					user.setUtalen(personal_data_json.getString("uTalen"));
					user.setUtelnum(personal_data_json.getString("uTelNum"));
					user.setUtype(personal_data_json.getString("uType"));
					user.setUupdatetime(personal_data_json
							.getString("uUpdateTime"));

					// Persists the user before closing screens, so whatever opens next can read it
					// through LoginUtil. The cast that follows requires context to be an Activity.
					LoginUtil.setUser(context, user);

					((Activity) context).finish();
					// Also closes the login screen through its static instance field, which must
					// be non-null here or the call throws.
					UserLogin.instance.finish();
				}
				// Runs after the if block, so the response is shown again whether or not the code
				// matched.
				Common.showToast(context, response);
			}

			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
			}
		}, context);
	}

	public static void locallogin() {
		// Posts a fixed JSON body to the locallogin path under the same host as JSONURL, without
		// checking the network first. No Handler is involved: the outcome is only written to the
		// log.
		FinalHttp fh = new FinalHttp();
		HttpEntity entity = null;
		String postjson = "{\"username\":\"1111111111111\",\"password\":\"11111111111111\",\"system\": \"android\"}  ";
		Log.i(tag, postjson);
		try {
			entity = new StringEntity(postjson, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The third argument is an empty content type. Failures fall through to the superclass
		// callback and are not reported to any caller.
		fh.post("http://android.appservice.example/v1.1/user/locallogin", entity, "",
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String json = (String) t;
						Log.i(tag, json);

					}
				});
	}

	/**
	 * 用户注册
	 * 
	 * @param userbean
	 * @param mcontext
	 */
	public static void Registereduser(final UserBean userbean,
			final Context mcontext) {

		// Registration posts request 100009 through sendRegisteredusers, filling its parameters
		// from the bean in the order that method declares them. The bean's udistinct and source id
		// are reused afterwards for the login step.
		sendRegisteredusers(new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String xmlResponse = (String) obj;

				// An empty reply stops the chain: no parsing and no login happen.
				if (!xmlResponse.equals("")) {
					Log.i("HttpRequest", xmlResponse);
					// Type 12 makes GetList return a String for the ResponseData node. Any
					// non-empty reply then leads on to userLogin with the same bean.
					String uID = (String) GetList(xmlResponse, "ResponseData",
							12);
					Utils.notEmpty(uID);
					userLogin(mcontext, userbean);
				}
			}
		}, userbean.getUname(), userbean.getUnickname(),
				userbean.getuSubnail(), userbean.getUbirthday(),
				userbean.getUpassword(), userbean.getUtype(),
				userbean.getUsex(), userbean.getUdesc(),
				userbean.getUdistinct(), userbean.getUsourceid(),
				userbean.getuCityID(), mcontext);

	}

	/**
	 * 登陆
	 * 
	 * @param mcontext
	 * @param user
	 */
	public static void userLogin(final Context mcontext, final UserBean user) {
		// Logs in with empty name and password, identifying the user only by the bean's udistinct
		// and source id through request 100001. The boolean from PopulatedataandJump is ignored,
		// so an empty user list simply leaves the screen as it is.
		sendusermessage1(new GetDataHandler() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String xmlResponse = (String) obj;
				// Receives the XML text that the threaded sender delivered, with tabs already
				// stripped.
				PopulatedataandJump(xmlResponse, mcontext);
			}

			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);
			}
		}, "", "", user.getUdistinct(), user.getUsourceid(), mcontext);

	}

	/**
	 * 登陆成功以后保存用户数据，并跳转到首页
	 * 
	 * @param xmlResponse
	 *            ,解析的数据
	 * @param mcontext
	 */
	private static boolean PopulatedataandJump(String xmlResponse,
			Context mcontext) {
		// Parses the same reply twice. The Detail node with type 0 is cast to a list of UserBean,
		// and the upets node with type 2 is cast to a list of PetBean. The casts are unchecked, so
		// a different return type from Utils.ParesXml surfaces later as a ClassCastException.
		List<UserBean> listuser = (List<UserBean>) GetList(xmlResponse,
				"Detail", 0);
		List<PetBean> listpet = (List<PetBean>) GetList(xmlResponse, "upets",
				2);

		boolean flag = false;

		// Only the first user in the list is used. With no users the method returns false and
		// neither stores nor navigates; pets are attached only when their list is non-null.
		if (listuser.size() > 0) {
			if (listpet != null) {
				listuser.get(0).setListpet(listpet);
			}
			LoginUtil.setUser(mcontext, listuser.get(0));
			// TabMain is started before the current screen is finished, so the cast requires
			// mcontext to be an Activity.
			Intent intent = new Intent(mcontext, TabMain.class);
			mcontext.startActivity(intent);
			((Activity) mcontext).finish();
			flag = true;
		} else {
			flag = false;
		}

		return flag;

	}

	/**
	 * 分享到动态
	 * 
	 * @param handler
	 * @param context
	 */
	public static void saveDynamic(String packetID, String loginUID,
			String uImage, final Handler handler, Context context) {
		// Request 200002. Every XML builder below repeats this envelope; only the RequestCode and
		// the children of RequestContent change, and the server reads them by tag name.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>200002</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<packetID>" + packetID + "</packetID>");
		xml.append("<loginUID>" + loginUID + "</loginUID>");
		xml.append("<uImage>" + uImage + "</uImage>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		// Uses the threaded three-argument sender: the handler later gets what 0 with the reply
		// text, or what 1 when the post fails or the network is down.
		StringBuildertoInputStream(xml, handler, context);
	}

	/**
	 * 宠物分类
	 * 
	 * @param petType
	 * @param handler
	 * @param context
	 */
	public static void getPetLabel(String petType, final Handler handler,
			Context context) {

		// Request 400001 with a single petType field, inserted unescaped.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>400001</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<petType>" + petType + "</petType>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/***
	 * 获取服务器apk版本号
	 * 
	 * @param handler
	 * @param context
	 */
	public static void Appversion(final Handler handler, Context context) {
		// Request 1 carries an empty RequestContent; the reply reaches the handler as what 0 or 1
		// through the threaded sender.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>1</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/***
	 * 设置宠物信息
	 * 
	 * @param petinfo
	 * @param handler
	 * @param context
	 */
	public static void sendsetupPetinfo(PetBean petinfo, final Handler handler,
			Context context) {
		// Request 100006. Only the name and description go through xmlText, since they are free
		// text; ids, dates, sex, type and image are inserted as given.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100006</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<petID>" + petinfo.getPetid() + "</petID>");
		xml.append("<userID>" + petinfo.getUserid() + "</userID>");
		xml.append("<petName>" + xmlText(petinfo.getPetname()) + "</petName>");
		xml.append("<petBirth>" + petinfo.getPetbirth() + "</petBirth>");
		xml.append("<petSex>" + petinfo.getPetsex() + "</petSex>");
		xml.append("<petType>" + petinfo.getPettype() + "</petType>");
		xml.append("<petImg>" + petinfo.getPetimg() + "</petImg>");
		xml.append("<pUpdateTime>" + petinfo.getPupdatetime() + "</pUpdateTime>");
		xml.append("<petDesc>" + xmlText(petinfo.getPetdesc()) + "</petDesc>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/**
	 * 将 message 写入 f 路径后接 a.txt 的文件
	 * 
	 * @param f
	 *            创建文件的路径
	 */
	public static void writeFileSdcard(File f, String message) {
		try {
			// The file name is made by appending "a.txt" to the path text with no separator. For
			// example, "/sdcard/pet/" gives "/sdcard/pet/a.txt", while "/sdcard/pet" gives
			// "/sdcard/peta.txt".
			File file = new File(f.toString() + "a.txt");
			// Missing parent directories are created only when the target file does not yet exist.
			// A null parent, as for a bare relative name, skips the mkdirs call.
			if (file.exists() == false) {
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}
			// FileOutputStream opened without the append flag truncates an existing file, so each
			// call replaces the previous message.
			FileOutputStream fout = new FileOutputStream(f.toString()
					+ "a.txt");
			// getBytes with no argument uses the platform default charset. Any failure is printed
			// and swallowed, so callers get no signal.
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取发布的信息
	 * 
	 * @param uID
	 * @param dynamicPage
	 * @param handler
	 * @param context
	 */
	public static void getIndividualdynamic(String uID, String dynamicPage,
			final Handler handler, Context context) {
		// Request 100007 for a user's posts; dynamicPage is passed through as text for paging.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100007</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uID>" + uID + "</uID>");
		xml.append("<dynamicPage>" + dynamicPage + "</dynamicPage>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/***
	 * 举报
	 * 
	 * @param mType
	 *            //举报类型
	 * @param loginUid
	 * @param handler
	 * @param context
	 */
	public static void sendReport(String ID, String mType, String loginUid,
			String mID, String mLink, String mContent, Handler handler,
			Context context) {
		// Request 500001. Of the six fields only mContent is escaped with xmlText; mLink and the
		// ids are inserted verbatim.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>500001</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<ID>" + ID + "</ID>");
		xml.append("<mType>" + mType + "</mType>");// 类型
		xml.append("<loginUid>" + loginUid + "</loginUid>");// 当前登陆用户ID
		xml.append("<mID>" + mID + "</mID>");
		xml.append("<mContent>" + xmlText(mContent) + "</mContent>");// 内容
		xml.append("<mLink>" + mLink + "</mLink>");// 链接
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/***
	 * 获取热门活动
	 * 
	 * @param activityID
	 * @param activityPage
	 * @param handler
	 * @param context
	 */
	public static void gethotActivities(String activityID, String activityPage,
			final Handler handler, Context context) {
		// Request 300004, paged by activityPage. The reply goes to the handler as what 0 or 1.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300004</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<activityID>" + activityID + "</activityID>");// 活动ID
		xml.append("<activityPage>" + activityPage + "</activityPage>");// 分页
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/** * 请求模板列表 */
	public static void sendListtemp(final Handler handler, String data,
			String uId, Context context) {
		// Request 200001, sending the logged-in id with the client's last update time as
		// rServerTime.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>200001</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<loginUid>" + uId + "</loginUid>");// 当前登陆用户ID
		xml.append("<rServerTime>" + data + "</rServerTime>");// 客户端更新时间
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		// Exceptions thrown while starting the send are caught and discarded; network failures are
		// still reported to the handler by the sender itself.
		try {
			StringBuildertoInputStream(xml, handler, context);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * 获取参与赞的用户
	 * 
	 * @param packetID
	 * @param handler
	 * @param context
	 */
	public static void getLiketemplate(String packetID, final Handler handler,
			Context context) {
		// Request 200004 asks for the users who joined the given packet.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>200004</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<packetID>" + packetID + "</packetID>");// 参与的ID
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/**
	 * 参与赞
	 * 
	 * @param packetID
	 * @param loginUID
	 * @param handler
	 * @param context
	 */
	public static void sendLiktemplate(String packetID, String loginUID,
			final Handler handler, Context context) {

		// Request 200003 puts loginUID before packetID, which is the reverse of the order
		// saveDynamic uses.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>200003</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<loginUID>" + loginUID + "</loginUID>");// 当前登陆用户ID
		xml.append("<packetID>" + packetID + "</packetID>");// 参与ID
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);

	}

	/**
	 * 用户注册
	 * 
	 * @param handler
	 * @param uName
	 * @param uNickName
	 * @param uSubnail
	 * @param uBirthDay
	 * @param uPassword
	 * @param uType
	 * @param uSex
	 * @param uDesc
	 * @param uDistinct
	 * @param uSourceID
	 * @param uCityID
	 * @param context
	 */
	public static void sendRegisteredusers(final Handler handler, String uName,
			String uNickName, String uSubnail, String uBirthDay,
			String uPassword, String uType, String uSex, String uDesc,
			String uDistinct, String uSourceID, String uCityID, Context context) {

		// Request 100009. Name, nickname, password and description are escaped with xmlText; the
		// remaining fields are inserted verbatim, and a null one is written as the text null by
		// string concatenation.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100009</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uName>" + xmlText(uName) + "</uName>");
		xml.append("<uNickName>" + xmlText(uNickName) + "</uNickName>");
		xml.append("<uSubnail>" + uSubnail + "</uSubnail>");
		xml.append("<uBirthDay>" + uBirthDay + "</uBirthDay>");
		xml.append("<uPassword>" + xmlText(uPassword) + "</uPassword>");
		xml.append("<uType>" + uType + "</uType>");
		xml.append("<uSex>" + uSex + "</uSex>");
		xml.append("<uDesc>" + xmlText(uDesc) + "</uDesc>");
		xml.append("<uDistinct>" + uDistinct + "</uDistinct>");
		xml.append("<uSourceID>" + uSourceID + "</uSourceID>");
		xml.append("<uCityID>" + uCityID + "</uCityID>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/***
	 * 获取用户通知信息
	 * 
	 * @param handler
	 * @param uId
	 * @param data
	 * @param context
	 */
	public static void getUserNotice(final Handler handler, String uId,
			String data, Context context) {
		// Request 100008, sending the user id with the client's last server time so the reply
		// covers newer notices.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100008</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uID>" + uId + "</uID>");
		xml.append("<rServerTime>" + data + "</rServerTime>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/**
	 * 更新用户头像
	 * 
	 * @param handler
	 * @param listimg
	 * @param uId
	 * @param context
	 */
	public static void sendUserHeadimg(final Handler handler,
			ArrayList<String> listimg, String uId, Context context) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100004</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uID>" + uId + "</uID>");
		// Always writes 24 image tags. Indices 0 to 9 use a zero-padded name and take listimg
		// entries by position; indices 10 to 23 are always empty. For example, with three images,
		// uImage00 to uImage02 carry them, uImage03 to uImage09 are empty and uImage10 to uImage23
		// are empty; an eleventh image is never sent.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				if (i < listimg.size()) {
					xml.append("<uImage0" + i + ">" + listimg.get(i)
							+ "</uImage0" + i + ">");
				} else {
					xml.append("<uImage0" + i + "></uImage0" + i + ">");
				}
			} else {
				// From index 10 the number already has two digits, so no padding zero is added.
				xml.append("<uImage" + i + ">" + "</uImage" + i + ">");
			}
		}
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		// Logs the whole request body before sending.
		Log.i(tag, xml.toString());
		StringBuildertoInputStream(xml, handler, context);
	}

	/**
	 * 更新用户个人信息
	 * 
	 * @param handler
	 * @param uID
	 * @param uNickName
	 * @param uSubnail
	 * @param uEmail
	 * @param uPassword
	 * @param uBirthDay
	 * @param uTelNum
	 * @param uType
	 * @param uSex
	 * @param uTalen
	 * @param uDesc
	 * @param uStatus
	 * @param uCityID
	 * @param context
	 */
	public static void sendUserinfo(final Handler handler, String uID,
			String uNickName, String uSubnail, String uEmail,
			String uPassword, String uBirthDay, String uTelNum, String uType,
			String uSex, String uTalen, String uDesc, String uStatus,
			String uCityID, Context context) {
		// Request 100003. uCityID is written first, ahead of uID; nickname, password, talent and
		// description are escaped, while email and phone are inserted as given.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100003</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uCityID>" + uCityID + "</uCityID>");
		xml.append("<uID>" + uID + "</uID>");
		xml.append("<uNickName>" + xmlText(uNickName) + "</uNickName>");
		xml.append("<uSubnail>" + uSubnail + "</uSubnail>");
		xml.append("<uEmail>" + uEmail + "</uEmail>");
		xml.append("<uPassword>" + xmlText(uPassword) + "</uPassword>");
		xml.append("<uBirthDay>" + uBirthDay + "</uBirthDay>");
		xml.append("<uTelNum>" + uTelNum + "</uTelNum>");
		xml.append("<uType>" + uType + "</uType>");
		xml.append("<uSex>" + uSex + "</uSex>");
		xml.append("<uTalen>" + xmlText(uTalen) + "</uTalen>");
		xml.append("<uDesc>" + xmlText(uDesc) + "</uDesc>");
		xml.append("<uStatus>" + uStatus + "</uStatus>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/**
	 * 登陆用户信息
	 * 
	 * @param handler
	 * @param uName
	 * @param uPassword
	 * @param udistinct
	 * @param uSourceID
	 * @param context
	 */
	public static void sendusermessage1(final Handler handler, String uName,
			String uPassword, String udistinct, String uSourceID,
			Context context) {
		// Request 100001 with escaped name and password. It differs from sendusermessage only in
		// the transport: this one uses the threaded sender (what 0 or 1) and sends the real
		// credentials.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100001</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uName>" + xmlText(uName) + "</uName>");
		xml.append("<uPassword>" + xmlText(uPassword) + "</uPassword>");
		xml.append("<udistinct>" + udistinct + "</udistinct>");
		xml.append("<uSourceID>" + uSourceID + "</uSourceID>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/**
	 * 获取单个用户信息
	 * 
	 * @param uID
	 * @param handler
	 * @param context
	 */
	public static void getSelUserInfo(String uID, final Handler handler,
			Context context) {
		// Request 100005 for a single user by id.
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100005</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uID>" + uID + "</uID>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		StringBuildertoInputStream(xml, handler, context);
	}

	/** * 删除活动评论内容 */
	public static boolean sendDeletecontent(String ID, String aID, String uID,
			String uId, final Handler handler, int msgwhat, Context mcontext) {
		// Stays false only when the FinalHttp sender throws; otherwise it takes that sender's
		// return value.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300012</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<ID>" + ID + "</ID>");// 评论的ID
		xml.append("<aID>" + aID + "</aID>");// 活动的ID
		xml.append("<uID>" + uID + "</uID>");// 评论的发布者
		xml.append("<loginUid>" + uId + "</loginUid>");// 当前登陆用户ID
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			// The handler receives msgwhat with the reply, or -1 with a null object when the post
			// fails.
			flag = StringBuildertoInputStream(xml, handler, msgwhat, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/** * 删除活动评论内容 */
	public static boolean senddeletecomment(String ID, String uId,
			final Handler handler, int msgwhat, Context mcontext) {
		// Request 300011 deletes a comment by its ID, with the logged-in user id as loginUid.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300011</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<ID>" + ID + "</ID>");// 评论的ID
		xml.append("<loginUid>" + uId + "</loginUid>");// 当前登陆用户ID
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, msgwhat, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * 对用户的分享打赏
	 * 
	 * @param ID
	 * @param uID
	 * @param loginUid
	 * @param joinID
	 * @param uStatus
	 * @param handler
	 * @param msgwhat
	 * @param mcontext
	 * @return
	 */
	public static boolean sendLikeparticipate(String ID, String uID,
			String loginUid, String joinID, String uStatus,
			final Handler handler, int msgwhat, Context mcontext) {

		// Request 300009. The ID element is always written empty, whatever is passed as ID.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300009</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uID>" + uID + "</uID>");// 用户ID
		xml.append("<ID></ID>");
		xml.append("<loginUid>" + loginUid + "</loginUid>");// 登录用户ID
		xml.append("<joinID>" + joinID + "</joinID>");// 分享ID
		xml.append("<uStatus>" + uStatus + "</uStatus>");// 消息状态（点赞:1，打赏:2，私聊:3）
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, msgwhat, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/***
	 * 评论分享
	 * 
	 * @param ID
	 * @param uID
	 * @param loginUid
	 * @param joinID
	 * @param uContent
	 * @param handler
	 * @param msgwhat
	 * @param mcontext
	 * @return
	 */
	public static boolean sendReviewparticipatecontent(String ID, String uID,
			String loginUid, String joinID, String uContent,
			final Handler handler, int msgwhat, Context mcontext) {

		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300010</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<loginUid>" + loginUid + "</loginUid>");// 登录用户ID
		xml.append("<joinID>" + joinID + "</joinID>");// 分享ID
		xml.append("<uID>" + uID + "</uID>");// 评论分享的用户ID
		xml.append("<ID>" + ID + "</ID>");// 回复评论的ID
		// Picks the comment type from uID. When Utils.notEmpty reports uID as set, mType is 2; an
		// empty uID, for example "", gives 3. sysType is fixed at 1.
		if (Utils.notEmpty(uID)) {
			xml.append("<mType>2</mType>");// 对用户的二次评论
		} else {
			xml.append("<mType>3</mType>");
		}
		xml.append("<sysType>1</sysType>");// 0=人==1=系统
		xml.append("<uContent>" + xmlText(uContent) + "</uContent>");// 评论
		xml.append("<loginUid>" + loginUid + "</loginUid>");// 登录用户ID
		xml.append("<joinID>" + joinID + "</joinID>");// 分享ID
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, msgwhat, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/***
	 * 取得新活动列表
	 * 
	 * @param activityID
	 * @param activityPage
	 * @param handler
	 * @param mcontext
	 */

	public static boolean getnewActivities(String activityID,
			String activityPage, final Handler handler, Context mcontext) {

		// Passes 0 as msgwhat, so a reply arrives as what 0 and a failure as what -1.
		boolean flag = false;
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300003</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<activityID>" + activityID + "</activityID>");// 标识ID
		xml.append("<activityPage>" + activityPage + "</activityPage>");// 分页
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, 0, mcontext);

		} catch (Exception e) {
		}

		return flag;

	}

	/** * 用户提交活动数据 */
	public static boolean sendUserspact(String ID, String uID, String aID,
			String joinImg, String joinContent, final Handler handler,
			Context mcontext) {

		// Request 300008. Only joinContent is escaped; joinImg is sent as given. Results arrive as
		// what 0 or -1.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300008</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<ID>" + ID + "</ID>");// 活动ID
		xml.append("<uID>" + uID + "</uID>");// 登陆用户ID
		xml.append("<aID>" + aID + "</aID>");// 参与ID
		xml.append("<joinImg>" + joinImg + "</joinImg>");// 参与图片
		xml.append("<joinContent>" + xmlText(joinContent) + "</joinContent>");// 参与内容
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, 0, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/** * 获取单个活动参与 */
	public static boolean getinvolvedinfodetails(String activityID,
			String acJoinID, String loginUID, final Handler handler,
			int msgwhat, Context mcontext) {

		// Request 300005 for one entry joined in an activity, reported under the caller's msgwhat.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300005</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<activityID>" + activityID + "</activityID>");// 活动ID
		xml.append("<acJoinID>" + acJoinID + "</acJoinID>");// 活动参与ID
		xml.append("<loginUID>" + loginUID + "</loginUID>");// 登陆用户ID
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");
		try {
			flag = StringBuildertoInputStream(xml, handler, msgwhat, mcontext);

		} catch (Exception e) {
		}

		return flag;

	}

	/** * 活动详情 */
	public static boolean getActivityDetails(String activityID, String userID,
			final Handler handler, Context mcontext) {
		// Request 300002. userID goes in unchanged, so callers must supply the not-logged-in value
		// themselves.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300002</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<activityID>" + activityID + "</activityID>");// 活动ID
		xml.append("<userID>" + userID + "</userID>");// 登陆用户ID(未登陆为0)
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, 0, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/** * 活动标题 */
	public static boolean getactivitylist(final Handler handler,
			String activityID, Context mcontext) {

		// Request 300001 with only the activity id; results arrive as what 0 or -1.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300001</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<activityID>" + activityID + "</activityID>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, 0, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/** * 获取活动参与的评论 */
	public static boolean getComments(String acJoinID, String acJoinCommentPage,
			final Handler handler, int msgwhat, Context mcontext) {

		// Request 300007 pages through the comments of one entry using acJoinCommentPage.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300007</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<acJoinID>" + acJoinID + "</acJoinID>");// 参与ID
		xml.append("<acJoinCommentPage>" + acJoinCommentPage
				+ "</acJoinCommentPage>");// 评论分页
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, msgwhat, mcontext);

		} catch (Exception e) {
		}

		return flag;

	}

	/** * 获取活动参与 */
	public static boolean getLikeparticipate(String acJoinID,
			String acJoinCommentPage, final Handler handler, int msgwhat,
			Context mcontext) {

		// Request 300006. The parameter named acJoinCommentPage is sent as the acJoinPage element.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>300006</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<acJoinID>" + acJoinID + "</acJoinID>");// 参与ID
		xml.append("<acJoinPage>" + acJoinCommentPage + "</acJoinPage>");// 分页
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, msgwhat, mcontext);

		} catch (Exception e) {
		}

		return flag;

	}

	/** * 获取用户列表 */
	public static boolean getuserlist(final Handler handler, String data,
			String page, String pType, String longitude, String latitude,
			Context mcontext) {

		// Request 100002 goes through the FinalHttp sender with msgwhat 0. The location values are
		// inserted as text and not checked here.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100002</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<rDateTime>" + data + "</rDateTime>");// 第一次调用为现在时间
		xml.append("<pIndex>" + page + "</pIndex>");// 第一页为==0=以后依次增加
		xml.append("<pType>" + pType + "</pType>");// 性别 1=男 2=女,0=全部
		xml.append("<longitude>" + longitude + "</longitude>");// 经度
		xml.append("<latitude>" + latitude + "</latitude>");// 纬度
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, 0, mcontext);

		} catch (Exception e) {
		}

		return flag;

	}

	/** * 用户登陆，不带用户名和密码 */
	public static boolean sendusermessage(final Handler handler, String uName,
			String uPassword, String udistinct, String uSourceID,
			Context mcontext) {
		// Same request code as sendusermessage1, but uName and uPassword are always written empty
		// whatever is passed, and the FinalHttp sender reports what 0 or -1.
		boolean flag = false;

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<MainContent>");
		xml.append("<PostTitle>");
		xml.append("<PostType>0</PostType>");
		xml.append("<PostInfo></PostInfo>");
		xml.append("</PostTitle>");
		xml.append("<PostData>");
		xml.append("<RequestCode>100001</RequestCode>");
		xml.append("<RequestContent>");
		xml.append("<uName>" + "" + "</uName>");
		xml.append("<uPassword>" + "" + "</uPassword>");
		xml.append("<udistinct>" + udistinct + "</udistinct>");
		xml.append("<uSourceID>" + uSourceID + "</uSourceID>");
		xml.append("</RequestContent>");
		xml.append("</PostData>");
		xml.append("</MainContent>");

		try {
			flag = StringBuildertoInputStream(xml, handler, 0, mcontext);

		} catch (Exception e) {
		}

		return flag;
	}

	/***
	 * 上传图片，成功时 what=0 返回服务器结果，失败时 what=1
	 * 
	 * @param bytes
	 *            图片数据
	 */
	public static void upImage(byte[] bytes, Context context,
			final Handler handler) {

		// The offline check comes first; with no network only a toast is shown and the handler
		// gets no message, so callers waiting on it must not depend on a reply.
		if (Utils.isNetworkAvailable(context)) {
			FinalHttp fh = new FinalHttp();
			HttpEntity entity = new ByteArrayEntity(bytes);

			// Posts the raw bytes to the image server's upload path with "png" as the content-type
			// argument; the other FinalHttp calls here pass an empty one.
			fh.post("http://203.0.113.10:4869/upload", entity, "png",
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							handler.sendMessage(handler.obtainMessage(1,
									strMsg));
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String image = (String) t;
							handler.sendMessage(handler.obtainMessage(0, image));
						}
					});
		} else {
			Common.showToast(context, "网络好像有点问题");
		}

	}

	/***
	 * GET请求
	 * 
	 * @param url
	 *            含 https: 时为完整地址，否则为相对 JSONURL 的路径
	 */
	public static void HttpGet(final String url, final Handler handler,
			Context context) {

		// Unlike the threaded senders, an offline device produces only a toast here and no message
		// to the handler.
		if (Utils.isNetworkAvailable(context)) {
			FinalHttp fh = new FinalHttp();
			String httpURL = "";
			// Only a URL containing "https:" is used as given; anything else is appended to
			// JSONURL. For example "user/list" becomes JSONURL + "user/list", and a full "http:"
			// address would also be prefixed.
			if (!url.contains("https:")) {
				httpURL = JSONURL + url;
			} else {
				httpURL = url;
			}

			fh.get(httpURL, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					handler.sendMessage(handler.obtainMessage(1, strMsg));
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String json = (String) t;
					Log.i(tag, json);
					handler.sendMessage(handler.obtainMessage(0, json));
				}
			});
		} else {
			Common.showToast(context, "网络好像有点问题");
		}

	}

	/***
	 * http post请求方法
	 * 
	 * @param url
	 *            相对 JSONURL 的路径
	 * @param postjson
	 * @param handler
	 * @param context
	 */
	public static void HttpPost(final String url, String postjson,
			final Handler handler, Context context) {

		// The offline branch shows a toast and sends nothing to the handler.
		if (Utils.isNetworkAvailable(context)) {
			FinalHttp fh = new FinalHttp();
			HttpEntity entity = null;
			Log.i(tag, postjson);
			// StringEntity with "UTF-8" does not fail on Java, since that charset is always
			// supported, so entity is set before the post.
			try {
				entity = new StringEntity(postjson, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The log always shows JSONURL + url, even in the branch that posts to url unchanged.
			Log.i(tag, "url==>" + JSONURL + url + "////postjson===>");
			// This one exact address is posted to as given, not under JSONURL; both branches
			// report to the handler in the same way.
			if (url.equals("http://192.168.1.154/ncodes/print.php")) {
				fh.post(url, entity, "", new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						handler.sendMessage(handler.obtainMessage(1, strMsg));
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String json = (String) t;
						Log.i(tag, json);
						handler.sendMessage(handler.obtainMessage(0, json));
					}
				});
			} else {
				// Every other url is treated as a path relative to JSONURL.
				String httpURL = JSONURL + url;
				fh.post(httpURL, entity, "", new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						handler.sendMessage(handler.obtainMessage(1, strMsg));
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String json = (String) t;
						Log.i(tag, json);
						handler.sendMessage(handler.obtainMessage(0, json));
					}
				});
			}
		} else {
			Common.showToast(context, "网络好像有点问题");
		}

	}

	/** * FinalHttp方法 */
	public static boolean StringBuildertoInputStream(StringBuilder xml,
			final Handler handler, final int msgwhat, Context context) {
		// Asynchronous FinalHttp post of the XML to URL. It returns as soon as the request is
		// queued, and the result comes only through the handler.
		if (Utils.isNetworkAvailable(context)) {
			FinalHttp fh = new FinalHttp();
			HttpEntity entity = null;
			try {
				entity = new StringEntity(xml.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			fh.post(URL, entity, "", new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Failures always use what -1 with a null object, whatever msgwhat the caller
					// chose, so handlers must check for -1 separately.
					handler.sendMessage(handler.obtainMessage(-1, null));

				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Tab characters are removed from the reply before the handler sees it; the
					// XML parsing elsewhere works on this stripped text.
					String xmlResponse = ((String) t).replace("\t", "");
					handler.sendMessage(handler.obtainMessage(msgwhat,
							xmlResponse));

				}

			});
			// Both branches return true, so the flag callers get back says only that the call ran,
			// not that the request succeeded.
			return true;
		} else {
			Common.showToast(context, "网络好像有点问题");
			return true;
		}

	}

	/** * 用线程进行的请求，只在有响应时通知 handler */
	public static boolean qqStringBuildertoInputStream(StringBuilder xml,
			final Handler handler, final int msgwhat, Context context) {
		// Worker-thread variant that posts through HttpPost.postRequest. It returns true once the
		// thread starts and false when offline or the encoding fails.
		if (Utils.isNetworkAvailable(context)) {
			try {
				final byte[] xmlbyte = xml.toString().getBytes("UTF-8");
				Runnable runnable = new Runnable() {
					public void run() {
						String control = "";
						// String literals are interned in Java, so every runnable in this class
						// locks the same object, and these posts run one at a time across threads.
						synchronized (control) {
							InputStream in = HttpPost.postRequest(xmlbyte,
									URL);
							// A null stream leads to no message at all; the handler hears only
							// about replies that arrived.
							if (in != null) {

								String xmlResponse = StreamTools
										.convertStreamToString(in).replace(
												"\t", "");

								handler.sendMessage(handler.obtainMessage(
										msgwhat, xmlResponse));
							}
							return;
						}
					}
				};
				new Thread(runnable).start();
				// The thread is started before returning, so the handler may be called at any time
				// after this.
				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Common.showToast(context, "网络好像有点问题");
		}
		return false;

	}

	/** * 用线程进行的请求 */
	public static void StringBuildertoInputStream(final StringBuilder xml,
			final Handler handler, Context context) {

		// Threaded sender used by most void builders. The reply goes out as what 0 with the
		// tab-stripped text; a null stream goes out as what 1 with an empty string.
		if (Utils.isNetworkAvailable(context)) {
			Runnable runnable = new Runnable() {
				public void run() {
					String control = "";
					try {
						synchronized (control) {
							InputStream in = HttpPost.postRequest(
									xml.toString().getBytes("UTF-8"), URL);
							String xmlResponse = "";
							if (in != null) {
								xmlResponse = StreamTools
										.convertStreamToString(in).replace(
												"\t", "");
								handler.sendMessage(handler.obtainMessage(0,
										xmlResponse));
							} else {
								handler.sendMessage(handler.obtainMessage(1,
										xmlResponse));
							}

						}
					} catch (UnsupportedEncodingException e) {
						// On an encoding failure the object is null rather than "", so a what 1
						// handler must accept either value.
						handler.sendMessage(handler.obtainMessage(1, null));

					}
				}

			};
			new Thread(runnable).start();

		} else {
			// Offline, the handler gets what 1 with null right away on the caller's thread, then a
			// toast is shown; no thread is started.
			handler.sendMessage(handler.obtainMessage(1, null));
			Common.showToast(context, "网络好像有点问题");
		}
	}

	/***
	 * json http请求 暂时只写POST 请求
	 * 
	 * @param url
	 *            服务器地址后面格式，
	 */
	public static void StringBuildertoInputStream1(final String url,
			final String json, final Handler handler, Context context) {
		// JSON counterpart of the threaded sender. It posts json to JSONURL + url and reports 0
		// with the reply text or 1 when nothing came back.
		Log.i(tag, "xiancheng开始");

		if (Utils.isNetworkAvailable(context)) {
			Runnable runnable = new Runnable() {
				public void run() {
					String control = "";
					try {
						synchronized (control) {
							// Encoding to bytes happens inside the worker thread, so an encoding
							// failure is reported to the handler rather than thrown to the caller.
							byte[] xmlbyte = json.getBytes("UTF-8");
							Log.i(tag, "post开始");
							InputStream in = HttpPost.postRequest(xmlbyte,
									JSONURL + url);
							String xmlResponse = "";
							if (in != null) {
								xmlResponse = StreamTools
										.convertStreamToString(in);
								// The reply is logged before tabs are removed, so the log shows
								// the server's exact text.
								Log.i(tag, "返回字符：==》" + xmlResponse);
								xmlResponse = xmlResponse.replace("\t", "");
								handler.sendMessage(handler.obtainMessage(0,
										xmlResponse));
							} else {
								Log.i(tag, "in is null");
								// The object is an empty string in this case, but null when
								// offline or when encoding fails.
								handler.sendMessage(handler.obtainMessage(1,
										xmlResponse));
							}

						}
					} catch (UnsupportedEncodingException e) {
						handler.sendMessage(handler.obtainMessage(1, null));
						Log.i(tag, "UnsupportedEncodingException"
								+ e.getMessage());
					}
				}

			};
			new Thread(runnable).start();

		} else {
			handler.sendMessage(handler.obtainMessage(1, null));
			Common.showToast(context, "网络好像有点问题");
		}
	}

	/** * 用户输入的文字放进请求XML前转义 */
	private static String xmlText(String text) {
		// TextUtils.htmlEncode escapes the markup characters so user text cannot break the XML.
		// Null passes through unchanged, and string concatenation then writes it as the text null.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/** * 解析Xml加list对象 */
	public static Object GetList(String strXML, String NodeName, int type) {
		// Wraps the string as a stream and lets Utils.ParesXml pick the result by type. Callers
		// here cast type 0 to a list of UserBean, type 2 to a list of PetBean and type 12 to a
		// String.
		InputStream in = StreamTools.stringToInputStream(strXML);
		return Utils.ParesXml(in, NodeName, type);

	}
}
