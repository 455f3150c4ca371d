/*
 * Loads and shows the topic list for the user whose uID arrives in the launching intent. onCreate
 * builds the image display options, binds the views, then calls getdata, which posts a request
 * and, in its success callback, turns each entry of content.topics into an ActivtiesBean with its
 * user and image URLs. The kept beans go to an ActivityListAdapter along with the saved tag and
 * group lists, and tapping a row opens TopicDetails for that topic. When no entry is kept, the
 * remind text is shown instead of a list.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.adapter.ActivityListAdapter;
import com.sy.pet.adapter.DynamicAdapter;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.GroupBean;
import com.sy.pet.databean.RecentinfoBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.SaveData;

import java.util.ArrayList;
import java.util.List;

public class DynamicList extends BaseActivity {

    private final String tag = "DynamicList";

    ListView dymanmiclv;
    DynamicAdapter adapter;
    private ImageView back;
    DisplayImageOptions options;
    private TextView remind;
    List<RecentinfoBean> listrecent;
    private ArrayList<ActivtiesBean> listactivity;

    private String unickname;

    String uID;
    String userImgUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_list);

        // Placeholder, empty-URI and error images for list rows; RGB_565 uses two bytes per pixel
        // instead of four, and results are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transition_in_color)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // initview must run first, because the success callback of getdata writes into dymanmiclv
        // and remind.
        initview();
        getdata();
    }

    private void getdata() {
        // getExtras() is dereferenced directly, so the caller must always put a uID extra in the
        // intent.
        uID = getIntent().getExtras().getString("uID");

        // The body is built by string concatenation: uid is inserted unescaped, and only the first
        // page (page 0) is requested.
        String postjson = "{\"uid\":\"" + uID + "\",\"page\":\"0\", " +
                "\"sendtime\":" + "\"" +
                "2019-10-25 16:31:00"
                + "\"" +
                "  } ";
        // The handler runs on success or failure; only the success path changes the screen, and
        // the failure path only defers to the base handler.
        HttpRequest.HttpPost("dynamic/getdynamiclist", postjson, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                final String result = (String) obj;
                JSONObject is_success_data_json = JSON.parseObject(result);
                // Only a code of "1000" counts as success; with any other code nothing is shown,
                // not even the remind text.
                if (is_success_data_json.getString("code").equals("1000")) {
                    JSONObject group_data_json = JSON.parseObject(is_success_data_json.getString("content"));
                    listactivity = new ArrayList<ActivtiesBean>();


                    // The topics array holds the entries to list; if it is absent, neither the
                    // list nor the remind text appears.
                    JSONArray programs_arry = group_data_json.getJSONArray("topics");


                    if (programs_arry != null) {
                        for (int i = 0; i < programs_arry.size(); i++) {

                            JSONObject program_data = programs_arry.getJSONObject(i);

                            ActivtiesBean activity = new ActivtiesBean();

                            activity.setAcJoinCount(program_data.getString("acJoinCount"));
                            activity.setActivityID(program_data.getString("activityID"));//活动ID
                            activity.setActivityTitle(program_data.getString("activityTitle"));//活动标题
                            activity.setActivityContent(program_data.getString("activityContent"));//活动内容
                            activity.setActivityTime(program_data.getString("activityTime"));//活动时间
                            activity.setAcLikeCount(program_data.getString("acLikeCount"));//喜欢数
                            activity.setuHasLike(program_data.getString("uHasLike"));
                            activity.setActivityMark(program_data.getString("activityMark"));
                            activity.setActivityExt(program_data.getString("activityExt"));
                            activity.setActivityStatus(program_data.getString("activityStatus"));
                            activity.setActivityGroup(program_data.getString("activityGroup"));

                            JSONArray image_programs_arry = program_data.getJSONArray("activityImages");

                            if (image_programs_arry != null) {
                                for (int j = 0; j < image_programs_arry.size(); j++) {
                                    // Each stored image name is prefixed with the image host, so
                                    // two names in activityImages give two full URLs, in server
                                    // order.
                                    activity.setaddActivityImages("http://img.pets.example:4869/" + image_programs_arry.getString(j));//活动图片

                                }
                            }

                            // The nested user object is parsed from its string form; its thumbnail
                            // name gets the same host prefix as the activity images.
                            JSONObject user_data_json = JSON.parseObject(program_data.getString("user"));

                            UserBean user = new UserBean();

                            user.setuID(user_data_json.getString("uID"));
                            user.setUnickname(user_data_json.getString("uNickName"));
                            user.setuSubnail("http://img.pets.example:4869/" + user_data_json.getString("uSubnail"));

                            activity.setUser(user);

                            // status "9" entries are not listed
                            if (!activity.getActivityStatus().equals("9")) {
                                listactivity.add(activity);
                            }

                        }

                        // Emptiness is tested after filtering, so a non-empty topics array whose
                        // entries all have status "9" still shows the remind text.
                        if (listactivity.size() > 0) {

                            // A local adapter is built here; the adapter field of the activity is
                            // not assigned by this code.
                            ActivityListAdapter adapter = new ActivityListAdapter(DynamicList.this, imageLoader, options);

                            adapter.setlistactivity(listactivity);

                            // Tag and group lists come from locally saved data and are handed to
                            // the adapter together with the topics.
                            List<TopicTagBean> listtag = SaveData.getlistactlabel(DynamicList.this);
                            List<GroupBean> listgroup = SaveData.getlistactgroup(DynamicList.this);

                            adapter.setlisttag(listtag);
                            adapter.setlistgroup(listgroup);

                            dymanmiclv.setAdapter(adapter);
                            dymanmiclv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(DynamicList.this, TopicDetails.class);
                                    // Row positions match listactivity indexes because the adapter
                                    // was given this same filtered list; a tap on row 2 opens the
                                    // third kept topic, not the third server entry.
                                    intent.putExtra("aID", listactivity.get(position).getActivityID());


                                    startActivity(intent);

                                }
                            });
                        } else {
                            remind.setVisibility(View.VISIBLE);

                        }
                    }
                }

            }

            @Override
            public void onFailure(Object obj) {

                super.onFailure(obj);
            }

        }, DynamicList.this);


    }

    /**
     * Binds row taps for a listrecent list: an entry with infoType "0" opens its single image, and
     * any other type opens Personalpap for that entry.
     */
    private void setListener(ListView listview) {

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A one-item URL list with pagenumber 0 makes ImagePagerActivity open on that
                // image with the counter showing 1/1.
                if (listrecent.get(position).getInfoType().equals("0")) {
                    ArrayList<String> listimgurl = new ArrayList<String>();
                    listimgurl.add(listrecent.get(position).getInfoImg());

                    Intent imgpage = new Intent(DynamicList.this,
                            ImagePagerActivity.class);
                    imgpage.putStringArrayListExtra("userimg", listimgurl);
                    imgpage.putExtra("pagenumber", 0);
                    startActivity(imgpage);
                } else {
                    // Passes the entry's ID plus its activity ID and title as extras.
                    Intent PersonalpapI = new Intent(DynamicList.this,
                            Personalpap.class);
                    PersonalpapI.putExtra("ID", listrecent.get(position).getID());
                    PersonalpapI.putExtra("activityID",
                            listrecent.get(position).getInfoAid());
                    PersonalpapI.putExtra("activityname",
                            listrecent.get(position).getInfoTitle());
                    startActivity(PersonalpapI);
                }
            }
        });
    }

    /**
     * Finds the list and the remind text and makes the back icon close this screen.
     */
    private void initview() {
        remind = (TextView) findViewById(R.id.remind);

        dymanmiclv = (ListView) findViewById(R.id.dymanmiclv);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
