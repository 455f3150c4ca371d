/*
 * Shows one activity entry as the header of a comment list and lets the user like it or comment on
 * it. Every server call hands its XML back through handler with one of the DETAILS to SEND codes,
 * and handleMessage parses the XML and updates the header or the list. Details are loaded on start
 * and again after a like or a sent comment, so the like state and the counts always come from the
 * server rather than being changed locally. A sent comment also reloads the comment list.
 */
package com.sy.momopet.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.adapter.ReviewlistAdapter;
import com.sy.pet.databean.AcJoinCommentBean;
import com.sy.pet.databean.Joinbean;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an activity (extras "ID" = the entry, "activityID", "activityname"): its picture,
 * text and counts (XML 300005), its comments (300007), a like (300009) and a comment or reply
 * (300010). A tap on a commenter's name (ReviewlistAdapter) sets rPID and the reply hint.
 */
public class Personalpap extends BaseActivity implements View.OnClickListener {
    private static final String IMG_HOST = "http://img.photohost.example:4869/";
    /**
     * The what codes passed with each request and switched on in handleMessage; each answer comes
     * back under the code it was sent with.
     */
    private static final int DETAILS = 0, COMMENTS = 1, LIKE = 2, SEND = 3;

    /** The user the next comment replies to, or "". */
    public static String rPID = "";
    /** The comment box. */
    public static EditText reviewet;

    private String joinID, activityID;
    /**
     * Null until the details arrive; until then, taps on the avatar and on the like count do
     * nothing.
     */
    private Joinbean entry;
    private ReviewlistAdapter adapter;
    private ImageView headimg, image;
    private TextView nickname, time, content, praise, commentCount;

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A failed request comes as what -1 without a response.
            if (msg.obj == null) {
                return;
            }
            String xml = (String) msg.obj;
            switch (msg.what) {
            case DETAILS:
                List<Joinbean> list = (List<Joinbean>) HttpRequest.GetList(xml, "acJoin", 6);
                if (list != null && list.size() > 0) {
                    showEntry(list.get(0));
                }
                break;
            case COMMENTS:
                List<AcJoinCommentBean> comments = (List<AcJoinCommentBean>) HttpRequest.GetList(xml,
                        "acJoinComment", 8);
                if (comments != null) {
                    adapter.setData(comments);
                    adapter.notifyDataSetChanged();
                }
                break;
            case LIKE:
                // Only a response whose ResponseTitle is R00000 counts as success; a like then
                // reloads the details to show the new count and liked state.
                if ("R00000".equals(HttpRequest.GetList(xml, "ResponseTitle", 7))) {
                    Common.showToast(Personalpap.this, "点赞成功");
                    loadEntry();
                }
                break;
            case SEND:
                // After a successful send, the box, its hint and the reply target are cleared, so
                // the next comment is a plain one. Both the details, for the comment count, and
                // the comment list are then fetched again.
                if ("R00000".equals(HttpRequest.GetList(xml, "ResponseTitle", 7))) {
                    Common.showToast(Personalpap.this, "评论成功");
                    reviewet.setText("");
                    reviewet.setHint("");
                    rPID = "";
                    loadEntry();
                    HttpRequest.getComments(joinID, "0", handler, COMMENTS, Personalpap.this);
                } else {
                    Common.showToast(Personalpap.this, "评论失败");
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalpap);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transition_in_color)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        joinID = getIntent().getStringExtra("ID");
        activityID = getIntent().getStringExtra("activityID");
        // Static, so a reply target left from an earlier entry would otherwise go out with the
        // first comment here.
        rPID = "";

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("activityname"));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        reviewet = (EditText) findViewById(R.id.et_sendmessage);

        View header = LayoutInflater.from(this).inflate(R.layout.personalpap_frame, null);
        headimg = (ImageView) header.findViewById(R.id.headimg);
        nickname = (TextView) header.findViewById(R.id.ncikname);
        time = (TextView) header.findViewById(R.id.time);
        image = (ImageView) header.findViewById(R.id.image);
        content = (TextView) header.findViewById(R.id.content);
        praise = (TextView) header.findViewById(R.id.praise);
        commentCount = (TextView) header.findViewById(R.id.CommentCount);
        praise.setOnClickListener(this);
        headimg.setOnClickListener(this);

        ListView reviewlv = (ListView) findViewById(R.id.reviewlv);
        // The entry sits in a list header so it scrolls with the comments; the adapter starts with
        // an empty list until the comments arrive.
        reviewlv.addHeaderView(header);
        adapter = new ReviewlistAdapter(this);
        adapter.setData(new ArrayList<AcJoinCommentBean>());
        reviewlv.setAdapter(adapter);

        loadEntry();
        HttpRequest.getComments(joinID, "0", handler, COMMENTS, this);
    }

    private void loadEntry() {
        HttpRequest.getinvolvedinfodetails(activityID, joinID, LoginUtil.getUserId(this), handler,
                DETAILS, this);
    }

    private void showEntry(Joinbean bean) {
        entry = bean;
        nickname.setText(bean.getuNickName());
        time.setText(DateUtil.elapsedTime(bean.getAcJoinTime()));
        content.setText(bean.getAcJoinContent());
        // For example, a liked entry with 12 likes reads 已赞 12 and an unliked one reads 赞 12.
        praise.setText(("1".equals(bean.getAcULiked()) ? "已赞 " : "赞 ") + bean.getAcJoinLikerCount());
        commentCount.setText("评论 " + bean.getAcJoinCommentCount());
        imageLoader.displayImage(IMG_HOST + bean.getuSubnail(), headimg, options);
        imageLoader.displayImage(IMG_HOST + bean.getAcJoinImg(), image, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.headimg:
            if (entry != null) {
                Common.skip(this, entry.getAcJoinUID());
            }
            break;
        case R.id.praise:
            if (entry == null || !loggedIn()) {
                break;
            }
            // A like is refused locally when the details mark the entry as liked with "1";
            // otherwise the request carries the entry author's id and the current user's id.
            if ("1".equals(entry.getAcULiked())) {
                Common.showToast(this, "已经赞过了");
            } else {
                HttpRequest.sendLikeparticipate("", entry.getAcJoinUID(), LoginUtil.getUserId(this),
                        joinID, "1", handler, LIKE, this);
            }
            break;
        case R.id.btn_send:
            if (!loggedIn()) {
                break;
            }
            String text = reviewet.getText().toString().trim();
            // The trimmed text is what gets sent, and blank input never reaches the server.
            if (!Utils.notEmpty(text)) {
                Common.showToast(this, "评论不能为空");
            } else {
                HttpRequest.sendReviewparticipatecontent("", rPID, LoginUtil.getUserId(this), joinID,
                        text, handler, SEND, this);
            }
            break;
        default:
            break;
        }
    }

    /** Whether someone is logged in; otherwise offers the login. */
    private boolean loggedIn() {
        // An empty user id counts as logged out; both the like and the send paths stop there
        // without a request.
        if (Utils.notEmpty(LoginUtil.getUserId(this))) {
            return true;
        }
        PopupWindowShow.islogin(this, "需要登录后才可使用", "登录", "取消");
        return false;
    }
}
