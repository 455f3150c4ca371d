/*
 * Turns the result of a WeChat sign-in request into a logged-in app user. onCreate and onNewIntent
 * hand each incoming intent to the IWXAPI instance, which reports back through onResp. On a
 * successful response, handleAuthCode exchanges the auth code for an access token and openid, then
 * asks the app server (user/thirdlogin) whether that openid already has an account. If it does,
 * the account details are loaded and stored through LoginUtil; if not, the WeChat profile is
 * fetched and a new account is registered (user/thirdreg). Each network step starts inside the
 * success callback of the step before it, so the order is fixed, and the loading dialog shown at
 * the start covers the whole chain.
 */
package com.sy.momopet.ui.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.UserLogin;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.Constants;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.widget.LoadingDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private Button gotoBtn, regBtn, launchBtn, checkBtn;
    private IWXAPI api;
    String TAG = "BaseResp";
    /**
     * Built once by initDialog and shown by handleAuthCode while the network chain runs.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Creates the dialog lazily, so repeated calls keep the first instance. setCancelable(false)
     * stops Back from dismissing it by default. The key listener then cancels it explicitly on
     * Back, and because it returns true it consumes every key, so no other key reaches the dialog.
     */
    protected void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,
                    R.style.my_dialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    return true;
                }
            });

        }
    }
        @Override
    public void onCreate(Bundle savedInstanceState) {
        // The app ID is registered before handleIntent, and initDialog runs before it too, so that
        // handleAuthCode, reached from the onResp callback, finds a dialog to show instead of
        // skipping the null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        api = WXAPIFactory.createWXAPI(this,Constants.WXAPP_ID, false);
        api.registerApp(Constants.WXAPP_ID);
        initDialog();

        api.handleIntent(getIntent(), this);
    }

    /**
     * A reused instance gets later WeChat responses here. setIntent keeps getIntent pointing at
     * the newest one, and each response is dispatched through the same api object created in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; every type falls to the empty default branch.
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {

            default:
                break;
        }
    }

    /**
     * Only ERR_OK continues the sign-in; cancel, denial and every other error code close the
     * activity at once. The try block catches exceptions thrown out of handleAuthCode itself. For
     * example, a success response that is not a SendAuth.Resp fails the cast there and ends in
     * finish().
     */
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                try{
                    handleAuthCode(resp);
                }catch (Exception e){
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            default:
                finish();
                break;
        }
    }
    /**
     * Starts the token exchange for an OK auth response. Because onResp is its only caller and
     * calls it only under ERR_OK, the errCode test inside it always passes.
     */
    private void handleAuthCode(BaseResp resp){
                    if(loadingDialog!=null&&(!loadingDialog.isShowing())){
                        loadingDialog.show();
                    }
                    Log.i(TAG, "arg0.errCode==>" + resp.errCode);

                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

                        // The cast throws ClassCastException for any non-auth response, and onResp
                        // turns that into finish().
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        final String code = authResp.code;
                        Log.i(TAG, "code===>" + code);
                        // The one-time code from WeChat, the app ID and the secret are joined into
                        // the query string of the token-exchange request.
                        String gettokenurl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constants.WXAPP_ID + "&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
                        HttpRequest.HttpGet(gettokenurl, new GetDataHandler() {
                            @Override
                            public void onSuccess(Object object) {
                                super.onSuccess(object);
                                String jsonResponse = (String) object;// 获取请求的字符串
                                JSONObject data_json = JSON.parseObject(jsonResponse);
                                // access_token is kept final only for the registration branch,
                                // which needs it to read the WeChat profile; openid identifies the
                                // WeChat account to the app server.
                                final String access_token = data_json.getString("access_token");
                                final String openid = data_json.getString("openid");
                                Log.i(TAG, "openid==>" + openid);
                                //调用服务器第三方登录，判断是否第一次登录
                                final String loginjson = "{\"usourceid\":\"3\",\"udistinct\":\""+openid+"\"}";
                                Log.i(TAG, "loginjosn==>" + loginjson);

                                HttpRequest.HttpPost("user/thirdlogin", loginjson, new GetDataHandler() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        super.onSuccess(object);
                                        String jsonResponse = (String) object;// 获取请求的字符串
                                        Log.i(TAG, "jsonResponse==>" + jsonResponse);
                                        JSONObject program_data_json = JSON.parseObject(jsonResponse);
                                        String code = program_data_json.getString("code");
                                        // A reply code of "1000" is treated as an existing account
                                        // and leads to loading its details; any other code leads
                                        // to the registration branch.
                                        if (code.equals("1000")){

                                            String jcontent =program_data_json.getString("content");
                                            JSONObject program_content_json = JSON.parseObject(jcontent);
                                            final String uid=program_content_json.getString("uid");

                                            // The detail request carries the uid returned by
                                            // thirdlogin plus a time value from
                                            // DateUtil.getservertime.
                                            String readuseinfo = "{\"uid\":\"" + uid + "\"," + "  \"sendtime\":\"" + DateUtil.getservertime(WXEntryActivity.this) + "\"" + "  }  ";
                                            HttpRequest.HttpPost("user/getuserdetail", readuseinfo, new GetDataHandler() {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    super.onSuccess(object);
                                                    String jsonResponse = (String) object;// 获取请求的字符串

                                                    JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
                                                    String replyCode = is_success_data_json.getString("code");
                                                    // Only reply code "1000" copies the returned profile
                                                    // into a UserBean, reading each field under the
                                                    // server's mixed-case key, such as "uNickName" into
                                                    // setUnickname.
                                                    if (replyCode.equals("1000")) {

                                                        String content = is_success_data_json.getString("content");
                                                        JSONObject personal_data_json = JSON.parseObject(content);
                                                        UserBean user = new UserBean();
                                                        user.setuID(personal_data_json.getString("uID"));
                                                        user.setUbirthday(personal_data_json.getString("uBirthDay"));
                                                        user.setDistance(personal_data_json.getString("udistinct"));
                                                        user.setuCityID(personal_data_json.getString("uCityID"));
                                                        user.setUname(personal_data_json.getString("uName"));
                                                        user.setUdesc(personal_data_json.getString("uDesc"));
                                                        user.setUemail(personal_data_json.getString("uEmail"));
                                                        user.setUnickname(personal_data_json.getString("uNickName"));
                                                        user.setUpassword(personal_data_json.getString("uPassword"));
                                                        user.setUsex(personal_data_json.getString("uSex"));
                                                        user.setUsourceid(personal_data_json.getString("uSourceID"));
                                                        user.setUstatus(personal_data_json.getString("uStatus"));
                                                        user.setuSubnail(personal_data_json.getString("uSubnail"));
                                                        user.setUtalen(personal_data_json.getString("uTalen"));
                                                        user.setUtelnum(personal_data_json.getString("uTelNum"));
                                                        user.setUtype(personal_data_json.getString("uType"));
                                                        user.setUupdatetime(personal_data_json.getString("uUpdateTime"));
                                                        user.setuCreateTime(personal_data_json.getString("uCreateTime"));
                                                        // The user is stored before either screen closes.
                                                        LoginUtil.setUser(WXEntryActivity.this, user);

                                                        finish();
                                                        // Also closes the login screen through the static
                                                        // UserLogin.instance, so that field must hold a live
                                                        // instance whenever this branch runs.
                                                        UserLogin.instance.finish();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Object object) {
                                                    super.onFailure(object);

                                                }
                                            }, WXEntryActivity.this);
                                        }

                                        else {//注册
                                            Log.i(TAG, "注册");
                                            Log.i(TAG, "----------------------------------------------------------------------------------------------");
                                            // Registration path: the WeChat profile is read with
                                            // the access_token and openid captured from the token
                                            // response.
                                            final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;

                                            HttpRequest.HttpGet(userInfoUrl, new GetDataHandler() {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    super.onSuccess(object);
                                                    String jsonResponse = (String) object;// 获取请求的字符串
                                                    Log.i(TAG, jsonResponse);
                                                    JSONObject program_data_json = JSON.parseObject(jsonResponse);
                                                    // Only nickname, sex, head image URL and openid come
                                                    // from WeChat. The source id is fixed at "3" to
                                                    // match the thirdlogin request, and a random UUID
                                                    // string becomes the password, so the new account
                                                    // has one that nobody typed.
                                                    UserBean userbean=new UserBean();
                                                    userbean.setUnickname(program_data_json.getString("nickname"));
                                                    userbean.setUsex(program_data_json.getString("sex"));
                                                    userbean.setuSubnail(program_data_json.getString("headimgurl"));
                                                    userbean.setUsourceid("3");
                                                    userbean.setUdistinct(program_data_json.getString("openid"));
                                                    userbean.setUpassword(UUID.randomUUID().toString());
                                                    // Text fields pass through UserLogin.escapeJson
                                                    // before being spliced into the JSON. The password
                                                    // is inserted as is, and a UUID string holds only
                                                    // hex digits and hyphens. Name, birthday, type, city
                                                    // and description are read from a bean where they
                                                    // were never set in this method.
                                                    String postjson = "{ \"username\":\"" + UserLogin.escapeJson(userbean.getUname()) + "\"," + "\"password\":\"" + userbean.getUpassword() + "\",\"system\": \"android\", "
                                                            + "  \"subnail\":\"" + UserLogin.escapeJson(userbean.getuSubnail()) + "\", \"unickname\":\"" + UserLogin.escapeJson(userbean.getUnickname()) + "\", \"ubirthday\":\"" + UserLogin.escapeJson(userbean.getUbirthday()) + "\",  "
                                                            + " \"utelnum\":\"\",\"utype\":\"" + UserLogin.escapeJson(userbean.getUtype()) + "\",\"usex\": \"" + UserLogin.escapeJson(userbean.getUsex()) + "\",  "
                                                            + " \"ulatitu\": \"\", \"ulongitu\":\"\", \"usourceid\":\"3\", \"ucityid\":\""
                                                            + UserLogin.escapeJson(userbean.getuCityID()) + "\"," + "\"udesc\": \"" + UserLogin.escapeJson(userbean.getUdesc()) + "\", \"udistinct\":\"" + UserLogin.escapeJson(userbean.getUdistinct()) + "\" }  ";

                                                    HttpRequest.StringBuildertoInputStream1("user/thirdreg", postjson, new GetDataHandler() {
                                                        @Override
                                                        public void onSuccess(Object object) {
                                                            super.onSuccess(object);
                                                            String jsonResponse = (String) object;// 获取请求的字符串
                                                            JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
                                                            String replyCode = is_success_data_json.getString("code");
                                                            // On reply code "1000", the new uid from content and
                                                            // this activity are passed to
                                                            // HttpRequest.getuserinfo. This branch itself
                                                            // neither stores a user nor calls finish().
                                                            if (replyCode.equals("1000")) {
                                                                String content = is_success_data_json.getString("content");
                                                                JSONObject contentjson = JSON.parseObject(content);
                                                                String uid = contentjson.getString("uid");
                                                                HttpRequest.getuserinfo(uid, WXEntryActivity.this);

                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Object object) {
                                                            super.onFailure(object);

                                                        }
                                                    }, WXEntryActivity.this);


                                                }

                                                @Override
                                                public void onFailure(Object object) {
                                                    super.onFailure(object);

                                                }
                                            }, WXEntryActivity.this);
                                        }

                                    }

                                    @Override
                                    public void onFailure(Object object) {
                                        super.onFailure(object);
                                        // A failed thirdlogin call is only logged, with the
                                        // object's toString.
                                        Log.i(TAG, object.toString());
                                    }
                                }, WXEntryActivity.this);

                            }

                            @Override
                            public void onFailure(Object object) {
                                super.onFailure(object);
                            }
                        }, WXEntryActivity.this);

                    }
                }
}
