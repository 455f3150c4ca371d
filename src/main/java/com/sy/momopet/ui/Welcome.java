/*
 * Splash screen. onCreate asynchronously fetches start-up information and stores the version
 * strings, the server time and the clock offset through SaveData, and refetches topic tags when
 * the tag version changes. It records the screen metrics, then posts nextScreenHandler with a 2000
 * ms delay. That handler opens the guide on first launch and TabMain2 otherwise. Further handlers
 * and methods follow the same pattern with HttpRequest and LoginUtil: parse a JSON reply whose
 * code field is checked against "1000", store a UserBean, open a main screen. They cover parsing a
 * user list, test-account registration and login, and third-party login.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateTimeUtil;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class Welcome extends Activity {
    private String tag = "Welcome";
    List<PetBean> listpet;
    List<UserBean> listuser;

    /**
     * A what of -1 shows a toast. Any other what takes obj as the response string and hands it to
     * PopulatedataandJump, which opens the next screen and finishes this one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Common.showToast(Welcome.this, "网络信息获取失败");
                    break;

                default:
                    String xmlResponse = (String) msg.obj;
                    PopulatedataandJump(xmlResponse);
                    break;
            }
        }
    };


    /**
     * 固定的测试用户名和密码
     */
    String postjson = "{\"username\":\"YOUR_USERNAME\",\"password\":\"YOUR_PASSWORD\",\"system\": \"android\"}  ";

    /**
     * The 2000 ms delay runs whether or not the start request in onCreate has answered, so routing
     * never waits for that reply.
     */
    private void initView() {
        nextScreenHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        // The reply is handled asynchronously. Any exception while parsing it is swallowed, so the
        // stored versions and time keep their earlier values.
        HttpRequest.HttpGet("server/start", new GetDataHandler() {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                try {
                    String jsonResponse = (String) obj;
                    JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
                    if (is_success_data_json.getString("code").equals("1000")) {
                        String content = is_success_data_json.getString("content");
                        JSONObject personal_data_json = JSON.parseObject(content);

                        // Each version is written only when it differs from the stored one.
                        if (!SaveData.getAPPVER(Welcome.this).equals(personal_data_json.getString("AppVer")))
                            SaveData.setAPPVER(Welcome.this, personal_data_json.getString("AppVer"));
                        if (!SaveData.getCAMERVER(Welcome.this).equals(personal_data_json.getString("CamerVer")))
                            SaveData.setCAMERVER(Welcome.this, personal_data_json.getString("CamerVer"));
                        // Only a changed tag version starts a new tag download; while it matches,
                        // the tags saved earlier are kept.
                        if (!SaveData.getTAGVER(Welcome.this).equals(personal_data_json.getString("TagVer"))) {
                            SaveData.setTAGVER(Welcome.this, personal_data_json.getString("TagVer"));
                            gettopictags();
                        }
                        SaveData.setSERVERTIME(Welcome.this, personal_data_json.getString("ServerTime"));
                        // The offset is derived by DateUtil.deltaT from the local time and the
                        // server time, and is saved next to the raw server time.
                        SaveData.setTIMEDIFFERENCE(Welcome.this, DateUtil.deltaT(DateTimeUtil.getTime(), personal_data_json.getString("ServerTime")));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        }, Welcome.this);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);// 初始化DisplayMetrics对象
        ScreenInformationBean screenInfo = new ScreenInformationBean();
        screenInfo.setDensityScreen(metric.density);
        // The scale is relative to a 480 px wide screen: 720 px gives 1.5 and 1080 px gives 2.25.
        screenInfo.setScale((float) (metric.widthPixels / 480.0));
        screenInfo.setHeightScreen(metric.heightPixels);
        screenInfo.setWidthScreen(metric.widthPixels);
        SaveData.setScreenInfo(Welcome.this, screenInfo);
        initView();

    }

    /**
     * Stores the whole reply string for topic tags unparsed; no code check is made.
     */
    private void gettopictags() {
        HttpRequest.HttpGet("tag/topictags", new GetDataHandler() {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String json = (String) obj;
                SaveData.setstrlistactlabel(Welcome.this, json);
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        }, Welcome.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaveInstanceState start");
        outState.putString("key", "Hello");
    }

    /**
     * For a non-empty response, reads users from "Detail" and pets from "upets". If there is a
     * user, it stores the first one with its pets and opens TabMain; with no user it opens
     * UserLogin. An empty response shows a toast and still opens TabMain. Every path then finishes
     * this activity.
     */
    private void PopulatedataandJump(String xmlResponse) {
        if (Utils.notEmpty(xmlResponse)) {
            listuser = (List<UserBean>) HttpRequest.GetList(xmlResponse, "Detail", 0);
            listpet = (List<PetBean>) HttpRequest.GetList(xmlResponse, "upets", 2);
            if (listuser.size() > 0) {

                // The pets are attached to the first user only, and only when the pet list is not
                // null.
                if (listpet != null)
                    listuser.get(0).setListpet(listpet);
                LoginUtil.setUser(Welcome.this, listuser.get(0));
                Intent tabMainI = new Intent(Welcome.this, TabMain.class);
                startActivity(tabMainI);
            } else {
                Intent userLoginI = new Intent(Welcome.this, UserLogin.class);
                startActivity(userLoginI);
            }
        } else {
            Common.showToast(Welcome.this, "网络不给力，获取信息失败");

            Intent tabMainI = new Intent(Welcome.this, TabMain.class);
            startActivity(tabMainI);
        }
        finish();
    }

    /**
     * Returns a bean holding only a uID. The loop overwrites it for each element, so the last
     * element of "content" wins. Null input, a missing array or a parse error all return an empty
     * bean. The code field is read but not checked.
     */
    public UserBean HZgetPrograms(String Jsonname, String programs_data) {
        UserBean userbean = new UserBean();
        try {
            if (programs_data != null) {
                JSONObject program_data_json = JSON.parseObject(programs_data);
                program_data_json.getString("code");

                JSONArray programs_arry = program_data_json
                        .getJSONArray("content");
                if (programs_arry != null) {
                    for (int i = 0; i < programs_arry.size(); i++) {
                        JSONObject program_data = programs_arry.getJSONObject(i);
                        userbean.setuID(program_data.getString("uID"));
                    }
                    return userbean;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return userbean;
    }

    /**
     * On first launch the flag is set before the guide opens, so the guide appears once. Both
     * branches finish Welcome, so back does not return to the splash. Any message routes the same
     * way, whatever its content.
     */
    Handler nextScreenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LoginUtil.isFirstLogin(Welcome.this)) {
                LoginUtil.setFirstLogin(Welcome.this);
                startActivity(new Intent(Welcome.this, GuideActivity.class));
                finish();
            } else {
                Intent tabMain2I = new Intent(Welcome.this, TabMain2.class);
                startActivity(tabMain2I);
                finish();
            }
        }
    };

    /**
     * Registers with postjson, then calls localhostlogin on any successful reply, whatever its
     * code, and shows the raw reply as a toast.
     */
    private void localhostreg() {
        HttpRequest.HttpPost("user/localreg", postjson, new GetDataHandler() {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;

                localhostlogin();

                Common.showToast(Welcome.this, jsonResponse);
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        }, Welcome.this);
    }

    /**
     * Chains three steps. Log in for a uid, fetch that user's details, copy every field into a new
     * UserBean, store it and open TabMain2. The raw detail reply is shown as a toast whether its
     * code matched or not.
     */
    private void localhostlogin() {
        HttpRequest.HttpPost("user/locallogin", postjson, new GetDataHandler() {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                JSONObject program_data_json = JSON.parseObject(jsonResponse);
                if (program_data_json.getString("code").equals("1000")) {
                    String content = program_data_json.getString("content");

                    String uid = JSON.parseObject(content).getString("uid");
                    String readuseinfo = "{\"uid\":\"" + uid + "\",  \"sendtime\":\"2014-10-25 16:31:00\"  }  ";

                    HttpRequest.HttpPost("user/getuserdetail", readuseinfo, new GetDataHandler() {
                        @Override
                        public void onSuccess(Object obj) {
                            super.onSuccess(obj);
                            String jsonResponse = (String) obj;
                            JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
                            if (is_success_data_json.getString("code").equals("1000")) {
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
                                LoginUtil.setUser(Welcome.this, user);
                                Intent tabMain2I = new Intent(Welcome.this, TabMain2.class);
                                startActivity(tabMain2I);
                            }
                            Common.showToast(Welcome.this, jsonResponse);
                        }

                        @Override
                        public void onFailure(Object obj) {
                            super.onFailure(obj);
                        }
                    }, Welcome.this);

                    // This toast appears right away, while the detail request is still pending.
                    Common.showToast(Welcome.this, uid);
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        }, Welcome.this);
    }

    /**
     * Shared state: thirdPartyLogin fills this bean, and thirdLoginHandler stores it or registers
     * it. It stays null until thirdPartyLogin runs.
     */
    UserBean userbean = null;

    /**
     * 第三方登录结果：成功则保存用户，否则用第三方信息注册
     */
    Handler thirdLoginHandler = new GetDataHandler() {

        // If the code matches, the filled bean is stored and TabMain2 opens. Any other code
        // registers the same bean through thirdreg.
        @Override
        public void onSuccess(Object obj) {
            super.onSuccess(obj);
            String issuccess = (String) obj;
            JSONObject is_success_data_json = JSON.parseObject(issuccess);
            if ("1000".equals(is_success_data_json.getString("code"))) {
                String content = is_success_data_json.getString("content");
                JSON.parseObject(content).getString("uID");
                LoginUtil.setUser(Welcome.this, userbean);
                Intent i = new Intent(Welcome.this, TabMain2.class);
                startActivity(i);
            } else {
                FinalHttp fh = new FinalHttp();
                HttpEntity entity = null;
                // In fastjson, passing true makes the object ordered, so the fields are serialized
                // in insertion order.
                JSONObject reg = new JSONObject(true);
                reg.put("username", userbean.getUname() + " ");
                // String.valueOf turns a null field into the text "null", so a bean field that was
                // never set is sent as "null" rather than left out.
                reg.put("password", String.valueOf(userbean.getUpassword()));
                reg.put("system", "android");
                reg.put("subnail", String.valueOf(userbean.getuSubnail()));
                reg.put("unickname", String.valueOf(userbean.getUnickname()));
                reg.put("ubirthday", String.valueOf(userbean.getUbirthday()));
                reg.put("utelnum", "");
                reg.put("utype", String.valueOf(userbean.getUtype()));
                reg.put("usex", String.valueOf(userbean.getUsex()));
                reg.put("ulatitu", "");
                reg.put("ulongitu", "");
                reg.put("usourceid", "2");
                reg.put("ucityid", String.valueOf(userbean.getuCityID()));
                reg.put("udesc", String.valueOf(userbean.getUdesc()));
                reg.put("udistinct", String.valueOf(userbean.getUdistinct()));
                String postjson = reg.toJSONString();
                try {
                    // Java must support UTF-8, so the catch does not run in practice and entity is
                    // set.
                    entity = new StringEntity(postjson.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This request goes straight through FinalHttp with a full URL, not through
                // HttpRequest and its relative paths.
                fh.post("http://android.app-server.example/v1.1/user/thirdreg", entity, "", new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        String issuccess = (String) t;
                        if ("1000".equals(JSON.parseObject(issuccess).getString("code"))) {
                            LoginUtil.setUser(Welcome.this, userbean);
                            new Intent(Welcome.this, TabMain2.class);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(Object obj) {
            super.onFailure(obj);
        }
    };

    /**
     * Fills userbean with fixed values and sends only usourceid and udistinct. The reply goes to
     * nextScreenHandler, which ignores its content and just routes to the next screen.
     */
    private void thirdPartyLogin() {
        userbean = new UserBean();
        userbean.setuCityID("1100");
        userbean.setUdesc("12313213");

        userbean.setUsex("f".equals("f") ? "1" : "0");
        userbean.setUpassword("YOUR_PASSWORD");

        userbean.setUnickname("测试用户");
        userbean.setUsourceid("2");
        userbean.setUdistinct("132132131313");
        userbean.setuSubnail("http://tp4.sinaimg.cn/1234567890/180/1234567890/0");
        // With the values above, the body is {"usourceid":"2","udistinct":"132132131313"}.
        String loginjson = "{\"usourceid\":\"" + userbean.getUsourceid() + "\",\"udistinct\":\"" + userbean.getUdistinct() + "\"}";
        HttpRequest.HttpPost("user/thirdlogin", loginjson, nextScreenHandler, Welcome.this);

    }
}
