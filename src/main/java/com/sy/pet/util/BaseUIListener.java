/*
 * Receives Tencent IUiListener callbacks and forwards each one to a Handler as a message. When a
 * call completes, it turns the returned profile JSON into a UserBean and performs a third-party
 * login against the app server. The profile fields figureurl_1, gender and nickname fill the bean,
 * and the login request carries SaveData's udistinct with source id "1". If the server answers
 * code "1000", HttpRequest.getuserinfo is called with the returned uid. Any other code posts a
 * registration to user/thirdreg, and a "1000" reply to that also leads to getuserinfo. Calling
 * cancel() stops all later callbacks.
 */
package com.sy.pet.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sy.pet.databean.UserBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUIListener implements IUiListener
{
    private String tag="BaseUIListener";
    /**
     * Message codes shared between the three IUiListener callbacks and handleMessage; each
     * callback puts one of these into Message.what.
     */
    private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;
    private Context mContext;
    public BaseUIListener(Context context)
    {
        mContext = context;
    }
    /**
     * Set only by cancel() and never reset; once true, no later callback posts a message, so no
     * dialog, toast or login request follows.
     */
    private boolean mIsCanceled;
    private String mScope;
    public BaseUIListener(Context context, String scope)
    {
        mContext = context;
        mScope = scope;
    }

	/**
	 * A Handler made with no Looper argument binds to the looper of the thread that builds this
	 * listener, so handleMessage runs there whichever thread delivers the SDK callback.
	 */
	private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ON_COMPLETE:
                {
                    // msg.obj holds the Object passed to onComplete; the cast assumes the SDK
                    // delivered a JSONObject.
                    JSONObject response = (JSONObject) msg.obj;
                    try {
						JSONObject jsonObj = new JSONObject(response.toString());
						UserBean user= new UserBean();
						// getString throws JSONException when a key is missing, which jumps to the
						// catch and skips the login request entirely.
						String url = jsonObj.getString("figureurl_1");
						String gender = jsonObj.getString("gender");
						user.setuSubnail(url);
						// The gender text "男" maps to "0" and every other value maps to "1";
						// FunctionConversion.convertSex reads the same 0/1 convention back.
						user.setUsex(gender.equals("男")?"0":"1");
						user.setUnickname(jsonObj.getString("nickname"));
						Log.i(tag, "uSubnail:"+url+";Usex:"+gender);
						user.setUdistinct(SaveData.getUdistinct(mContext));
	                    user.setUsourceid("1");
						
	                    // The login JSON is built by hand, e.g. udistinct "abc" gives
	                    // {"usourceid":"1","udistinct":"abc"}.
	                    String loginjosn="{\"usourceid\":\""+user.getUsourceid()+"\",\"udistinct\":\""+user.getUdistinct()+"\"}";
	                    Log.i(tag, "登陆====>"+loginjosn);
	                    // The anonymous GetDataHandler receives the reply through handleMessage:
	                    // code 0 calls onSuccess with the response string, and 1 calls onFailure.
	                    HttpRequest.StringBuildertoInputStream1("user/thirdlogin", loginjosn, new GetDataHandler() {
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String response = (String) obj;
								com.alibaba.fastjson.JSONObject is_success_data_json = JSON.parseObject(response);
								// Code "1000" is taken as an existing account; content is itself a
								// JSON string and is parsed a second time to reach uid.
								if("1000".equals(is_success_data_json.getString("code"))){
									String content = is_success_data_json.getString("content");
									com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
									String uid = json.getString("uid");
									HttpRequest.getuserinfo(uid,mContext);
									
								}else
								{
									//注册
									user.setUpassword(UUID.randomUUID().toString());
									// Passing true makes the fastjson object keep insertion order,
									// so the fields serialize in the order they are put below. Any
									// other login code lands here, and the password set just above
									// is a random UUID rather than a value from the profile.
									com.alibaba.fastjson.JSONObject reg = new com.alibaba.fastjson.JSONObject(true);
									// Objects.toString with "" sends an empty string for a field
									// the profile never set, whereas the String.valueOf lines send
									// the text "null" for a null value.
									reg.put("username", Objects.toString(user.getUname(), ""));
									reg.put("password", String.valueOf(user.getUpassword()));
									reg.put("system", "android");
									reg.put("subnail", String.valueOf(user.getuSubnail()));
									reg.put("unickname", String.valueOf(user.getUnickname()));
									reg.put("ubirthday", Objects.toString(user.getUbirthday(), ""));
									reg.put("utelnum", "");
									reg.put("utype", Objects.toString(user.getUtype(), ""));
									reg.put("usex", String.valueOf(user.getUsex()));
									reg.put("ulatitu", "");
									reg.put("ulongitu", "");
									reg.put("usourceid", "1");
									reg.put("ucityid", Objects.toString(user.getuCityID(), ""));
									reg.put("udesc", Objects.toString(user.getUdesc(), ""));
									reg.put("udistinct", String.valueOf(user.getUdistinct()));
									String postjson = reg.toJSONString();

                            	Log.i(tag, postjson);
                            	HttpRequest.StringBuildertoInputStream1(
    									"user/thirdreg", postjson,
    									new GetDataHandler() {
    										@Override
    										public void onSuccess(Object obj) {
    											super.onSuccess(obj);
    											String jsonResponse = (String) obj;
    											com.alibaba.fastjson.JSONObject is_success_data_json =JSON.parseObject(jsonResponse);
    											String code = is_success_data_json.getString("code");
    											// Only code "1000" goes on to getuserinfo; any other
    											// registration code ends the flow with no message to
    											// the user.
    											if(code.equals("1000")){
    											String content = is_success_data_json.getString("content");
    											com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
    											String uid = json.getString("uid");
    											HttpRequest.getuserinfo(uid,mContext);
    										    }
    										}
    										@Override
    										public void onFailure(Object obj) {
    											super.onFailure(obj);
    										}
    									}, mContext);
									}
							}
							@Override
							public void onFailure(Object obj) {
								super.onFailure(obj);
							}
						}, mContext);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    // Runs as soon as the request is queued, so the progress dialog is dismissed
                    // before the login reply arrives.
                    Log.i("BaseUIListener", response.toString());
                    Util.dismissDialog();
                    break;
                }
                case ON_ERROR:
                {
                    UiError e = (UiError) msg.obj;
                    Util.showResultDialog(mContext, "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail, "onError");
                    Util.dismissDialog();
                    break;
                }
                case ON_CANCEL:
                {
                    // The cast requires mContext to be an Activity when a cancel is delivered.
                    Util.toastMessage((Activity)mContext, "onCancel");
                    break;
                }
            }
        }
    };
   
    public void cancel()
    {
        mIsCanceled = true;
    }
    
    @Override
    public void onComplete(Object response)
    {
        // Each callback checks the cancel flag on the calling thread before queuing, so a cancel()
        // made before the callback drops it; a message already queued is still handled.
        if (!mIsCanceled)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(UiError e)
    {
        if (!mIsCanceled)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = e;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel()
    {
        if (!mIsCanceled)
        {
            // A cancel carries no payload, so msg.obj stays unset.
            Message msg = mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }
    }
   
    public Context getmContext() {
		return mContext;
	}

	/**
	 * The request callbacks read mContext when they run, so a context set here also applies to
	 * replies that are still pending.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
}
