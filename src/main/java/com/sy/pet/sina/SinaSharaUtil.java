/*
 * Wraps Weibo SSO login, logout, user lookup and posting for one Context. Authorization starts in
 * anthorizeSina, and its SsoHandler must then get the host activity's onActivityResult through
 * ssoAuth. AuthListener parses the token and saves it through AccessTokenKeeper, and if a
 * SinaShareListener is set it fetches the user profile and passes on the raw bundle. Most API
 * calls read the saved token afresh on each call. The two- and three-argument upload overloads use
 * the mAccessToken field instead, which is filled only by resetSinaInfo, canSinaAuthorize or a
 * finished authorization.
 */
package com.sy.pet.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sy.momopet.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * weibo分享
 */
public class SinaSharaUtil {
	/**
	 * Built once in the constructor; each SsoHandler created by anthorizeSina reuses it.
	 */
	private WeiboAuth mWeiboAuth;

	private SinaShareListener sinaShareListener;

	/**
	 * One listener instance is shared by every logout call.
	 */
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	/**
	 * Token used by the upload overloads; it stays null until resetSinaInfo, canSinaAuthorize or
	 * AuthListener.onComplete assigns it, so one of these must run before those overloads.
	 */
	private Oauth2AccessToken mAccessToken;
	private Context mContext;

	/**
	 * Kept so that ssoAuth can forward the activity result to it; it is null until anthorizeSina
	 * runs.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Bound to the Looper of the thread that constructs this object, so that thread must have one;
	 * the share callbacks post their toasts here.
	 */
	private Handler mHandler = new Handler();

	public SinaSharaUtil(Context context) {
		mContext = context;
		mWeiboAuth = new WeiboAuth(mContext, Constants.APP_KEY,
				Constants.REDIRECT_URL, Constants.SCOPE);
	}

	public void setSinaShareListener(SinaShareListener sinaShareListener) {
		this.sinaShareListener = sinaShareListener;
	}

	/**
	 * 获取当前登录用户的信息 Json 格式
	 */
	public void getUserMessage(String uid) {

		// The token is loaded from storage on every call, so a fresh login is picked up without
		// calling resetSinaInfo.
		UsersAPI usersAPI = new UsersAPI(
				AccessTokenKeeper.readAccessToken(mContext));

		// Null or empty sends no request and no callback; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		if (uid != null && !uid.equals("")) {
			usersAPI.show(Long.parseLong(uid), new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					// Unlike the share callbacks, these toasts are shown directly on whatever
					// thread delivers the callback.
					Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT)
							.show();

				}

