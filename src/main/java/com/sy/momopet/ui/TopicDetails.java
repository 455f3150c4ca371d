/*
 * Shows one topic, chosen by the "aID" extra, with its author, text, images, tag and group label,
 * like button and likers, and below it a paged list of comments. The screen can like the topic and
 * send a comment made of text, emoji and picked images, and it can reply to, like, delete or
 * report a single comment. onCreate reads groups from saved data and tags from saved data or the
 * network, then builds the views, then getData starts topic/getinfo and topic/getjoin, whose
 * callbacks fill the fields and views. Sending runs replyimg, then one upload per path in
 * Bimp.drr, then reply to topic/savejoin, then a reload from page 1. The comment adapter holds the
 * selected comment's ID, nickname, position and action type, and the action sheet and reply() read
 * them; alllistact and page drive paging, and GetDataTask ends the pull-to-refresh spinner.
 */
package com.sy.momopet.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.sy.pet.adapter.AttentionAdapter;
import com.sy.pet.adapter.CommentListAdapter;
import com.sy.pet.adapter.ImageGAdapter;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.GroupBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.fragment.ImageListFragment;
import com.sy.pet.photoutil.Bimp;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.ActionSheet;
import com.sy.pet.widget.HorizontalListView;
import com.sy.pet.widget.MyGridView;
import com.sy.pet.widget.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情界面
 */
public class TopicDetails extends BaseActivity implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        ActionSheet.ActionSheetListener {
    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static TopicDetails instance;
    private static final int TAKE_PICTURE = 0;
    /**
     * Topic ID read from the launching intent in getData. It is concatenated as-is into every
     * request body this screen sends.
     */
    String aID;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView; // 内层的ScrollView
    private ImageView headimg, image1, image2, image3;
    private TextView nickname, time, content, titletxt;
    private Button attention;
    TextView actlabel, replyconut, messageCount;
    private MyListView commentlist;
    /**
     * Comments collected over all pages loaded so far. A reload (pull-down, sent reply, deleted
     * comment) assigns a fresh list and sets page back to 1, and getlistreply passes the list to
     * the adapter again.
     */
    List<ActivtiesBean> alllistact = new ArrayList<>();
    /**
     * Built only from saved JSON in getgroup. It stays null when nothing is saved or the saved
     * code is not "1000", and then showTopic leaves out the group name.
     */
    private ArrayList<GroupBean> listgroup;
    /**
     * Null until getlabel has the tags, either at once from saved data or later from the network
     * callback.
     */
    private List<TopicTagBean> listtag;
    MyGridView imggridview;
    ImageGAdapter imagegadapter;
    private ImageView back, share, emoji, sift;
    /**
     * Bean for the topic being shown, replaced on each topic/getinfo success. It is null until the
     * first one arrives, and the share case checks for that.
     */
    private ActivtiesBean activity;
    HorizontalListView Hlistview;
    AttentionAdapter attadapter;
    /**
     * Like count as the server sends it, shown on the attention button between padding spaces.
     */
    private String  LikeCount; // 点赞的数量
    InputMethodManager imm;
    Button btn_send, camera;
    /**
     * Screen density used to inset the like icon by 10 dp. At density 3.0 the icon starts 30 px
     * from the button's left edge.
     */
    private float densityScreen;
    private EditText reviewet;
    /**
     * Server names (md5) of the uploaded images, padded with "" to exactly nine so reply() can
     * read indices 0 to 8.
     */
    private List<String> lstImgurl;
    /**
     * Created when the first comment page arrives. It also remembers which comment the user
     * picked, and reply(), the action sheet, del and reportComment read that choice.
     */
    CommentListAdapter adapter;
    private RelativeLayout mojiexpression,imagelist;
    RelativeLayout likelayout;
    private List<UserBean> listlikeuser;
    /**
     * "1" when the current user has already liked the topic, which selects the filled like icon.
     */
    private String uHasLike;
    private View imageslayout;
    ImageListFragment mContent;

