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
     * These are message codes for mHandler and also the adapter's type values. The adapter
     * receives mHandler, so it can send one of these to switch the feed.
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
     * forward when mhandler takes in a "1000" page for the current list, so a failed request asks
     * for the same page again.
     */
    int page = 1;
    /**
     * This is the feed endpoint in use. mhandler maps it to the adapter type: any value other than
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
     * feed request is chained so that listgroup and listessence are set before mhandler hands them
     * to the adapter. A parse exception is swallowed, and then no feed request is made.
     */
    private void initData() {
        String post_josn =
                "{ \"sendtime\":\"" + DateUtil.getservertime(view.getContext())
                        + "\"  }";
        HttpRequest.HttpPost("group/main", post_josn, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                String jsonResponse = (String) obj;
                try {
                    JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
                    String is_success = is_success_data_json.getString("code");
                    // Only code "1000" counts as success. Any other code leaves the lists
                    // unchanged and loads no feed.
                    if (is_success.equals("1000")) {
                        JSONObject group_data_json = JSON.parseObject(is_success_data_json.getString("content"));
                        // The whole raw response string is cached, not the parsed lists.
                        SaveData.setstrlistactgroup(view.getContext(),
                                jsonResponse);
                        JSONArray programs_arry = group_data_json.getJSONArray("group");
                        listgroup = new ArrayList<>();
                        if (programs_arry != null) {
                            for (int i = 0; i < programs_arry.size(); i++) {
                                JSONObject program_data = programs_arry.getJSONObject(i);
                                GroupBean group = new GroupBean();
                                group.setgName(program_data.getString("gName"));
                                group.setgPrize(program_data.getString("gPrize"));
                                // The server sends a bare file name, and the image host prefix
                                // turns it into a full URL.
                                group.setgSubnail("http://img.example:4869/" + program_data.getString("gSubnail"));
                                group.setID(program_data.getString("ID"));
                                group.setgSubnailL(program_data.getString("gSubnailL"));
                                group.setgDesc(program_data.getString("gDesc"));
                                listgroup.add(group);
                            }
                        }

                        JSONArray essenceprograms_arry = group_data_json.getJSONArray("essence");
                        listessence = new ArrayList<>();
                        if (essenceprograms_arry != null) {
                            for (int i = 0; i < essenceprograms_arry.size(); i++) {
                                JSONObject program_data = essenceprograms_arry.getJSONObject(i);
                                EssenceBean essence = new EssenceBean();
                                essence.setActivityExt(program_data.getString("activityExt"));
                                essence.setActivityID(program_data.getString("activityID"));
                                essence.setActivityTitle(program_data.getString("activityTitle"));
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
     * Parses on a new worker thread, then signals mhandler so that all view changes happen on the
     * main thread. A reply other than a "1000" page ends the indicators.
     */
    private void analysisJson(final String json, final List<ActivtiesBean> list) {
        Log.i("ANR", "返回json=>" + json);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Log.i("ANR", "开始解析json=>" + json);
                JSONObject is_success_data_json = JSON
                        .parseObject(json);
                String is_success = is_success_data_json.getString("code");
                if (is_success.equals("1000")) {
                    Log.i("ANR", "数据正确");
                    Log.i("ANR", "page=>"+page);
                    JSONObject group_data_json = JSON
                            .parseObject(is_success_data_json
                                    .getString("content"));
                    List<ActivtiesBean> listactivity = new ArrayList<>();
                    JSONArray programs_arry = group_data_json
                            .getJSONArray("topics");
                    if (programs_arry != null) {
                        for (int i = 0; i < programs_arry.size(); i++) {
                            JSONObject program_data = programs_arry
                                    .getJSONObject(i);

                            ActivtiesBean activity = new ActivtiesBean();
                            activity.setAcJoinCount(program_data
                                    .getString("acJoinCount"));
                            activity.setActivityID(program_data
                                    .getString("activityID"));
                            activity.setActivityTitle(program_data
                                    .getString("activityTitle"));
                            activity.setActivityContent(program_data
                                    .getString("activityContent"));
                            activity.setActivityTime(program_data
                                    .getString("activityTime"));
                            activity.setAcLikeCount(program_data
                                    .getString("acLikeCount"));

                            activity.setuHasLike(program_data
                                    .getString("uHasLike"));
                            activity.setActivityMark(program_data
                                    .getString("activityMark"));
                            activity.setActivityExt(program_data
                                    .getString("activityExt"));
                            activity.setActivityStatus(program_data
                                    .getString("activityStatus"));
                            activity.setActivityGroup(program_data
                                    .getString("activityGroup"));
                            JSONArray image_programs_arry = program_data
                                    .getJSONArray("activityImages");
                            if (image_programs_arry != null) {
                                for (int j = 0; j < image_programs_arry.size(); j++) {
                                    // Image names become full URLs and are added in array order.
                                    activity.setaddActivityImages(
                                            "http://img.example:4869/" + image_programs_arry.getString(j));
                                }
                            }
                            // The nested user object is read as a string and then parsed again.
                            String struser = program_data.getString("user");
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
                        // mhandler ignores the what value. This message is sent only when the
                        // response contains a topics array; it carries the page's topics and
                        // the list they were asked for.
                        mhandler.obtainMessage(1000, Pair.create(list, listactivity)).sendToTarget();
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
                    run.run();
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
     * mhandler build a fresh adapter whose type matches the new feed. An unknown code still clears
     * this state but loads nothing.
     */
    private Handler mHandler = new Handler() {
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
    Handler mhandler = new Handler() {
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
                adapter.setmHandler(mHandler);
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
    private Handler handler = new Handler() {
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
        handler.sendMessageDelayed(msg, 2000);

    }

    @Override
    public void onLoadMore() {
        Message msg = Message.obtain();
        msg.what = LOADMOREING;
        handler.sendMessageDelayed(msg, 2000);
    }
}