				@Override
				public void onError(WeiboException e) {
					Toast.makeText(mContext, "权限不足", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {

				}

				@Override
				public void onComplete(String response) {
					// The profile reply is passed on as a raw JSON string without being parsed.
					if (sinaShareListener != null)
						sinaShareListener.shareUserMessage(response);
				}
			});

		}
	}

	/**
	 * 授权
	 */

	public void anthorizeSina(Context activity) {
		// The context must be an Activity, or the cast throws ClassCastException; the handler is
		// stored so that ssoAuth can complete the flow.
		mSsoHandler = new SsoHandler((Activity) activity, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * 退出
	 */
	public void loginOutSina() {
		// Logs out with the saved token; LogOutRequestListener removes that token only when the
		// server confirms.
		LogoutAPI logoutAPI = new LogoutAPI(
				AccessTokenKeeper.readAccessToken(mContext));
		logoutAPI.logout(mLogoutListener);
	}

	/**
	 * Sends a follow request to friendships/create for a fixed uid, using the saved token; every
	 * outcome is only logged.
	 */
	public void Friendships() {

		WeiboParameters args = new WeiboParameters();
		args.add("source", Constants.APP_KEY);
		args.add("uid", "1000000000");

		StatusesAPI api = new StatusesAPI(
				AccessTokenKeeper.readAccessToken(mContext));
		api.request("https://api.weibo.com/2/friendships/create.json", args,
				"POST", new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						Log.i("Friendships", e.getMessage());
					}

					@Override
					public void onError(WeiboException e) {
						Log.i("Friendships", e.getMessage());

					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream responseOS) {

					}

					@Override
					public void onComplete(String response) {
						Log.i("Friendships", response);
					}
				});
	}

	/**
	 * 微博分享
	 */

	public void shareContent(String content) {
		// Posts a text-only status with the freshly read saved token; the two empty strings fill
		// the remaining update arguments.
		StatusesAPI statusesAPI = new StatusesAPI(
				AccessTokenKeeper.readAccessToken(mContext));
		statusesAPI.update(content, "", "", new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				Log.e("tag", "IOerror=" + e);
				// Posting to mHandler moves the toast onto the constructing thread instead of the
				// request's callback thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			@Override
			public void onError(WeiboException e) {
				Log.e("tag", "error=" + e);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {

			}

			@Override
			public void onComplete(String response) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		});
	}

	/**
	 * Reloads mAccessToken from storage; call this before the upload overloads if no login
	 * happened in this instance.
	 */
	public void resetSinaInfo() {
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
	}

	/**
	 * Returns true when a new authorization is needed, for example when the stored token is empty
	 * or its session has expired; it returns false only for a non-empty, valid token. As a side
	 * effect it also refreshes mAccessToken.
	 */
	public boolean canSinaAuthorize() {
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		if (TextUtils.isEmpty(mAccessToken.getToken())
				|| !mAccessToken.isSessionValid()) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 额外增加图片文本描述分享
	 */
	private ImageObject getImageObj() {
		// The cast requires logo_150 to resolve to a bitmap drawable.
		ImageObject imageObject = new ImageObject();
		BitmapDrawable bitmapDrawable = (BitmapDrawable) mContext
				.getResources().getDrawable(R.drawable.logo_150);
		imageObject.setImageObject(bitmapDrawable.getBitmap());
		return imageObject;
	}

	private TextObject getTextObj(String content, String url) {
		TextObject textObject = new TextObject();
		textObject.text = getSharedText(content, url);
		return textObject;
	}

	private String getSharedText(String content, String url) {
		String result = content + " @示例账号";
		mContext.getString(R.string.weibosdk_demo_app_url);
		result = result + "  " + url;
		return result;
	}

	/**
	 * Sends the composed text as the status parameter to statuses/upload.json through
	 * AsyncWeiboRunner, with the token taken from the mAccessToken field.
	 */
	public void shareContent(String content, String url) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		weiboMessage.textObject = getTextObj(content, url);
		weiboMessage.imageObject = getImageObj();

		WeiboParameters params = new WeiboParameters();
		params.add("status", weiboMessage.textObject.text);
		// mAccessToken must already be loaded here; see resetSinaInfo.
		params.add("access_token", mAccessToken.getToken());

		AsyncWeiboRunner.request(
				"https://api.weibo.com/2/statuses/upload.json", params,
				"POST", new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Log.e("tag", "~~~~~~~~~~~~" + e.toString());
								Toast.makeText(mContext, "发送失败88888",
										Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onError(WeiboException e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Log.e("tag", "~~~~~~~~~~~~" + e.toString());
								Toast.makeText(mContext, "发送失败88888",
										Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream responseOS) {

					}

					@Override
					public void onComplete(String response) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "发送成功88888888",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * 添加本地图片地址 图片保存之前在存储卡中
	 * 
	 * @param file
	 */
	public void shareContent(String content, File file, String url) {
		// When the image file exists, the picture is uploaded; otherwise the post falls back to a
		// text post that carries url.
		if (file.exists()) {
			// Uses the mAccessToken field, not the stored token.
			StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
			statusesAPI.upload(content, file.getAbsolutePath(), "", "",
					new RequestListener() {

						@Override
						public void onComplete(String response) {

							mHandler.post(new Runnable() {
								@Override
								public void run() {

								}
							});
						}

						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS) {
						}

						@Override
						public void onError(WeiboException e) {

							mHandler.post(new Runnable() {
								@Override
								public void run() {

								}
							});

						}

						@Override
						public void onIOException(IOException e) {

							mHandler.post(new Runnable() {
								@Override
								public void run() {

								}
							});
						}

					});
		} else {
			// Fallback branch: no local file, so content and url are sent through uploadUrlText.
			StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
			statusesAPI.uploadUrlText(content, url, "", "", "",
					new RequestListener() {

						@Override
						public void onIOException(IOException e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.e("tag", "~~~~~~~~~~~~" + e
											);
									Toast.makeText(mContext, "发送失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onError(WeiboException e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.e("tag", "~~~~~~~~~~~~" + e
											);
									Toast.makeText(mContext, "发送失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS) {

						}

						@Override
						public void onComplete(String response) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, "发送成功",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					});
		}

	}

	/**
	 * Same flow as the File overload, but it takes a path string with url second, and both
	 * branches toast their outcome; a null path makes new File throw NullPointerException.
	 */
	public void shareContent(String content, String url, String file) {
		File fileshare = new File(file);
		if (fileshare.exists()) {
			StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
			statusesAPI.upload(content, fileshare.getAbsolutePath(), "", "",
					new RequestListener() {

						@Override
						public void onComplete(String response) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, "发送成功",
											Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS) {
						}

						@Override
						public void onError(WeiboException e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.e("tag", "~~~~~~~~~~~~" + e
											);
									Toast.makeText(mContext, "发送失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onIOException(IOException e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.e("tag", "~~~~~~~~~~~~" + e
											);
									Toast.makeText(mContext, "发送失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}

					});
		} else {
			StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
			statusesAPI.uploadUrlText(content, url, "", "", "",
					new RequestListener() {

						@Override
						public void onIOException(IOException e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.e("tag", "~~~~~~~~~~~~" + e
											);
									Toast.makeText(mContext, "发送失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onError(WeiboException e) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.e("tag", "~~~~~~~~~~~~" + e
											);
									Toast.makeText(mContext, "发送失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onComplete4binary(ByteArrayOutputStream responseOS) {

						}

						@Override
						public void onComplete(String response) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, "发送成功",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					});
		}
	}

	/**
	 * sso 授权回调，由发起 SSO 登陆的 Activity 在 onActivityResult 中调用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void ssoAuth(int requestCode, int resultCode, Intent data) {
		// The call is ignored when anthorizeSina was never called, because no handler exists yet.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类。授权成功后保存 access_token 等信息。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			Toast.makeText(mContext,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		/**
		 * Parses the token from the SSO result, saves it only if it is valid, and then notifies
		 * any listener.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String uid = values.getString("uid");
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			// Only a valid session is saved; an invalid token still replaces mAccessToken in
			// memory.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

				Toast.makeText(mContext,
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();
			} else {
				// Any authorization code the result holds is added to the failure toast.
				String code = values.getString("code");
				String message = mContext
						.getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}

			// This runs whether or not the session was valid; getUserMessage reads the saved
			// token, so after a failure it uses whatever token was stored before, and a null uid
			// sends no request.
			if (sinaShareListener != null) {
				getUserMessage(uid);
			}

			if (sinaShareListener != null) {
				sinaShareListener.shareValues(values);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext, "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 退出登录的回调
	 */
	private class LogOutRequestListener implements RequestListener {
		/**
		 * Clears the saved token only when the reply's result field equals "true" in any case; for
		 * example {"result":"TRUE"} clears it. A reply of "false", a missing key (whose
		 * JSONException is caught) or an empty reply keeps it.
		 */
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {

		}

		/**
		 * I/O and API failures are ignored, so the saved token stays in place.
		 */
		@Override
		public void onIOException(IOException e) {

		}

		@Override
		public void onError(WeiboException e) {

		}
	}

	/**
	 * Receives the raw users/show JSON and the full authorization Bundle; both calls happen only
	 * after a completed SSO authorization with a listener set.
	 */
	public interface SinaShareListener {

		/**
		 * 返回用户信息的Json数据
		 */
		public void shareUserMessage(String jsonString);

		/**
		 * sina授权的所有信息
		 */
		public void shareValues(Bundle values);

	}
}
