package com.sy.pet.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TopicDetails;
import com.sy.pet.adapter.CommunityAdapter;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.EssenceBean;
import com.sy.pet.databean.GroupBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Community feed fragment. typeurl picks the feed: latest replies, essence or latest posts.
 * Pull-to-refresh reloads group/main and then page 1 of the current feed. Load-more asks for the
 * next page of the same feed.
 */
public class CommunityList extends Fragment implements XListView.IXListViewListener {

    CommunityAdapter adapter;
    XListView communitylv;// 查看最新帖子
    View view;

    /**
     * 全部活动
     */
    List<ActivtiesBean> alllistactivity;
    /**
     * 热门标签
     */
    List<TopicTagBean> listtag;
    /**
     * 小组列表
     */
    List<GroupBean> listgroup;
    /**
     * 精华内容
     */
    List<EssenceBean> listessence;
    private ImageView edit_sendmessage;// 发布帖子或者回复
    /**
     * These are message codes for feedSwitchHandler and also the adapter's type values. The adapter
     * receives feedSwitchHandler, so it can send one of these to switch the feed.
     */
    public static final int NEWREPLY = 0;
    public static final int FEATUREDCONTENT = 1;
    public static final int NEWISSUE = 2;
    /**
     * 刷新
     */
    protected static final int REFRESHING = 0;
    /**
     * 加载更多
     */
    protected static final int LOADMOREING = 1;
    /**
     * Pages start at 1. The count goes back to 1 whenever the list is rebuilt. It only moves
     * forward when pageHandler takes in a "1000" page for the current list, so a failed request asks
     * for the same page again.
     */
    int page = 1;
    /**
     * This is the feed endpoint in use. pageHandler maps it to the adapter type: any value other than
     * joinlatest or essence becomes NEWISSUE.
     */
    private String typeurl = "topic/joinlatest";