    /**
     * Next comment page to request from topic/getjoin. Each successful response adds one, and each
     * reload resets it to 1.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Limits the image picker to three images for a comment here. The camera button sets the
        // same limit again.
        ImageGridActivity.imagemax =3;
        setContentView(R.layout.topic_details);
        Bimp.clear();

        // Screen metrics saved earlier by the app. Only the density is kept here, for the like
        // icon inset.
        ScreenInformationBean ScreenInformation = SaveData.getScreenInformation(this);
        instance = this;
        densityScreen = ScreenInformation.getDensityScreen();
        // Groups and tags are loaded before getData() so that showTopic() can label the topic.
        // getlabel() may still be waiting on the network when showTopic() runs, which is why
        // showTopic() checks for null.
        getgroup();
        getlabel();
        // initView must come before getData, because the response handlers write into the views
        // and use the listeners that initView sets up.
        initView();
        getData();
    }

    /**
     * Looks up every view, wires the click and touch listeners, builds the image display options
     * and gives the like button its not-liked look until the topic arrives.
     */
    void initView() {

        // Shared by the author avatar, the topic image grid and the comment adapter. They show a
        // colour while loading and fallbacks for an empty URI or a failure, and cache in memory
        // and on disk. RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transition_in_color).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.loadfigureand).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        back = (ImageView) findViewById(R.id.back);
        sift = (ImageView) findViewById(R.id.sift);
        back.setOnClickListener(this);
        messageCount = (TextView) findViewById(R.id.messageCount);
        actlabel = (TextView) findViewById(R.id.actlabel);
        replyconut = (TextView) findViewById(R.id.replyconut);
        imggridview = (MyGridView) findViewById(R.id.imggridview);
        likelayout=(RelativeLayout)findViewById(R.id.likelayout);
        likelayout.setOnClickListener(this);
        // Opens the pager on the tapped image. The grid only gets an adapter inside showTopic, so
        // activity is already set when a tap can happen.
        imggridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent imgpage = new Intent(TopicDetails.this, ImagePagerActivity.class);
                imgpage.putStringArrayListExtra("userimg", (ArrayList<String>) activity.getActivityImages());
                imgpage.putExtra("pagenumber", position);
                startActivity(imgpage);
            }
        });
        // 下拉刷新
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // One listener handles both directions: pull-down reloads everything and pull-up asks for
        // the next comment page.
        mPullRefreshScrollView.setOnRefreshListener(mOnRefreshListener2);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        imggridview = (MyGridView) findViewById(R.id.imggridview);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        reviewet = (EditText) findViewById(R.id.et_sendmessage);
        reviewet.clearFocus();
        // showSoftInput returns true when the keyboard request is accepted, and then both panels
        // are hidden so they do not sit under the keyboard. Returning false lets the EditText
        // still handle the touch for focus and cursor. imm is assigned at the end of initView,
        // before any touch can arrive.
        reviewet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
                    mojiexpression.setVisibility(View.GONE);
                    imagelist.setVisibility(View.GONE);
                }
                return false;
            }
        });
        Hlistview = (HorizontalListView) findViewById(R.id.Hlistview);
        headimg = (ImageView) findViewById(R.id.headimg);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        emoji = (ImageView) findViewById(R.id.emoji);
        emoji.setOnClickListener(this);
        mojiexpression = (RelativeLayout) findViewById(R.id.mojiexpression);
        imagelist = (RelativeLayout)findViewById(R.id.imagelist);

        nickname = (TextView) findViewById(R.id.nickname);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        titletxt = (TextView) findViewById(R.id.titletxt);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        attention = (Button) findViewById(R.id.attention);
        attention.setOnClickListener(this);
        camera=(Button)findViewById(R.id.camera);
        camera.setOnClickListener(this);
        commentlist = (MyListView) findViewById(R.id.commentlist);
        // Any touch on the scrolling content closes the keyboard and both panels. Returning false
        // keeps scrolling and pull-to-refresh working.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imagelist.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(reviewet.getWindowToken(), 0);
                mojiexpression.setVisibility(View.GONE);
                return false;
            }
        });
        // 点赞状态
        attention.setBackgroundResource(R.drawable.action_button_white_normal);
        attention.setTextColor(getResources().getColor(R.color.red_hotnew));
        Drawable icon = getResources().getDrawable(R.drawable.push_icon_weizan);
        // setCompoundDrawables uses these bounds as given, so the icon moves right by 10 dp. At
        // density 2.0 the bounds are left 20, right minWidth + 20.
        icon.setBounds((int) (densityScreen*10), 0, icon.getMinimumWidth() + (int) (densityScreen*10), icon.getMinimumHeight());
        attention.setCompoundDrawables(icon, null, null, null);

        // The touch listeners above read imm only when they fire, which is after this assignment.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    // ---------- 设置话题点赞 -----//
    private void setlike() {
        String likejson = "{ \"sendtime\": \"" + DateUtil.getservertime(TopicDetails.this) + "\"," +
                "\"aID\": \"" + aID + "\", " +
                "\"uID\": \"" + LoginUtil.getUserId(TopicDetails.this) + "\" " +
                "}  ";
        HttpRequest.HttpPost("topic/ulike", likejson, new GetDataHandler() {
            @Override
            public void onNetworkanomaly() {
                super.onNetworkanomaly();
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                JSONObject reply = JSON.parseObject(jsonResponse);
                String code = reply.getString("code");
                if (code.equals("1000")) {
                    getTopicDetails();
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click listener set in initView and showTopic by view ID.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        // Hides the keyboard and opens the image panel after a delay. Nothing is picked here.
        case R.id.camera:
            ImageGridActivity.imagemax=3;
            imm.hideSoftInputFromWindow(reviewet.getWindowToken(), 0);
            // The keyboard is hidden first, and the image panel appears after one second via
            // showImagesHandler. This keeps the two from showing at once.
            showImagesHandler.sendEmptyMessageDelayed(0, 1000);
            break;
        case R.id.share:
            // The share needs the topic's details: a tap before they arrive does nothing.
            if (activity == null) {
                break;
            }
            // Sends type 0, an empty file name, the viewer's ID, the title, a description, the
            // topic ID and the author ID. The screen starts with request code 1 and a bottom
            // slide-in animation.
            Intent share = new Intent(TopicDetails.this, Share.class);
            share.putExtra("type", 0);
            share.putExtra("filename", "");
            share.putExtra("uID", LoginUtil.getUserId(this));
            share.putExtra("title", activity.getActivityTitle());
            // The description is the title when one exists, else the topic text.
            if(Utils.notEmpty(activity.getActivityTitle())){
                share.putExtra("description", activity.getActivityTitle());
            }else{
                share.putExtra("description", activity.getActivityContent());
            }
            share.putExtra("activityID", aID);
            share.putExtra("ID", activity.getUser().getuID());
            startActivityForResult(share, 1);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            break;
        // The avatar listener is set only in showTopic, so activity holds the author by the time
        // this runs.
        case R.id.headimg:
            Common.skip(this,activity.getUser().getuID());
            break;
        case R.id.attention:// 喜欢

            // A non-empty stored user ID counts as logged in. Without one, a login prompt appears
            // instead of the like.
            if (Utils.notEmpty(LoginUtil.getUserId(this))) {
                setlike();
            } else {
                PopupWindowShow.islogin(this, "需要登录后才可使用", "登录", "取消");
            }
            break;
            // Opens the list of users who liked, with type 0 and the topic ID.
            case R.id.likelayout:
                Intent LikeUserlistI=new Intent(TopicDetails.this,LikeUserlist.class);
                LikeUserlistI.putExtra("type",0);
                LikeUserlistI.putExtra("ID",aID);
                startActivity(LikeUserlistI);
            break;
        case R.id.btn_send:// 发送
            if (Utils.notEmpty(LoginUtil.getUserId(this))) {
                // isFastDoubleClick drops a second tap that comes soon after the first, so one
                // comment is not sent twice.
                if (!Utils.isFastDoubleClick()) {
                    // The limit counts UTF-16 chars, so an emoji outside the basic plane counts as
                    // two of the 100.
                    if(reviewet.getText().toString().length()>100) {
                        PopupWindowShow.showPromptbox(TopicDetails.this, "输入不能超过100个字", "确定");
                    } else {
                        // The text must pass notEmpty, so picked images alone never start a send.
                        if (Utils.notEmpty(reviewet.getText().toString())) {
                            // The trimmed text is saved through SaveData, while reply() later
                            // reads the field's untrimmed text.
                            SaveData.setSend(TopicDetails.this, reviewet.getText().toString().trim());
                            imm.hideSoftInputFromWindow(reviewet.getWindowToken(), 0);
                            mojiexpression.setVisibility(View.GONE);
                            imagelist.setVisibility(View.GONE);
                            // Uploads any picked images first. replyimg calls reply() only when
                            // they are done.
                            replyimg();
                        }
                    }
                }
            } else {
                PopupWindowShow.islogin(TopicDetails.this, "需要登录后才可使用", "登录", "取消");
            }
            break;
        case R.id.emoji:
            // Same delayed sequence as the camera button, ending with the emoji panel visible.
            imm.hideSoftInputFromWindow(reviewet.getWindowToken(), 0);
            // Same sequence as the camera button, but showEmojiHandler opens the emoji panel after the
            // keyboard has been hidden.
            showEmojiHandler.sendEmptyMessageDelayed(0, 1000);
            break;
        }
    }
    /**
     * Runs again after coming back from the image picker. The badge shows how many image paths are
     * in Bimp.drr, for example "2" after two picks, and hides at zero.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Bimp.drr.size() > 0) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText(Bimp.drr.size() + "");
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Handles every result whatever the request code. It turns the returned image into a file path
     * and appends it to the shared picked list. Any exception is swallowed, so nothing is added.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
            String filename = uritofilestring(data);
            Bimp.drr.add(filename);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The link in the intent is used when present. Otherwise the "data" bitmap is inserted into
     * MediaStore and the returned link is used. The link is resolved to a file path through the
     * MediaStore DATA column. The FileCache branch runs only when no link is obtained.
     */
    private String uritofilestring(Intent data) {
        // A picker's answer may carry only the link, with no extras.
        Bitmap bitmap = data.getParcelableExtra("data");
        Uri uri;
        if (data.getData()!=null){
            uri=data.getData();
        }else{
            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
        }
        String img_path="";
        if (uri!=null){
          ContentResolver cr = this.getContentResolver();
          Cursor actualimagecursor = cr.query(uri, null, null, null, null);
          int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          // Only the first row is read. A media link resolves to a single row.
          actualimagecursor.moveToFirst();
          img_path = actualimagecursor.getString(actual_image_column_index);
        }else{
            // The cache key gets the current time, so each saved photo gets its own file.
            long time = DateUtil.getCurrentTime();
            FileCache filecache = new FileCache(this);
            filecache.put("topicphoto" + time, bitmap);
            img_path = filecache.getFile("topicphoto" + time).toString();
        }
        return img_path;
    }

    /**
     * Both requests start here, neither waits for the other, and their callbacks may come in
     * either order. Pull-down calls this method again.
     */
    void getData() {
        aID = getIntent().getExtras().getString("aID");
        getTopicDetails();
        getlistreply();
    }

    // ----------获取话题群组--------//
    void getgroup() {
        String jsonResponse = SaveData.getstrlistactgroup(TopicDetails.this);
        if (Utils.notEmpty(jsonResponse)) {
            JSONObject reply = JSON.parseObject(jsonResponse);
            String code = reply.getString("code");
            if (code.equals("1000")) {
                JSONObject contentJson = JSON.parseObject(reply.getString("content"));
                // Stores the same string that was just read.
                SaveData.setstrlistactgroup(TopicDetails.this, jsonResponse);
                JSONArray groups = contentJson.getJSONArray("group");
                listgroup = new ArrayList<>();
                if (groups != null) {
                    for (int i = 0; i < groups.size(); i++) {
                        JSONObject groupJson = groups.getJSONObject(i);
                        GroupBean group = new GroupBean();
                        group.setgName(groupJson.getString("gName"));
                        group.setgPrize(groupJson.getString("gPrize"));
                        group.setgSubnail("http://img.sample-host.example:4869/" + groupJson.getString("gSubnail"));
                        group.setID(groupJson.getString("ID"));
                        listgroup.add(group);
                    }
                }
            }

        }
    }

    // ----------获取话题标签--------//
    private void getlabel() {
        String strlistactlabel = SaveData.getstrlistactlabel(this);
        if (Utils.notEmpty(strlistactlabel)) {
            listtag = SaveData.getlistactlabel(this);
        } else {
            HttpRequest.HttpGet("tag/topictags", new GetDataHandler() {
                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    String json = (String) obj;
                    SaveData.setstrlistactlabel(TopicDetails.this, json);
                    listtag = SaveData.getlistactlabel(TopicDetails.this);
                }
                @Override
                public void onFailure(Object obj) {
                    super.onFailure(obj);
                }
            }, this);
        }
    }

    /**
     * Fills the header from the bean and sets the grid's column count and size from the number of
     * images.
     */
    private void showTopic(ActivtiesBean activity) {
        // Status "9" marks a deleted topic. finish() only schedules closing, so the rest of this
        // method still fills the views.
        if(activity.getActivityStatus().equals("9") ){
            Common.showToast(TopicDetails.this,"该话题已被删除");
            finish();
        }
        // 标签和群组可能尚未加载
        // A reload starts the label afresh, so the group name is not prepended again.
        actlabel.setText("");
        // Each matching tag replaces the label, so the last match in listtag wins.
        if (listtag != null) {
            for (TopicTagBean t : listtag) {
                if (t.getID().equals(activity.getActivityMark())) {
                    actlabel.setText("#" + t.getTagName() + "#");
                    actlabel.setVisibility(View.VISIBLE);
                }
            }
        }
        if (listgroup != null) {
            for (GroupBean group : listgroup) {
                if (group.getID().equals(activity.getActivityGroup())) {
                    // The group goes in front of the tag. Group "Cats" with tag "Walk" gives
                    // "#Cats#   #Walk#".
                    actlabel.setText("#" + group.getgName() + "#   " + actlabel.getText().toString());
                    actlabel.setVisibility(View.VISIBLE);
                }
            }
        }
        // Status "1" shows the sift badge. No branch here hides it again.
        if(activity.getActivityStatus().equals("1")){
            sift.setVisibility(View.VISIBLE);
        }
        nickname.setText(activity.getUser().getUnickname());
        content.setText(activity.getActivityContent());
        try {
            // Initialises the global ImageLoader with a default configuration before the avatar is
            // shown through the imageLoader field. Any exception here is ignored and the avatar
            // stays empty.
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(configuration);
            if (imageLoader != null) {
                imageLoader.displayImage(activity.getUser().getuSubnail(), headimg, options);
            }
        } catch (Exception e) {

        }

        headimg.setOnClickListener(this);
        // A topic without a title hides the title line.
        if (Utils.notEmpty(activity.getActivityTitle()))
            titletxt.setText(activity.getActivityTitle());
        else
            titletxt.setVisibility(View.GONE);
        time.setText(DateUtil.elapsedTime(activity.getActivityTime()));
        // One image gets a single column. Two images get a square grid two-thirds of (screen width
        // − 30 dp). At width 1080 and density 3 that is (1080 − 90) × 2 / 3 = 660 px, with two
        // columns of about 330. Three or more get three columns.
        if (activity.getActivityImages().size() > 0) {
            imagegadapter = new ImageGAdapter(TopicDetails.this, imageLoader, options);
            imagegadapter.setlstimg(activity.getActivityImages());
            imggridview.setAdapter(imagegadapter);
            switch (activity.getActivityImages().size()) {
            case 1:
                imggridview.setNumColumns(1);
                break;
            case 2:
                ScreenInformationBean ScreenInfo = SaveData.getScreenInformation(TopicDetails.this);
                final int width = ScreenInfo.getWidthScreen();
                final float density = ScreenInfo.getDensityScreen();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) ((width - 30 * density) * 2 / 3), (int) (width - 30 * density) * 2 / 3);
                imggridview.setLayoutParams(lp);
                imggridview.setNumColumns(2);
                break;
            default:
                imggridview.setNumColumns(3);
                break;
            }
        } else {
            // A topic with no images hides the grid.
            imggridview.setVisibility(View.GONE);
        }
    }

    /**
     * Posts sendtime, uID and aID to topic/getinfo. On code "1000" it builds a new bean, shows it,
     * then sets the reply count, the like button and the likers row. setlike calls it again to
     * refresh the like state.
     */
    private void getTopicDetails() {
        String postjson = "{ \"sendtime\":\"" + DateUtil.getservertime(TopicDetails.this) + "\"," + "\"uID\":\"" + LoginUtil.getUserId(TopicDetails.this)
                + "\",\"aID\":\"" + aID + "\"}";
        HttpRequest.HttpPost("topic/getinfo", postjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                JSONObject reply = JSON.parseObject(jsonResponse);
                String code = reply.getString("code");
                if (code.equals("1000")) {
                    JSONObject topic = JSON.parseObject(reply.getString("content"));
                    activity = new ActivtiesBean();
                    activity.setAcJoinCount(topic.getString("acJoinCount"));
                    activity.setActivityID(topic.getString("activityID"));
                    activity.setActivityTitle(topic.getString("activityTitle"));
                    activity.setActivityContent(topic.getString("activityContent"));
                    activity.setActivityTime(topic.getString("activityCreateTime"));
                    activity.setAcLikeCount(topic.getString("acLikeCount"));
                    activity.setuHasLike(topic.getString("uHasLike"));
                    activity.setActivityMark(topic.getString("activityMark"));
                    activity.setActivityExt(topic.getString("activityExt"));
                    activity.setActivityStatus(topic.getString("activityStatus"));
                    activity.setActivityGroup(topic.getString("activityGroup"));
                    try {
                        // Reads slots activityImg0 to activityImg8 and keeps the non-empty ones
                        // with the image host prefixed. A missing key returns null, and its
                        // exception ends the loop, keeping the images found before it.
                        for (int j = 0; j < 9; j++) {
                            if (!topic.getString("activityImg" + j).equals("")) {
                                activity.setaddActivityImages("http://img.sample-host.example:4869/" + topic.getString("activityImg" + j));
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Every element writes into the same UserBean, so the last user in the array
                    // becomes the author. A missing array leaves a blank author.
                    JSONArray users = topic.getJSONArray("user");
                    UserBean author = new UserBean();
                    if (users != null) {
                        for (int i = 0; i < users.size(); i++) {
                            JSONObject user_data_json = users.getJSONObject(i);
                            author.setuID(user_data_json.getString("uID"));
                            author.setUnickname(user_data_json.getString("uNickName"));
                            author.setuSubnail("http://img.sample-host.example:4869/" + user_data_json.getString("uSubnail"));
                        }
                    }
                    activity.setUser(author);
                    // showTopic() needs activity to be fully built first. It reads the user, images,
                    // status, mark and group set just above.
                    showTopic(activity);
                    // 评论总数
                    String JoinCount = topic.getString("acJoinCount");
                    replyconut.setText("全部" + JoinCount + "条评论");
                    // 点赞
                    LikeCount = topic.getString("acLikeCount");
                     uHasLike = topic.getString("uHasLike");
                    attention.setText("    " + LikeCount + "  ");
                    // Only the icon differs between liked ("1") and any other value. Background
                    // and text colour stay the same.
                    if ("1".equals(uHasLike)) {
                        attention.setBackgroundResource(R.drawable.action_button_white_normal);
                        attention.setTextColor(getResources().getColor(R.color.red_hotnew));
                        Drawable icon = getResources().getDrawable(R.drawable.push_icon_yizan);
                        icon.setBounds((int) (10*densityScreen), 0, icon.getMinimumWidth() + (int) (10*densityScreen), icon.getMinimumHeight());
                        attention.setCompoundDrawables(icon, null, null, null);
                    } else {
                        attention.setBackgroundResource(R.drawable.action_button_white_normal);
                        attention.setTextColor(getResources().getColor(R.color.red_hotnew));
                        Drawable icon = getResources().getDrawable(R.drawable.push_icon_weizan);
                        icon.setBounds((int) (10*densityScreen), 0, icon.getMinimumWidth() + (int) (10*densityScreen), icon.getMinimumHeight());
                        attention.setCompoundDrawables(icon, null, null, null);
                    }
                    // The likers row gets a new adapter only when the array is present. Otherwise
                    // the avatars from an earlier load stay.
                    JSONArray likers = topic.getJSONArray("likeusers");
                    listlikeuser = new ArrayList<>();
                    if (likers != null) {
                        for (int i = 0; i < likers.size(); i++) {
                            JSONObject likerJson = likers.getJSONObject(i);
                            UserBean user = new UserBean();
                            user.setuID(likerJson.getString("uID"));
                            user.setUnickname(likerJson.getString("uNickName"));
                            user.setuSubnail(likerJson.getString("uSubnail"));
                            listlikeuser.add(user);
                        }
                        attadapter = new AttentionAdapter(TopicDetails.this);
                        attadapter.setListuser(listlikeuser);
                        Hlistview.setAdapter(attadapter);
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        }, this);
    }

    // ----------回复列表--------//
    private void getlistreply() {

        String postjson = "{\"sendtime\": \"" + DateUtil.getservertime(TopicDetails.this) + "\"," +
                "\"uID\":\"" + LoginUtil.getUserId(TopicDetails.this) + "\"," +
                "\"aID\": \"" + aID + "\"," +
                "\"page\": \"" + page + "\"}";
        HttpRequest.HttpPost("topic/getjoin", postjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                JSONObject reply = JSON.parseObject(jsonResponse);
                String code = reply.getString("code");
                if (code.equals("1000")) {
                    new GetDataTask().execute();
                    // page moves on before the content is read, even when the page holds no
                    // comments.
                    page++;
                    JSONObject contentJson = JSON.parseObject(reply.getString("content"));

                    JSONArray comments = contentJson.getJSONArray("topicJoin");
                    if (comments != null) {
                        if (comments.size() > 0) {
                            for (int i = 0; i < comments.size(); i++) {
                                // Holds at most the one comment from this element. Comments with
                                // another status add nothing.
                                List<ActivtiesBean> listact = new ArrayList<>();
                                JSONObject commentJson = comments.getJSONObject(i);
                                String status = commentJson.getString("status");// 状态：0 正常
                                if (status.equals("0")) {
                                    ActivtiesBean activty = new ActivtiesBean();
                                    activty.setActivityID(commentJson.getString("aID"));
                                    activty.setActivityContent(commentJson.getString("joinContent"));
                                    // The comment's like count is stored in the bean's join-count
                                    // field.
                                    activty.setAcJoinCount(commentJson.getString("joinLikeCount"));
                                    activty.setActivityTime(commentJson.getString("joinTime"));
                                    activty.setJoinID(commentJson.getString("ID"));
                                    // "0" means the comment quotes nothing. Otherwise joinLink is
                                    // an object with the quoted comment's user, content and
                                    // status, shown as "nickname:content", for example
                                    // "Tom:hello". A quoted comment whose status is not "0" shows
                                    // as deleted.
                                    if (!commentJson.getString("joinLink").equals("0")) {
                                        JSONObject joinLink_data_json = JSON.parseObject(commentJson.getString("joinLink"));
                                        String struser = joinLink_data_json.getString("user");
                                        JSONObject user_data_json = JSON.parseObject(struser);
                                        if (joinLink_data_json.getString("status").equals("0")) {
                                            activty.setJoinLink(user_data_json.getString("uNickName") + ":" + joinLink_data_json.getString("joinContent"));
                                        } else {
                                            activty.setJoinLink("此内容已被删除");
                                        }
                                    }
                                    activty.setuHasLike(commentJson.getString("uHasLike"));
                                    // Nine fixed image slots. Empty ones are skipped and the rest
                                    // get the image host prefix.
                                    List<String> joinImgs = new ArrayList<>();
                                    joinImgs.add(commentJson.getString("joinImg0"));
                                    joinImgs.add(commentJson.getString("joinImg1"));
                                    joinImgs.add(commentJson.getString("joinImg2"));
                                    joinImgs.add(commentJson.getString("joinImg3"));
                                    joinImgs.add(commentJson.getString("joinImg4"));
                                    joinImgs.add(commentJson.getString("joinImg5"));
                                    joinImgs.add(commentJson.getString("joinImg6"));
                                    joinImgs.add(commentJson.getString("joinImg7"));
                                    joinImgs.add(commentJson.getString("joinImg8"));
                                    for (int j = 0; j < joinImgs.size(); j++) {
                                        if (Utils.notEmpty(joinImgs.get(j))) {
                                            activty.setaddActivityImages("http://img.sample-host.example:4869/" + joinImgs.get(j));
                                        }
                                    }
                                    String struser = commentJson.getString("user");
                                    JSONObject user_data_json = JSON.parseObject(struser);
                                    UserBean user = new UserBean();
                                    user.setuID(user_data_json.getString("uID"));
                                    user.setUnickname(user_data_json.getString("uNickName"));
                                    user.setuSubnail("http://img.sample-host.example:4869/" + user_data_json.getString("uSubnail"));
                                    activty.setUser(user);
                                    listact.add(activty);
                                }
                                alllistact.addAll(listact);
                            }
                        }

                        // The first page creates the adapter. Later pages, or a reload after
                        // alllistact was replaced, pass the current list again and refresh.
                        if (adapter != null) {
                            adapter.setlistact(alllistact);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new CommentListAdapter(TopicDetails.this, imageLoader, options);
                            adapter.setlistact(alllistact);
                            commentlist.setAdapter(adapter);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
                // No page came: the pull-up's spinner ends here.
                new GetDataTask().execute();
            }
        }, this);
    }

    // ----------提交回复图片和文字--------//
    private void replyimg() {
        lstImgurl = new ArrayList<>();
        if (Bimp.drr.size() > 0) {
            for (String path : Bimp.drr) {
                try {
                    HttpRequest.upImage(StreamTools.Bitmap2Bytes(Bimp.revitionImageSize(path)), this, new GetDataHandler() {

                        @Override
                        public void onSuccess(Object obj) {
                            super.onSuccess(obj);
                            String uploadReply = (String) obj;
                            JSONObject reply = JSON.parseObject(uploadReply);
                            String success = reply.getString("ret");
                            if ("true".equals(success)) {
                                String info = reply.getString("info");
                                JSONObject md5_data_json = JSON.parseObject(info);
                                lstImgurl.add(md5_data_json.getString("md5"));

                                // A failed upload or an IOException leaves the count short, so
                                // reply() is not called for this send.
                                if (lstImgurl.size() == Bimp.drr.size()) {
                                    // Pads up to nine. After two uploads, indices 2 to 8 become
                                    // "".
                                    for (int i = lstImgurl.size(); i < 9; i++) {
                                        lstImgurl.add("");
                                    }
                                    reply();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Object obj) {
                            super.onFailure(obj);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            for (int i = 0; i < 9; i++) {
                lstImgurl.add("");
            }

            reply();
        }
    }

    // ---------文字回复--------------//
    private String tag="TopicDetails";
    /**
     * Requires lstImgurl to hold at least nine entries. joinContent goes through
     * JSON.toJSONString, so quotes and backslashes in the typed text are escaped. The other values
     * are concatenated as they are. joinLink carries the comment ID currently selected in the
     * adapter, or "" (no reply) while the comment list has not come.
     */
    private void reply() {
        String replyjson = "{ \"ID\": \"\"," +
                "\"aID\": \"" + aID + "\", " +
                "\"uID\": \"" + LoginUtil.getUserId(TopicDetails.this) + "\", " +
                "\"joinImg0\": \"" + lstImgurl.get(0) + "\", " +
                "\"joinImg1\": \"" + lstImgurl.get(1) + "\", " +
                "\"joinImg2\": \"" + lstImgurl.get(2) + "\", " +
                "\"joinImg3\": \"" + lstImgurl.get(3) + "\", " +
                "\"joinImg4\": \"" + lstImgurl.get(4) + "\", " +
                "\"joinImg5\": \"" + lstImgurl.get(5) + "\", " +
                "\"joinImg6\": \"" + lstImgurl.get(6) + "\", " +
                "\"joinImg7\": \"" + lstImgurl.get(7) + "\", " +
                "\"joinImg8\": \"" + lstImgurl.get(8) + "\", " +
                "\"joinLink\": \"" + (adapter != null ? adapter.getCommentID() : "") + "\", " +
                "\"joinContent\": " + JSON.toJSONString(reviewet.getText().toString()) + ", " +
                "\"status\": \"" + "" + "\"  " +
                "}";
        // Logs the full request body, including the user ID and the text.
        Log.i(tag, "replyjson==>" +replyjson);
        HttpRequest.HttpPost("topic/savejoin", replyjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                JSONObject reply = JSON.parseObject(jsonResponse);
                String code = reply.getString("code");
                // On code "1000" it clears the adapter's selected comment and nickname, so the
                // next comment is not a reply, and empties the hint and text.
                if (code.equals("1000")) {
                    if (adapter != null) {
                        adapter.setCommentID("");
                        adapter.setNickname("");
                    }
                    reviewet.setHint("");
                    reviewet.setText("");
                    Common.showToast(TopicDetails.this, "评论成功");
                    // Resets the shared picker state, so the next onResume hides the count badge
                    // and the next replyimg() uploads nothing; the comments reload from page 1.
                    Bimp.drr = new ArrayList<>();
                    Bimp.max = 0;
                    Bimp.bmp = new ArrayList<>();
                    alllistact = new ArrayList<>();
                    page = 1;
                    getlistreply();
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        }, this);
    }

    /**
     * Deletes the last character or emoji from the comment field through the emoji library.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(reviewet);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the comment field through the emoji library.
        EmojiconsFragment.input(reviewet, emojicon);

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Sheet buttons: 0 reply, 1 like, 2 delete or report. Each works on the comment the adapter
     * recorded as picked, so the adapter must already exist.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
        case 0:// 回复



            // The adapter already holds the picked comment's ID, so reply() sends it as joinLink.
            // Only the hint shows the target here.
            reviewet.setHint("回复 " + adapter.getNickname() + "：");
            break;
        case 1:// 赞
            if (Utils.notEmpty(LoginUtil.getUserId(TopicDetails.this))) {

                // A comment can be liked only while its uHasLike is "0". After a successful
                // request the flag is flipped locally, and nothing is refetched. The comment is
                // read from the list the adapter shows: a reload replaces alllistact first.
                final ActivtiesBean comment = (ActivtiesBean) adapter.getItem(adapter.getPosition());
                if (comment.getuHasLike().equals("0")) {// 赞
                    String postjson = "{" +
                            "\"sendtime\": \"" + DateUtil.getservertime(this) + "\", " +
                            "\"aID\":\"" + comment.getActivityID() + "\"," +
                            "\"joinID\": \"" + comment.getJoinID() + "\", " +
                            "\"uID\": \"" + LoginUtil.getUserId(TopicDetails.this) + "\" " +
                            "}";
                    // Posts the comment's aID and joinID with the user to topic/jlike. On code
                    // "1000" it shows a toast and flips the local flag.
                    HttpRequest.HttpPost("topic/jlike", postjson, new GetDataHandler() {
                        @Override
                        public void onSuccess(Object obj) {
                            super.onSuccess(obj);
                            String jsonResponse = (String) obj;
                            JSONObject reply = JSON.parseObject(jsonResponse);
                            String code = reply.getString("code");
                            if (code.equals("1000")) {
                                Common.showToast(TopicDetails.this, "点赞成功");
                                if (comment.getuHasLike().equals("0")) {
                                    comment.setuHasLike("1");
                                    adapter.notifyDataSetChanged();
                                } else {
                                    comment.setuHasLike("0");
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object obj) {
                            super.onFailure(obj);
                        }
                    }, this);

                }

            } else {
                PopupWindowShow.islogin(TopicDetails.this, "需要登录后才可使用", "登录", "取消");

            }

            break;
        case 2:// 删除或举报
        	   // The adapter's type string "删除" chooses deletion. Any other value reports the
        	   // comment.
        	   if (adapter.getType().equals("删除")) {// 删除
                   del(adapter.getCommentID());			
			}else{// 举报
				reportComment();
			}
            
            break;

        }
    }
    
    /**
     * 举报
     */
    private void reportComment(){
        String postjson="{\"mtype\":\"4\"," +
                "\"mid\":\""+((ActivtiesBean) adapter.getItem(adapter.getPosition())).getJoinID()+"\"," +
                "\"uid\":\""+LoginUtil.getUserId(this)+"\"," +
                "\"mcontent\":\"\"," +
                "\"ulink\":\"\"}";

        HttpRequest.HttpPost("umessage/setreport", postjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse=(String)obj;
                Log.i(tag,jsonResponse);
                JSONObject reply = JSON.parseObject(jsonResponse);
                String code=reply.getString("code");
                if(code.equals("1000")) {
                    Common.showToast(TopicDetails.this,"举报成功");
                    finish();
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        },this);
    }

    /**
     * 删除评论
     */
    private void del(String joinID) {
    	// The aID and joinID come from the comment at the adapter's current position. On success
    	// the reply list is requested again from page 1.
    	String postjson="{\"sendtime\":\""+DateUtil.getservertime(this)+"\"," +
    			"\"aID\":\""+((ActivtiesBean) adapter.getItem(adapter.getPosition())).getActivityID()+"\"," +
    			"\"joinID\":\""+((ActivtiesBean) adapter.getItem(adapter.getPosition())).getJoinID()+"\" } ";
        // On code "1000" it shows a toast and reloads the comments. Other codes and failures
        // change nothing.
        HttpRequest.HttpPost("/topic/delTopicJoin", postjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse=(String)obj;
                JSONObject reply = JSON.parseObject(jsonResponse);
                String code=reply.getString("code");
                if(code.equals("1000")){
                	Common.showToast(TopicDetails.this, "删除成功");
                	alllistact = new ArrayList<>();
                	page = 1;
                	getlistreply();
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
            }
        },this);
    }

    /**
     * 下拉刷新
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            alllistact = new ArrayList<>();
            page = 1;
            getData();
            new GetDataTask().execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            getlistreply();
        }
    };

    /**
     * Does nothing in the background. It only moves onRefreshComplete to the main thread after the
     * current callback returns, which ends the pull-to-refresh spinner.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Created as a field on the main thread, so its messages run on the main looper. onClick sends
     * it one second after hiding the keyboard, and it shows the emoji panel and hides the image
     * panel.
     */
    Handler showEmojiHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mojiexpression.setVisibility(View.VISIBLE);
            imagelist.setVisibility(View.GONE);
        }
    };
    /**
     * Mirror of showEmojiHandler: shows the image panel and hides the emoji panel.
     */
    Handler showImagesHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imagelist.setVisibility(View.VISIBLE);
            mojiexpression.setVisibility(View.GONE);
        }
    };
}
