/*
 * Sends user feedback to the server. Tapping send builds a JSON body from the logged-in user id,
 * the message text and the optional link, and posts it to umessage/setreport. A toast appears only
 * when the reply code is "1000"; failures show nothing beyond what the base handler does. The
 * screen stays open after sending, and the back icon closes it.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sy.pet.util.Common;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;

/**
 * 意见反馈
 */
public class Feedback extends Activity {

    EditText mContent;
    EditText mLink;
    TextView send;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        // mContent holds the feedback text, and mLink holds whatever link the user adds.
        mContent = (EditText) findViewById(R.id.mContent);
        mLink = (EditText) findViewById(R.id.mLink);
        send = (TextView) findViewById(R.id.send);


        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Feedback.this.finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // user text is written as escaped JSON string literals
                String postjson = "{\"mtype\":\"0\", \"mid\":\"\"," +
                        "\"uid\":\"" + LoginUtil.getUserId(Feedback.this) +
                        "\",\"mcontent\":" + JSON.toJSONString(mContent.getText().toString()) +
                        ",\"ulink\":" + JSON.toJSONString(mLink.getText().toString()) +

                        "}";

                // The request runs with this activity as context, and the reply is handled in the
                // callbacks below.
                HttpRequest.HttpPost("umessage/setreport", postjson, new GetDataHandler() {
                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        final String result = (String) obj;
                        JSONObject obj_json = JSON.parseObject(result);
                        // Any reply code other than "1000" is ignored, so the user gets no message
                        // in that case.
                        if (obj_json.getString("code").equals("1000")) {
                            Common.showToast(Feedback.this, "反馈成功");
                        }

                    }

                    @Override
                    public void onFailure(Object obj) {

                        super.onFailure(obj);
                    }

                }, Feedback.this);
            }
        });
    }
}