    /**
     * The list starts empty so that analysisJson has something to addAll into before any reset.
     */
    public CommunityList() {
        alllistactivity = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.community, container, false);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
        // Images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transition_in_color)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.loadfigureand).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        communitylv = (XListView) view.findViewById(R.id.communitylv);
        communitylv.setPullRefreshEnable(true);
        communitylv.setPullLoadEnable(true);
        communitylv.setXListViewListener(this);
        edit_sendmessage = (ImageView) view
                .findViewById(R.id.edit_sendmessage);
        // On the cached path, listtag is filled right away. On the network path, it is filled only
        // when that response arrives.
        getlabel();
        initData();
        return view;

    }

    /**
     * Loads groups and essence, caches the raw response, then requests the current feed page. The
     * feed request is chained so that listgroup and listessence are set before pageHandler hands them
     * to the adapter. A parse exception is swallowed, and then no feed request is made.
     */
    private void initData() {
        String postjson =
                "{ \"sendtime\":\"" + DateUtil.getservertime(view.getContext())
                        + "\"  }";
        HttpRequest.HttpPost("group/main", postjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                try {
                    JSONObject reply = JSON.parseObject(jsonResponse);
                    String code = reply.getString("code");
                    // Only code "1000" counts as success. Any other code leaves the lists
                    // unchanged and loads no feed.
                    if (code.equals("1000")) {
                        JSONObject content = JSON.parseObject(reply.getString("content"));
                        // The whole raw response string is cached, not the parsed lists.
                        SaveData.setstrlistactgroup(view.getContext(),
                                jsonResponse);
                        JSONArray groups = content.getJSONArray("group");
                        listgroup = new ArrayList<>();
                        if (groups != null) {
                            for (int i = 0; i < groups.size(); i++) {
                                JSONObject groupJson = groups.getJSONObject(i);
                                GroupBean group = new GroupBean();
                                group.setgName(groupJson.getString("gName"));
                                group.setgPrize(groupJson.getString("gPrize"));
                                // The server sends a bare file name, and the image host prefix
                                // turns it into a full URL.
                                group.setgSubnail("http://img.example:4869/" + groupJson.getString("gSubnail"));
                                group.setID(groupJson.getString("ID"));
                                group.setgSubnailL(groupJson.getString("gSubnailL"));
                                group.setgDesc(groupJson.getString("gDesc"));
                                listgroup.add(group);
                            }
                        }

                        JSONArray essences = content.getJSONArray("essence");
                        listessence = new ArrayList<>();
                        if (essences != null) {
                            for (int i = 0; i < essences.size(); i++) {
                                JSONObject essenceJson = essences.getJSONObject(i);
                                EssenceBean essence = new EssenceBean();
                                essence.setActivityExt(essenceJson.getString("activityExt"));
                                essence.setActivityID(essenceJson.getString("activityID"));
                                essence.setActivityTitle(essenceJson.getString("activityTitle"));
                                listessence.add(essence);
                            }
                        }
                        // Uses the current typeurl and page, so a refresh reloads whichever feed
                        // was selected.
                        getdata(typeurl);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
                stopLoading.run();
            }
        }, view.getContext());
    }

    /**
     * 按 url 分页获取帖子列表
     */
    private void getdata(final String url) {

        // Every value is sent as a JSON string. For example, page 3 is sent as "page": "3".
        String postjson =
                "{ \"sendtime\": \"" + DateUtil.getservertime(view.getContext())
                        + "\", \"uID\": \""
                        + LoginUtil.getUserId(view.getContext())
                        + "\", \"page\": \"" + page + "\" }";
        // The list this page belongs to; a refresh or feed switch replaces it before the reply.
        final List<ActivtiesBean> list = alllistactivity;
        HttpRequest.HttpPost(url, postjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                analysisJson(jsonResponse, list);
            }

            @Override
            public void onFailure(Object obj) {
                super.onFailure(obj);
                stopLoading.run();
            }
        }, view.getContext());
    }

    /** Ends the pull-to-refresh and load-more indicators when no page comes. */
    private final Runnable stopLoading = new Runnable() {
        @Override
        public void run() {
            communitylv.stopRefresh();
            communitylv.stopLoadMore();
        }
    };

    /**
     * Parses on a new worker thread, then signals pageHandler so that all view changes happen on the
     * main thread. A reply other than a "1000" page ends the indicators.
     */
    private void analysisJson(final String json, final List<ActivtiesBean> list) {
        Log.i("ANR", "返回json=>" + json);
        Runnable parse = new Runnable() {
            @Override
            public void run() {
                Log.i("ANR", "开始解析json=>" + json);
                JSONObject reply = JSON
                        .parseObject(json);
                String code = reply.getString("code");
                if (code.equals("1000")) {
                    Log.i("ANR", "数据正确");
                    Log.i("ANR", "page=>"+page);
                    JSONObject content = JSON
                            .parseObject(reply
                                    .getString("content"));
                    List<ActivtiesBean> listactivity = new ArrayList<>();
                    JSONArray topics = content
                            .getJSONArray("topics");
                    if (topics != null) {
                        for (int i = 0; i < topics.size(); i++) {
                            JSONObject topicJson = topics
                                    .getJSONObject(i);

                            ActivtiesBean activity = new ActivtiesBean();
                            activity.setAcJoinCount(topicJson
                                    .getString("acJoinCount"));
                            activity.setActivityID(topicJson
                                    .getString("activityID"));
                            activity.setActivityTitle(topicJson
                                    .getString("activityTitle"));
                            activity.setActivityContent(topicJson
                                    .getString("activityContent"));
                            activity.setActivityTime(topicJson
                                    .getString("activityTime"));
                            activity.setAcLikeCount(topicJson
                                    .getString("acLikeCount"));

                            activity.setuHasLike(topicJson
                                    .getString("uHasLike"));
                            activity.setActivityMark(topicJson
                                    .getString("activityMark"));
                            activity.setActivityExt(topicJson
                                    .getString("activityExt"));
                            activity.setActivityStatus(topicJson
                                    .getString("activityStatus"));
                            activity.setActivityGroup(topicJson
                                    .getString("activityGroup"));
                            JSONArray images = topicJson
                                    .getJSONArray("activityImages");
                            if (images != null) {
                                for (int j = 0; j < images.size(); j++) {
                                    // Image names become full URLs and are added in array order.
                                    activity.setaddActivityImages(
                                            "http://img.example:4869/" + images.getString(j));
                                }
                            }
                            // The nested user object is read as a string and then parsed again.
                            String struser = topicJson.getString("user");
                            JSONObject user_data_json = JSON
                                    .parseObject(struser);
                            UserBean user = new UserBean();
                            user.setuID(user_data_json.getString("uID"));
                            user.setUnickname(user_data_json
                                    .getString("uNickName"));
                            user.setuSubnail("http://img.example:4869/"
                                    + user_data_json.getString("uSubnail"));
                            activity.setUser(user);
                            // Topics with status "9" are parsed but never shown.
                            if (!activity.getActivityStatus().equals("9")) {
                                listactivity.add(activity);
                            }
                        }
                        Log.i("ANR", "解析数据完成");
                        // pageHandler ignores the what value. This message is sent only when the
                        // response contains a topics array; it carries the page's topics and
                        // the list they were asked for.
                        pageHandler.obtainMessage(1000, Pair.create(list, listactivity)).sendToTarget();
                    }
                }else {
                    Log.i("ANR", "数据失败");
                    communitylv.post(stopLoading);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    parse.run();
                } catch (RuntimeException e) {
                    // A reply that is not the feed's JSON (an error page, no code field) ends the
                    // indicators instead of the app.
                    communitylv.post(stopLoading);
                }
            }
        }).start();
    }

    /**
     * 获取标签
     */
    private void getlabel() {
        String strlistactlabel = SaveData.getstrlistactlabel(view.getContext());
        if (Utils.notEmpty(strlistactlabel)) {
            listtag = SaveData.getlistactlabel(view.getContext());
        } else {
            HttpRequest.HttpGet("tag/topictags", new GetDataHandler() {

                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    String json = (String) obj;
                    SaveData.setstrlistactlabel(view.getContext(),
                            json);
                    listtag = SaveData.getlistactlabel(view.getContext());
                }

                @Override
                public void onFailure(Object obj) {
                    super.onFailure(obj);
                }
            }, view.getContext());
        }
    }

    /**
     * Handles feed-switch requests from the adapter. Clearing adapter, list and page makes
     * pageHandler build a fresh adapter whose type matches the new feed. An unknown code still clears
     * this state but loads nothing.
     */
    private Handler feedSwitchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter = null;
            alllistactivity = new ArrayList<>();
            page = 1;
            switch (msg.what) {
                case NEWREPLY:// 加载最新回复
                    typeurl = "topic/joinlatest";
                    getdata(typeurl);
                    break;
                case FEATUREDCONTENT:// 加载精华帖子
                    typeurl = "topic/essence";
                    getdata(typeurl);
                    break;
                case NEWISSUE:// 加载最新发布
                    typeurl = "topic/latest";
                    getdata(typeurl);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A null adapter means this is the first page after a reset. In that case, build and attach
     * the adapter and end the refresh. Otherwise this is a later page, so notify the adapter and
     * end load-more.
     */
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("ANR", "更新UI");
            Pair<List<ActivtiesBean>, List<ActivtiesBean>> answer = (Pair<List<ActivtiesBean>, List<ActivtiesBean>>) msg.obj;
            // A page for a list that a refresh or feed switch has since replaced is dropped.
            if (answer.first != alllistactivity) {
                return;
            }
            // For example, after page 1 is taken in, the next load-more asks for page 2.
            page = page + 1;
            // The adapter holds this same list object, so appending here, on the main thread, is
            // how later pages reach the screen.
            alllistactivity.addAll(answer.second);
            if (adapter == null) {
                adapter = new CommunityAdapter(view.getContext(),
                        imageLoader, options);

                // The adapter keeps this list reference. Resets replace the list with a new
                // object, which is why they also null the adapter.
                adapter.setlistactivity(alllistactivity);
                adapter.setlistessence(listessence);
                adapter.setlistgroup(listgroup);
                adapter.setlisttag(listtag);
                adapter.setmHandler(feedSwitchHandler);
                if ("topic/joinlatest".equals(typeurl)) {// 最新回复
                    adapter.settype(NEWREPLY);
                } else if ("topic/essence".equals(typeurl)) {// 精华内容
                    adapter.settype(FEATUREDCONTENT);
                } else {
                    adapter.settype(NEWISSUE);
                }
                communitylv.setAdapter(adapter);
                // The list this adapter shows; a refresh or feed switch replaces alllistactivity
                // while these rows are still on screen.
                final List<ActivtiesBean> shown = alllistactivity;
                communitylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Rows 0 and 1 are not topics. Position 2 maps to topic index 0.
                        if (position > 1) {
                            Intent intent = new Intent(
                                    view.getContext(),
                                    TopicDetails.class);
                            intent.putExtra(
                                    "aID",
                                    shown.get(
                                            position - 2)
                                            .getActivityID());
                            startActivity(intent);
                        }
                    }
                });
                communitylv.stopRefresh();
            } else {
                adapter.notifyDataSetChanged();
                communitylv.stopLoadMore();
            }
        }
    };

    /**
     * Runs pull actions after their delay. A refresh goes through initData, so groups and essence
     * reload before the feed does.
     */
    private Handler pullHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHING:
                    alllistactivity = new ArrayList<>();
                    adapter = null;
                    page = 1;
                    initData();
                    break;
                case LOADMOREING:
                    getdata(typeurl);
                    break;
            }
        }
    };

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions options;

    @Override
    public void onRefresh() {
        Message msg = Message.obtain();
        msg.what = REFRESHING;
        // Waits 2000 ms on the main thread before acting on the pull.
        pullHandler.sendMessageDelayed(msg, 2000);

    }

    @Override
    public void onLoadMore() {
        Message msg = Message.obtain();
        msg.what = LOADMOREING;
        pullHandler.sendMessageDelayed(msg, 2000);
    }
}
