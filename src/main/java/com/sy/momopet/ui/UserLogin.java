/*
 * Runs the sign-in screen, which offers WeChat and Weibo login and also holds QQ login helpers.
 * For Weibo, SinaSharaUtil hands back the user's profile JSON. The listener turns it into a
 * UserBean, finds the city id in the bundled provinces.xml and posts "user/thirdlogin" with
 * thirdLoginHandler. That handler either fetches the existing account by uid or registers it
 * through "user/thirdreg" first. The fields userbean, listprovince and cityid are shared across
 * these steps. They must be filled in that order, because each callback reads what the previous
 * step left there.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sy.momopet.R;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.CityBean;
import com.sy.pet.databean.ProvinceBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.sina.SinaSharaUtil;
import com.sy.pet.util.BaseUIListener;
import com.sy.pet.util.CDialog;
import com.sy.pet.util.Common;
import com.sy.pet.util.Constants;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.ImageTools;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StaticInfo;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Util;
import com.sy.pet.util.Utils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;

public class UserLogin extends Activity implements View.OnClickListener {
	/** 微信 API */
	private IWXAPI wxApi;
	private WeiboAuth mWeiboAuth;
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private static final String TAG = "UserLogin";
	private SinaSharaUtil sinaShareUtil;
	/**
	 * Points at the most recently created screen; it is set in onCreate and never cleared here.
	 */
	public static UserLogin instance = null;
	ImageView close;
	private List<ProvinceBean> listprovince;
	TextView sinalogin;
	TextView qqlogin;
	/**
	 * Built in the Weibo profile callback or loginWithDemoAccount, then read by thirdLoginHandler
	 * and registerThirdPartyUser, so those paths need one of these to have run first.
	 */
	private UserBean userbean;// 当前用户对象

	/** 登陆微信 */
	private void loginweixin() {
		Log.i(TAG, "微信登陆开始");
		// The scope asks WeChat for user-info access; the request is sent through wxApi, which
		// onCreate must have created and registered.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		instance = this;
		initview();
		Context ctxContext = getApplicationContext();
		wxApi = WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID, false);
		// The app must be registered with its id before loginweixin can send a request through
		// this API.
		wxApi.registerApp(Constants.WXAPP_ID);
		// 登录qq
		mAppid = Constants.APP_ID;
		// mQQAuth is static, so every instance of this screen replaces the shared QQ session
		// object.
		mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
		mTencent = Tencent.createInstance(mAppid, this);

		sinaShareUtil = new SinaSharaUtil(this);

		sinaShareUtil.setSinaShareListener(new SinaSharaUtil.SinaShareListener() {

			@Override
			public void shareValues(Bundle values) {
				// A progress dialog opens when authorization values arrive; the uid is only
				// logged, and the profile arrives later through shareUserMessage.
				CDialog.showDialog(UserLogin.this, "正在获取数据，请等待...");
				String uid = values.getString("uid");
				Log.e("tag", "uid = " + uid);
			}

			@Override
			public void shareUserMessage(String values) {
				Log.e("tag", "useMessage = " + values);
				// The province list is re-read from the asset on each profile callback; if parsing
				// throws, listprovince keeps its earlier value, and cityName then falls back to an
				// empty id.
				InputStream in = StreamTools
						.stringToInputStream(Common.readAssetsTXT(
								UserLogin.this,"provinces.xml"));
				try {
					listprovince = Utils.domXmlProvinceBean(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
				WeiboMessage message = new WeiboMessage();
				org.json.JSONObject jsonObject;
				try {
					// getString throws JSONException when any of these six keys is missing, which
					// skips the whole login request.
					jsonObject = new org.json.JSONObject(values);
					String name = jsonObject.getString("name");
					String description = jsonObject.getString("description");
					String location = jsonObject.getString("location");
					String avatar_large = jsonObject.getString("avatar_large");
					String id = jsonObject.getString("id");
					String gender = jsonObject.getString("gender");
					Log.e("tag", "name = " + name);

					// 返回登陆微博者的信息
					userbean = new UserBean();

					Log.e("tag", "location = " + location);
					// cityName writes the cityid field instead of returning a value, so it must
					// run before cityid is copied into the bean on the next line.
					cityName(location);
					userbean.setuCityID(cityid);
					Log.e("tag", "CityID1111 = " + cityid);
					userbean.setUdesc(description);
					// Gender "f" maps to "1"; any other value, such as "m" or "n", maps to "0".
					userbean.setUsex(gender.equals("f") ? "1" : "0");
					// A random UUID serves as the password, since the account is identified by
					// source and external id rather than by a typed password.
					userbean.setUpassword(UUID.randomUUID().toString());
					userbean.setUnickname(name);
					userbean.setUsourceid("2");
					userbean.setUdistinct(id);
					userbean.setuSubnail(avatar_large);

					// For a Weibo id of 12345 this yields {"usourceid":"2","udistinct":"12345"};
					// the id is inserted without escaping.
					String loginjson = "{\"usourceid\":"
							+ "\""
							+ userbean.getUsourceid()
							+ "\",\"udistinct\":"
							+ "\""
							+ userbean.getUdistinct() + "\"}";
					HttpRequest.StringBuildertoInputStream1("user/thirdlogin",
							loginjson, thirdLoginHandler, UserLogin.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/** 转义字符串中的 JSON 特殊字符，以便拼接进 JSON 文本；null 记为空串 */
	public static String escapeJson(String value) {
		if (value == null) {
			return "";
		}
		String quoted = JSON.toJSONString(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Server code "1000" means the third-party account already exists; any other reply is treated
	 * as unknown, and the account is registered.
	 */
	Handler thirdLoginHandler = new GetDataHandler() {
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			String issuccess = (String) obj;
			JSONObject is_success_data_json = JSON.parseObject(issuccess);
			// Comparing from the literal side sends a reply without a code to the registration
			// branch instead of throwing.
			if ("1000".equals(is_success_data_json.getString("code"))) {
				String content = is_success_data_json.getString("content");
				JSONObject personal_data_json = JSON.parseObject(content);
				// The server uid is kept on the local bean before the full profile is requested.
				userbean.setuID(personal_data_json.getString("uid"));
				HttpRequest.getuserinfo(personal_data_json.getString("uid"),UserLogin.this);
			}
			else {
				// 第三方登录失败时先注册
				String postjson = "{ " + "\"username\":" + "\""
						+ escapeJson(userbean.getUname()) + "\"," + "\"password\":" + "\""
						+ userbean.getUpassword() + "\","
						+ "\"system\": \"android\", "
						+ "  \"subnail\":" + "\"" + userbean.getuSubnail()
						+ "\"," + " \"unickname\":" + "\""
						+ escapeJson(userbean.getUnickname()) + "\","
						+ " \"ubirthday\":" + "\"" + escapeJson(userbean.getUbirthday())
						+ "\", " + "  \"utelnum\":" + "\"\","
						+ "\"utype\":" + "\"" + escapeJson(userbean.getUtype()) + "\","
						+ "\"usex\": " + "\"" + userbean.getUsex() + "\","
						+ "  " + " \"ulatitu\": \"\"," + " \"ulongitu\":\"\","
						+ " \"usourceid\":\"2\", " + "\"ucityid\":" + "\""
						+ userbean.getuCityID() + "\"," + "\"udesc\": " + "\""
						+ escapeJson(userbean.getUdesc()) + "\"," + " \"udistinct\":"
						+ "\"" + userbean.getUdistinct() + "\" }  ";

				HttpRequest.StringBuildertoInputStream1("user/thirdreg",
						postjson, new GetDataHandler() {
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String jsonResponse = (String) obj;
								JSONObject is_success_data_json = JSON
										.parseObject(jsonResponse);
								// Here a reply without a code throws, and any code other than
								// "1000" ends the flow with no message.
								if (is_success_data_json.getString("code")
										.equals("1000")) {
									String content = is_success_data_json
											.getString("content");
									JSONObject personal_data_json = JSON
											.parseObject(content);
									HttpRequest.getuserinfo(
											personal_data_json
													.getString("uid"),UserLogin.this);
								}
							};

							public void onFailure(Object obj) {
								super.onFailure(obj);
							}
						}, UserLogin.this);
			}
		};

		public void onFailure(Object obj) {
			super.onFailure(obj);
		}
	};

	/** 注册第三方用户 */
	private void registerThirdPartyUser() {
		FinalHttp fh = new FinalHttp();
		HttpEntity entity = null;
		String postjson = "{ " + "\"username\":" + "\"" + escapeJson(userbean.getUname())
				+ "\"," + "\"password\":" + "\"" + userbean.getUpassword()
				+ "\"," + "\"system\": \"android\", " + "  \"subnail\":" + "\""
				+ userbean.getuSubnail() + "\"," + " \"unickname\":" + "\""
				+ escapeJson(userbean.getUnickname()) + "\"," + " \"ubirthday\":" + "\""
				+ escapeJson(userbean.getUbirthday()) + "\", " + "  \"utelnum\":" + "\"\","
				+ "\"utype\":" + "\"" + escapeJson(userbean.getUtype()) + "\","
				+ "\"usex\": " + "\"" + userbean.getUsex() + "\"," + "  "
				+ " \"ulatitu\": \"\"," + " \"ulongitu\":\"\","
				+ " \"usourceid\":\"2\", " + "\"ucityid\":" + "\""
				+ userbean.getuCityID() + "\"," + "\"udesc\": " + "\""
				+ escapeJson(userbean.getUdesc()) + "\"," + " \"udistinct\":" + "\""
				+ userbean.getUdistinct() + "\" }  ";

		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch does not
			// run in practice.
			entity = new StringEntity(postjson.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		fh.post("http://android.app.example/v1.1/user/thirdreg", entity, "",
				new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					};

					public void onSuccess(Object t) {
						super.onSuccess(t);
						String issuccess = (String) t;
						JSONObject is_success_data_json = JSON
								.parseObject(issuccess);
						if ("1000".equals(is_success_data_json
								.getString("code"))) {
							LoginUtil.setUser(UserLogin.this, userbean);
						}
					};

				});
	}

	/** 使用测试数据进行第三方登录 */
	private void loginWithDemoAccount() {
		userbean = new UserBean();
		userbean.setuCityID("1100");
		userbean.setUdesc("12313213");
		userbean.setUsex("f".equals("f") ? "1" : "0");
		userbean.setUpassword("123456");
		userbean.setUnickname("测试用户");
		userbean.setUsourceid("2");
		userbean.setUdistinct("132132131313");
		userbean.setuSubnail("http://tp4.sinaimg.cn/1000000000/180/1000000000/0");
		String loginjson = "{" + "\"usourceid\":" + "\""
				+ userbean.getUsourceid() + "\",\"udistinct\":" + "\""
				+ userbean.getUdistinct() + "\"}";
		HttpRequest.HttpPost("user/thirdlogin", loginjson, thirdLoginHandler,
				UserLogin.this);
	}

	/** 根据uid获得用户的完整信息 */
	private void getuserinfo(final String uid) {
		String readuseinfo = "{" + "\"uid\":" + "\"" + uid + "\","
				+ "  \"sendtime\":" + "\"2014-10-25 16:31:00\"  }  ";
		HttpRequest.HttpPost("user/getuserdetail", readuseinfo,
				new GetDataHandler() {
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						String jsonResponse = (String) obj;
						JSONObject is_success_data_json = JSON
								.parseObject(jsonResponse);
						if (is_success_data_json.getString("code").equals(
								"1000")) {
							String content = is_success_data_json
									.getString("content");
							JSONObject personal_data_json = JSON
									.parseObject(content);
							final UserBean user = new UserBean();
							user.setuID(personal_data_json.getString("uID"));
							user.setUbirthday(personal_data_json
									.getString("uBirthDay"));
							user.setDistance(personal_data_json
									.getString("udistinct"));
							user.setuCityID(personal_data_json
									.getString("uCityID"));
							user.setUname(personal_data_json.getString("uName"));
							user.setUdesc(personal_data_json.getString("uDesc"));
							user.setUemail(personal_data_json
									.getString("uEmail"));
							user.setUnickname(personal_data_json
									.getString("uNickName"));
							user.setUpassword(personal_data_json
									.getString("uPassword"));
							user.setUsex(personal_data_json.getString("uSex"));
							user.setUsourceid(personal_data_json
									.getString("uSourceID"));
							user.setUstatus(personal_data_json
									.getString("uStatus"));
							user.setuSubnail(personal_data_json
									.getString("uSubnail"));
							user.setUtalen(personal_data_json
									.getString("uTalen"));
							user.setUtelnum(personal_data_json
									.getString("uTelNum"));
							user.setUtype(personal_data_json.getString("uType"));
							user.setUupdatetime(personal_data_json
									.getString("uUpdateTime"));
							LoginUtil.setUser(UserLogin.this, user);
							finish();
						}
						// The raw response is shown as a toast after every successful reply,
						// whether or not the code was "1000".
						Common.showToast(UserLogin.this, jsonResponse);
					};

					public void onFailure(Object obj) {
						super.onFailure(obj);
					}
				}, UserLogin.this);
	}

	/**
	 * Written only by cityName; if no city matches, it keeps whatever value it held before.
	 */
	String cityid = "";

	/** 根据城市名查找城市id */
	private void cityName(String cityname) {
		Log.i("tag", "start  cityName");

		try {
			for (int i = 0; i < listprovince.size(); i++) {
				Log.i("tag", "start for");
				List<CityBean> cityslist = listprovince.get(i).getCitymessage();
				for (CityBean city : cityslist) {
					Log.i("tag", cityname.split(" ")[1]);
					Log.i("tag", city.getName());
					if (cityname.split(" ")[1].equals(city.getName())) {
						cityid = city.getID();
					}
				}
			}

		} catch (Exception e) {
			cityid = "";
		}

	}

	/**
	 * Reads an XML-style reply through HttpRequest.GetList. On "R00000", it writes the share image
	 * to a file, follows the account and posts the share text with that file; it then always calls
	 * HttpRequest.userLogin with userbean.
	 */
	Handler handler = new GetDataHandler() {
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			// 返回的数据data;
			String xmlResponse = (String) obj;
			if (!xmlResponse.equals("")) {
				Log.i("HttpRequest", "hahhah" + xmlResponse);
				String isSuccess = (String) HttpRequest.GetList(xmlResponse,
						"ResponseTitle", 7);
				if ("R00000".equals(isSuccess)) {
					Bitmap bmp = ImageTools.drawableToBitmap(getResources()
							.getDrawable(R.drawable.newweiboshare));
					// The cache directory is changed before FileCache is constructed, so the image
					// lands under that path.
					StaticInfo.CACHE_DIR = "petapp/raw";
					FileCache filecache = new FileCache(UserLogin.this);
					filecache.put("weiboshare", bmp);
					sinaShareUtil.Friendships();
					sinaShareUtil.shareContent("摸摸，会讲故事的宠物相机，宠物主人必备APP。",
							filecache.getFile("weiboshare"), "");
				}
				String s = (String) HttpRequest.GetList(xmlResponse,
						"ResponseData", 12);
				HttpRequest.userLogin(UserLogin.this, userbean);
			}
		};

		public void onFailure(Object obj) {
			super.onFailure(obj);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		sinaShareUtil.ssoAuth(requestCode, resultCode, data);
	}

	private void initview() {
		sinalogin = (TextView) findViewById(R.id.sinalogin);
		qqlogin = (TextView) findViewById(R.id.qqlogin);
		qqlogin.setOnClickListener(this);
		sinalogin.setOnClickListener(this);
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		// 创建微博实例
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.app.example/callback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close: {
			UserLogin.this.finish();
			break;
		}
		// The view with id qqlogin starts the WeChat request, not the QQ flow.
		case R.id.qqlogin: {
			loginweixin();
			break;
		}
		case R.id.sinalogin: {
			// 登陆微博
			sinaShareUtil.anthorizeSina(UserLogin.this);
			break;
		}

		default:
			break;
		}
	}

	public static String mAppid;
	public static QQAuth mQQAuth;
	private Tencent mTencent;
	private UserInfo mInfo;

	/**
	 * Only what==0 is inspected, and only to test for a nickname; the what==1 messages carrying
	 * the avatar bitmap fall through untouched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				org.json.JSONObject response = (org.json.JSONObject) msg.obj;
				boolean haspic = response.has("nickname");
			}
		};
	};

	/**
	 * When the QQ session is valid, this requests the basic user info through onClickUserInfo.
	 */
	private void updateLoginButton() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			onClickUserInfo();
		}
	}

	/**
	 * Without a valid session it starts the QQ OEM login, and its listener saves the returned
	 * openid through SaveData; otherwise it logs out. Both branches then refresh the user info and
	 * button state.
	 */
	private void onClickLogin() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {

				@Override
				protected void doComplete(org.json.JSONObject values) {
					try {
						CDialog.showDialog(UserLogin.this, "正在获取数据，请等待...");
						SaveData.setUdistinct(UserLogin.this, values.getString("openid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					updateUserInfo();
					updateLoginButton();
				}
			};
			mTencent.loginWithOEM(this, "all", listener, "10000144",
					"10000144", "xxxx");
		} else {
			mQQAuth.logout(this);
			updateUserInfo();
			updateLoginButton();
		}
	}

	/**
	 * onComplete first passes the profile to mHandler. It then downloads the avatar on a new
	 * thread, because Android forbids network access on the main thread, and posts the bitmap back
	 * as what==1.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					new Thread() {

						@Override
						public void run() {
							org.json.JSONObject json = (org.json.JSONObject) response;
							// The presence of figureurl is checked, but figureurl_qq_2 is read; if
							// that key is missing, the exception is swallowed and a null bitmap is
							// still sent.
							if (json.has("figureurl")) {
								Bitmap bitmap = null;
								try {
									bitmap = Util.getbitmap(json
											.getString("figureurl_qq_2"));
								} catch (JSONException e) {

								}
								Message msg = new Message();
								msg.obj = bitmap;
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}

					}.start();
				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	private void onClickUserInfo() {
		if (ready()) {
			mInfo.getUserInfo(new BaseUIListener(this, "get_simple_userinfo"));
		}
	}

	/**
	 * Both a valid session and a non-null openid are required; otherwise a toast asks the user to
	 * log in first, and false is returned.
	 */
	private boolean ready() {
		boolean ready = false;
		if (mQQAuth == null) {
			return false;
		}
		ready = mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null;
		if (!ready)
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}

	/**
	 * Subclasses override doComplete to receive the response as a JSONObject. Errors and cancels
	 * show a toast and dismiss the progress dialog that doComplete may have opened.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((org.json.JSONObject) response);
		}

		protected void doComplete(org.json.JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(UserLogin.this, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(UserLogin.this, "onCancel: ");
			Util.dismissDialog();
		}

	}

	/**
	 * The token's expiry time in milliseconds is formatted as yyyy/MM/dd HH:mm:ss and placed, with
	 * the token, into the string resource format.
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new java.util.Date(mAccessToken.getExpiresTime()));
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		String message = String.format(format, mAccessToken.getToken(), date);
	}

}
