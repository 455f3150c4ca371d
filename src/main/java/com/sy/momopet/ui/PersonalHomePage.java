/*
 * Shows a user's profile page: nickname, age, sex badge, constellation, signature, photo album
 * grid, pet list and latest activity. Every onResume calls getData, which takes the profile id
 * from the intent and otherwise falls back to the logged-in user. When online, it fires separate
 * POSTs for the latest activity, the user detail and the album. The pet list is requested only
 * inside the user-detail success callback, so the parsed UserBean can be handed to isaddpet. When
 * offline, only the logged-in user's own page is filled, from cached data. Whether uID equals the
 * logged-in id decides edit visibility, the back/settings button and whether pet rows react to
 * taps.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sy.pet.adapter.HeadportraitgridAdapter;
import com.sy.pet.adapter.PetInfoListAdapter;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.databean.PetBean;
import com.sy.pet.databean.PetTypeBean;
import com.sy.pet.databean.RecentinfoBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.util.Common;
import com.sy.pet.util.ConstellationUtil;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StreamTools;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.MyGridView;
import com.sy.pet.widget.MyListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class PersonalHomePage extends BaseActivity implements View.OnClickListener {
	TextView activitytitle;

	ImageView setup;
	TextView age;
	ImageView sex;
	TextView constellation;
	TextView isignature, bq1;
	TextView dynamiccontent, dtitle, dtime;
	RelativeLayout updateuserinfo, dynamiclayout; 
	TextView edit;
	MyListView petinfolv;
	MyGridView headportraitgrid;
	private HeadportraitgridAdapter adapter;
	private PetInfoListAdapter petInfoListAdapter;
	/**
	 * Album image names as returned by the server, without host prefix; the grid click handler and
	 * the edit screen both read this list, and it stays null until the album response arrives or
	 * the offline cache is read.
	 */
	ArrayList<String> listimgurl; 
	/**
	 * Starts empty; replaced wholesale by the pet-list callback or the offline cache, and may end
	 * with a null entry that the item click handler treats as having no pet.
	 */
	List<PetBean> listpet = new ArrayList<PetBean>();
	List<PetTypeBean> listpettype;
	List<RecentinfoBean> listRecentinfo;
	List<UserBean> listuser; 
	/**
	 * Id of the profile being shown; compared against LoginUtil.getUserId throughout to tell the
	 * own page from someone else's.
	 */
	String uID;
	private   ImageView dimg;
	/**
	 * Filled from uCreateTime in the user-detail callback and used by getLatestDynamic as the join
	 * date when there is no regular activity; stays empty until that callback runs.
	 */
	private   String createtime = "";
	LinearLayout sexLayout; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalhomepage);
		initView();
 
		// Built here, before onResume triggers getData, because the album callbacks and userphoto
		// pass these options to HeadportraitgridAdapter.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transition_in_color)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.loadfigureand)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Pet type definitions come from a bundled asset; if parsing throws, listpettype stays
		// null and is still passed to the pet adapter.
		InputStream in = StreamTools.stringToInputStream(Common.readAssetsTXT(this, "types.xml"));
		try {
			listpettype = Utils.domXmlPetType(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so coming back from the edit or settings screens reloads the
			// whole page.
			getData(); 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
	}
	private void initView() {
		bq1 = (TextView) findViewById(R.id.bq1);
		dynamiclayout = (RelativeLayout) findViewById(R.id.dynamiclayout);
		dynamiclayout.setOnClickListener(this);

		activitytitle =  (TextView) findViewById(R.id.activitytitle);
		updateuserinfo =    (RelativeLayout) findViewById(R.id.updateuserinfo);
		updateuserinfo.setOnClickListener(this);

		setup =  (ImageView) findViewById(R.id.setup);

		age =   (TextView) findViewById(R.id.age);
		sex =    (ImageView) findViewById(R.id.sex);
		sexLayout = (LinearLayout) findViewById(R.id.sexlayout);
		constellation =  (TextView) findViewById(R.id.constellation);
		isignature =  (TextView) findViewById(R.id.isignature); 

		dtitle = (TextView) findViewById(R.id.dtitle); 
		dtime = (TextView) findViewById(R.id.dtime);
		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(this); 

		dimg =   (ImageView)  findViewById(R.id.dimg);  

		headportraitgrid =   (MyGridView) findViewById(R.id.headportraitgrid);
		petinfolv =   (MyListView ) findViewById(R.id.petinfolv);

		setup.setOnClickListener(this);
		headportraitgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the pager at the tapped index; each stored image name gets the image host
				// prefix so the pager receives full URLs, in the same order as the grid.
				Intent imgpage = new Intent(PersonalHomePage.this, ImagePagerActivity.class);
				ArrayList<String> lsturl = new ArrayList<String>();
				for (String imgurl : listimgurl) {
					lsturl.add("http://img.app.example:4869/" + imgurl);
				}
				imgpage.putStringArrayListExtra("userimg", lsturl);
				imgpage.putExtra("pagenumber", position);
				startActivity(imgpage);
			}
		});
	}

	/**
	 * 添加个人信息
	 */
	private void adduserview(UserBean userinfo) {

		activitytitle.setText(userinfo.getUnickname());
		// Age defaults to 0 and stays 0 if DateUtil.getAge throws for a missing or malformed
		// birthday.
		int age = 0;
		try {
			age = DateUtil.getAge(userinfo.getUbirthday());
		} catch (Exception e) {
		}
		// Only a sex value of exactly "1" picks the female badge; any other value, including null,
		// falls to the male one.
		if ("1".equals(userinfo.getUsex())) {
			sexLayout.setBackgroundResource(R.drawable.sex_girl);
			this.sex.setImageResource(R.drawable.ic_user_famale);
		} else {
			sexLayout.setBackgroundResource(R.drawable.sex_boy);
			this.sex.setImageResource(R.drawable.ic_user_male);
		}
		this.age.setText(age + "");
		// Only the part of the birthday before the first space is passed on, so a "date time"
		// string yields just its date part.
		constellation.setText(ConstellationUtil.calculateConstellation((userinfo.getUbirthday().split(" ")[0])));
		isignature.setText(userinfo.getUdesc());
	}

	/**
	 * 是否添加宠物
	 */
	private void isaddpet(UserBean userinfo) {
		// On the own page the pet rows become clickable and a null placeholder is appended; the
		// guard keeps a second null from being added when the list already ends with one.
		if (uID.equals(LoginUtil.getUserId(this))) {
			setListener(petinfolv);
			if(listpet.size()>0){
				if( listpet.get(listpet.size()-1)!=null){
					listpet.add(null);
				}
			}else{
				listpet.add(null);//当listpet为空时
			}
			
			// Stores the freshly fetched user as the logged-in user, so the offline branch of
			// getData can later rebuild this page.
			LoginUtil.setUser(this, userinfo);
			// The adapter flag is false for the own page and true for other users; isaddpet must
			// run before petlist because petlist uses this adapter.
			petInfoListAdapter = new PetInfoListAdapter(PersonalHomePage.this, false);
		} else {
			petInfoListAdapter = new PetInfoListAdapter(PersonalHomePage.this, true);
		}
	}

	/**
	 * 個人寵物
	 */
	private void petlist() { 
		// With an empty list no adapter is set; on another user's page the pet section label is
		// hidden, but the own page never reaches this branch because isaddpet added a placeholder.
		if (listpet != null) {
			if (listpet.size() > 0) {  
				petInfoListAdapter.setaddListpetinfo(listpet, listpettype);
				petinfolv.setAdapter(petInfoListAdapter);
			} else {
				//非本人且没有宠物时隐藏
				if (!uID.equals(LoginUtil.getUserId(this))) {
					bq1.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 获取数据
	 * 
	 * @throws Exception
	 */
	private void getData() throws Exception {
		// The logged-in id is the default; if the intent has no extras the lookup throws, the
		// exception is swallowed and the default stays.
		uID = LoginUtil.getUserId(this);
		try {
			uID = getIntent().getExtras().getString("uID");
		} catch (Exception e) {

		}
		// Viewing someone else hides the edit button and turns the settings icon into a back
		// button, which onClick then handles by finishing.
		if (!uID.equals(LoginUtil.getUserId(this))) {
			edit.setVisibility(View.GONE);
			setup.setImageResource(R.drawable.pet_back);
		}
		if (Utils.isNetworkAvailable(this)) { // 判斷網絡的狀態是否為連接狀態
			getLatestDynamic();
			// The body is built by string concatenation with uID inserted verbatim, and the same
			// body is reused for the pet-list request below.
			final String readuseinfo = "{\"uid\":\"" + uID + "\",  \"sendtime\":\"2014-10-25 16:31:00\"  }  ";
			HttpRequest.HttpPost("user/getuserdetail", readuseinfo, new GetDataHandler() {
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					String jsonResponse = (String) obj;
					JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
					String response_code = is_success_data_json.getString("code");
					// Only a response code of "1000" is processed; any other code, and onFailure,
					// leave the page fields unchanged.
					if (response_code.equals("1000")) {
						String content = is_success_data_json.getString("content");
						JSONObject personal_data_json = JSON.parseObject(content);
						final UserBean user = new UserBean();
						user.setuID(personal_data_json.getString("uID"));
						user.setUbirthday(personal_data_json.getString("uBirthDay"));
						user.setDistance(personal_data_json.getString("udistinct"));
						user.setuCityID(personal_data_json.getString("uCityID"));
						user.setUname(personal_data_json.getString("uName"));
						user.setUdesc(personal_data_json.getString("uDesc"));
						user.setUemail(personal_data_json.getString("uEmail"));
						user.setUnickname(personal_data_json.getString("uNickName"));
						user.setuCreateTime(personal_data_json.getString("uCreateTime"));
						// Saved to a field so the latest-activity callback can show the join date
						// when there is no regular activity.
						createtime = personal_data_json.getString("uCreateTime");
						user.setUpassword(personal_data_json.getString("uPassword"));
						user.setUsex(personal_data_json.getString("uSex"));
						user.setUsourceid(personal_data_json.getString("uSourceID"));
						user.setUstatus(personal_data_json.getString("uStatus"));
						user.setuSubnail(personal_data_json.getString("uSubnail"));
						user.setUtalen(personal_data_json.getString("uTalen"));
						user.setUtelnum(personal_data_json.getString("uTelNum"));
						user.setUtype(personal_data_json.getString("uType"));
						user.setUupdatetime(personal_data_json.getString("uUpdateTime"));
						if (uID.equals(LoginUtil.getUserId(PersonalHomePage.this))) {
							LoginUtil.setUser(PersonalHomePage.this, user);
						}
						adduserview(user);

						// Chained inside the user-detail success so the pet list is fetched only
						// once the user is known; it reuses readuseinfo for the same uID.
						HttpRequest.HttpPost("user/getuserpetlist", readuseinfo, new GetDataHandler() {
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								String jsonResponse = (String) obj;
								JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
								String response_code = is_success_data_json.getString("code");
								if (response_code.equals("1000")) {
									JSONArray programs_arry = is_success_data_json.getJSONArray("content");
									// A fresh list replaces the old one, dropping any placeholder
									// added on an earlier resume.
									listpet = new ArrayList<PetBean>();
									if (programs_arry != null) {
										for (int i = 0; i < programs_arry.size(); i++) {
											JSONObject program_data = programs_arry.getJSONObject(i);
											PetBean petbean = new PetBean();
											petbean.setPetbirth(program_data.getString("petBirth"));
											petbean.setPetdesc(program_data.getString("petDesc"));
											petbean.setPetid(program_data.getString("petID"));
											petbean.setUserid(program_data.getString("userID"));
											petbean.setPetimg(program_data.getString("petImg"));
											petbean.setPetname(program_data.getString("petName"));
											petbean.setPetsex(program_data.getString("petSex"));
											petbean.setPettype(program_data.getString("petType"));
											petbean.setPupdatetime(program_data.getString("pUpdateTime"));
											listpet.add(petbean);
											// The cached pet list is rewritten after every parsed
											// pet, so at the end the cache holds the full list.
											if (uID.equals(LoginUtil.getUserId(PersonalHomePage.this))) {
												LoginUtil.setListPet(PersonalHomePage.this, listpet);
											}
										}
									}
								} else if ("2007".equals(is_success_data_json.getString("code"))) {

								}
								// Runs for every response code, so even a non-"1000" answer still
								// builds the adapter and shows the placeholder row on the own
								// page.
								isaddpet(user);
								petlist();
							}

							@Override
							public void onFailure(Object obj) {
								super.onFailure(obj);

							}
						}, PersonalHomePage.this);
					}
				}

				@Override
				public void onFailure(Object obj) {
					super.onFailure(obj);

				}
			}, this);

			// 獲取用戶的相冊
			String imgjson = "{ \"uid\":\"" + uID + "\"," + "\"sendtime\":\"2014-10-25 16:31:00\"" + "}";
			HttpRequest.HttpPost("user/getuseralbum", imgjson, new GetDataHandler() {

				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					String photojson = (String) obj;
					JSONObject is_success_data_json = JSON.parseObject(photojson);
					String response_code = is_success_data_json.getString("code");
					if (response_code.equals("1000")) {
						String content = is_success_data_json.getString("content");
						JSONObject photo_data_json = JSON.parseObject(content);
						listimgurl = new ArrayList<String>();
						String photos = "";
						// Checks the eight album slots uImage00 to uImage07 in order and keeps
						// only values that are neither "" nor a single space. If slots 0 and 2
						// hold a.jpg and b.jpg, listimgurl becomes [a.jpg, b.jpg] and photos
						// becomes "a.jpg,b.jpg,".
						for (int slot = 0; slot < 8; slot++) {
							if (!photo_data_json.getString("uImage0" + slot).equals("")
									&& !photo_data_json.getString("uImage0" + slot).equals(" ")) {
								listimgurl.add(photo_data_json.getString("uImage0" + slot));
								photos = photos + photo_data_json.getString("uImage0" + slot) + ",";
							}

						}
						// Only the own album is cached as a comma-joined string, read back by
						// SaveData.getUserPhotos when offline.
						if (uID.equals(LoginUtil.getUserId(PersonalHomePage.this))) {
							SaveData.setUserPhotos(PersonalHomePage.this, photos);
						}
						adapter = new HeadportraitgridAdapter(PersonalHomePage.this, imageLoader, options);
						adapter.setListdata(listimgurl);
						headportraitgrid.setAdapter(adapter);
					}
				}

				@Override
				public void onFailure(Object obj) {
					super.onFailure(obj);
				}
			}, this);

		} else {
			// Offline, another user's page gets no data at all; the own page is rebuilt from the
			// user, pets, photos and recent info saved by earlier online loads.
			if (uID.equals(LoginUtil.getUserId(this))) {
				List<String> listphoto = SaveData.getUserPhotos(this);
				listimgurl = new ArrayList<String>(listphoto);
				RecentinfoBean recentinfo = SaveData.getUserRecentinfo(this);
				UserBean user = LoginUtil.getUser(this);
				// The cached pet list may be absent, so it is replaced with an empty list before
				// petListview appends the placeholder.
				listpet = LoginUtil.getlistPet(this);
				if (listpet == null) {
					listpet = new ArrayList<PetBean>();
				}
				userinfo(user, listpet);
				petListview(listpet, user);
				dynamicView(recentinfo);
				userphoto(listphoto);
			}
		}
	}

	/**
	 * 宠物列表点击事件
	 * 
	 * @param listView
	 */
	private void setListener(final ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a real pet sends its fields as an ordered string list, ending with the
				// current list size. A tap on the null placeholder starts ModifyPetInfo with no
				// petinfo extra.
				Intent modifyPetInfoI = new Intent(PersonalHomePage.this, ModifyPetInfo.class);
				if (listpet.get(position) != null) {
					PetBean p = listpet.get(position);
					ArrayList<String> petinfo = new ArrayList<String>();
					petinfo.add(p.getPetname());
					petinfo.add(p.getPetimg());
					petinfo.add(p.getPetbirth());
					petinfo.add(p.getPetsex());
					petinfo.add(p.getPettype());
					petinfo.add(p.getPetid());
					petinfo.add(p.getUserid());
					petinfo.add(p.getPupdatetime());
					petinfo.add(p.getPetdesc());
					// The size counts the placeholder too, so two pets plus the placeholder send
					// "3".
					petinfo.add(listpet.size() + "");
					modifyPetInfoI.putStringArrayListExtra("petinfo", petinfo);
				}
				startActivity(modifyPetInfoI);
			}
		});
	}

	/**
	 * 用戶個人信息
	 * 
	 * @param userinfo
	 * @param listpet
	 */
	public void userinfo(UserBean userinfo, List<PetBean> listpet) {
		if (userinfo != null) {
			if (listpet != null) {
				// Offline only: attaches the cached pets to the user before the same header fields
				// as adduserview are filled.
				userinfo.setListpet(listpet);
			}

			activitytitle.setText(userinfo.getUnickname());
			int age = 0;
			try {
				age = DateUtil.getAge(userinfo.getUbirthday());
			} catch (Exception e) {
			}
			if ("1".equals(userinfo.getUsex())) {
				sexLayout.setBackgroundResource(R.drawable.sex_girl);
				this.sex.setImageResource(R.drawable.ic_user_famale);
			} else {
				sexLayout.setBackgroundResource(R.drawable.sex_boy);
				this.sex.setImageResource(R.drawable.ic_user_male);
			}
			this.age.setText(age + "");
			constellation.setText(ConstellationUtil.calculateConstellation((userinfo.getUbirthday().split(" ")[0])));
			isignature.setText(userinfo.getUdesc());
		}
	}

	/**
	 * 宠物列表
	 */
	public void petListview(List<PetBean> listpet, UserBean user) {
		if (uID.equals(LoginUtil.getUserId(this))) {
			setListener(petinfolv);
			// Unlike isaddpet, this appends the placeholder without checking for an existing one;
			// it is called once per offline load on a freshly read list.
			listpet.add(null);
			LoginUtil.setUser(this, user);
			petInfoListAdapter = new PetInfoListAdapter(PersonalHomePage.this, false);
		} else {
			petInfoListAdapter = new PetInfoListAdapter(PersonalHomePage.this, true); 
		}
		// Same display rule as petlist: an adapter is set only for a non-empty list, otherwise the
		// section label is hidden on another user's page.
		if (listpet != null) {
			if (listpet.size() > 0) {  
				petInfoListAdapter.setaddListpetinfo(listpet, listpettype);
				petinfolv.setAdapter(petInfoListAdapter);
			} else {
				if (!uID.equals(LoginUtil.getUserId(this))) {
					bq1.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 用戶相冊
	 * 
	 * @param listphoto
	 */
	public void userphoto(List<String> listphoto) {
		// Used offline with the cached photo names; the adapter gets the same imageLoader and
		// options as the online album path.
		adapter = new HeadportraitgridAdapter(PersonalHomePage.this, imageLoader, options);
		adapter.setListdata(listphoto);
		headportraitgrid.setAdapter(adapter);
	}

	/**
	 * 動態
	 * 
	 * @param recentinfo
	 */
	public void dynamicView(RecentinfoBean recentinfo) {
		// A non-empty title is wrapped in # marks, otherwise a fixed no-activity text is shown.
		if (Utils.notEmpty(recentinfo.getInfoTitle())) {
			dtitle.setText("#" + recentinfo.getInfoTitle() + "#");
		} else {
			dtitle.setText("没有动态");
		}
		// The time label shows the elapsed time computed by DateUtil from the cached info time.
		dtime.setText(DateUtil.elapsedTime(recentinfo.getInfoTime()));

		FakeBean bean = new FakeBean();
		bean.setId(dimg.getId());
		bean.setName("dimg_" + recentinfo.getInfoImg());
		bean.setImg_url("http://img.app.example:4869/" + recentinfo.getInfoImg());
		// The image is loaded into dimg only when AsyncImageLoader allows it; the bean id ties the
		// request to dimg.
		if (Utils.notEmpty(bean.getImg_url()) && AsyncImageLoader.getInstance(PersonalHomePage.this).allow) {
			AsyncImageLoader.getInstance(PersonalHomePage.this).displayBitmap(dimg, bean);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup:
			// On someone else's page this button acts as back; on the own page it opens settings.
			if (!uID.equals(LoginUtil.getUserId(this))) {
				finish();
			} else {
				Intent setupI = new Intent(PersonalHomePage.this, SetUp.class);
				startActivity(setupI);
			}
			break;
		case R.id.edit:
			Intent modifyUserInfoI = new Intent(PersonalHomePage.this, ModifyUserInfo.class);
			// The edit screen receives the raw album names, which may be null if the album has not
			// loaded yet.
			modifyUserInfoI.putStringArrayListExtra("userimg", listimgurl);
			modifyUserInfoI.putExtra("uID", uID);
			startActivity(modifyUserInfoI);
			break; 
		case R.id.dynamiclayout: 
			Intent dynamicI = new Intent(PersonalHomePage.this, DynamicList.class);
			dynamicI.putExtra("uID", uID);
			startActivity(dynamicI);
			break; 
		default:
			break;
		}
	}

	/**
	 * 獲取動態
	 */
	private void getLatestDynamic() {
		// Requests only the first page of the user's activity list; just its first entry is used.
		String postjson = "{\"uid\":\""+uID+"\"," + "\"page\":\"0\", \"sendtime\":\"2019-10-25 16:31:00\"  } ";
		HttpRequest.HttpPost("dynamic/getdynamiclist", postjson, new GetDataHandler() {

			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				String jsonResponse = (String) obj; 
				JSONObject is_success_data_json = JSON.parseObject(jsonResponse);
				String response_code = is_success_data_json.getString("code");
				// Only a "1000" response updates the activity area; other codes and failures keep
				// whatever it already shows.
				if (response_code.equals("1000")) { 
					JSONObject group_data_json = JSON.parseObject(is_success_data_json.getString("content"));
					ArrayList<ActivtiesBean> listactivity = new ArrayList<ActivtiesBean>();
					// Each topic is parsed into an ActivtiesBean with its image names and author
					// given the image host prefix, although only the first topic's fields are
					// shown.
					JSONArray programs_arry = group_data_json.getJSONArray("topics");
					if (programs_arry != null) {
						for (int i = 0; i < programs_arry.size(); i++) {
							JSONObject program_data = programs_arry.getJSONObject(i);
							ActivtiesBean activity = new ActivtiesBean();
							activity.setAcJoinCount(program_data.getString("acJoinCount"));
							activity.setActivityID(program_data.getString("activityID"));
							activity.setActivityTitle(program_data.getString("activityTitle"));
							activity.setActivityContent(program_data.getString("activityContent"));
							activity.setActivityTime(program_data.getString("activityTime"));
							activity.setAcLikeCount(program_data.getString("acLikeCount"));
							activity.setuHasLike(program_data.getString("uHasLike"));
							activity.setActivityMark(program_data.getString("activityMark"));
							activity.setActivityExt(program_data.getString("activityExt"));
							activity.setActivityStatus(program_data.getString("activityStatus"));
							activity.setActivityGroup(program_data.getString("activityGroup"));
							JSONArray image_programs_arry = program_data.getJSONArray("activityImages");
							if (image_programs_arry != null) {
								for (int j = 0; j < image_programs_arry.size(); j++) {
									activity.setaddActivityImages("http://img.app.example:4869/" + image_programs_arry.getString(j));
								}
							}
							String struser = program_data.getString("user");
							JSONObject user_data_json = JSON.parseObject(struser);
							UserBean user = new UserBean();
							user.setuID(user_data_json.getString("uID"));
							user.setUnickname(user_data_json.getString("uNickName"));
							user.setuSubnail("http://img.app.example:4869/" + user_data_json.getString("uSubnail"));
							activity.setUser(user);
							listactivity.add(activity);
						}
						if(listactivity!=null){
							if(listactivity.size()>0){
								// An activity status of "9" on the first entry shows the logo, a
								// join text and the date part of createtime, then returns without
								// reading the other fields.
								if(listactivity.get(0).getActivityStatus().equals("9")){
									//用戶的创建時間
									dimg.setImageResource(R.drawable.logo_150); 
									dtitle.setText("加入摸摸宠物");
									dtime.setText(createtime.split(" ")[0]);
									return;
								}else{
									// Title wins over content; if both are empty the previous
									// dtitle text stays.
									if (Utils.notEmpty(listactivity.get(0).getActivityTitle())) {
										dtitle.setText(listactivity.get(0).getActivityTitle());
									} else if ( Utils.notEmpty( listactivity.get(0).getActivityContent())) {
										dtitle.setText(listactivity.get(0).getActivityContent());
									}
									dtime.setText(DateUtil.elapsedTime(listactivity.get(0).getActivityTime()));  
									// With at least one image, a non-empty first image URL is
									// loaded asynchronously into dimg, otherwise the logo is
									// shown. With no images, the logo is used as well.
									if(listactivity.get(0).getActivityImages().size()>0){
										if (Utils.notEmpty(listactivity.get(0).getActivityImages().get(0))) {
											FakeBean bean = new FakeBean();
											bean.setId(dimg.getId());
											bean.setName("dimg_" + listactivity.get(0).getActivityID());
											bean.setImg_url(listactivity.get(0).getActivityImages().get(0));
											if (Utils.notEmpty(bean.getImg_url()) && AsyncImageLoader.getInstance(PersonalHomePage.this).allow) {
												AsyncImageLoader.getInstance(PersonalHomePage.this).displayBitmap(dimg, bean);
											}
										} else {
											dimg.setImageResource(R.drawable.logo_150);
										}
										if (Utils.notEmpty(listactivity.get(0).getActivityTitle())) {
											dtitle.setText(listactivity.get(0).getActivityTitle());
										} else if ( Utils.notEmpty( listactivity.get(0).getActivityContent())) {
											dtitle.setText(listactivity.get(0).getActivityContent());
										}
									}else{
										dimg.setImageResource(R.drawable.logo_150); 
									}
								}
							}else{
								// An empty topics array is treated like the join entry: logo, join
								// text and the date part of createtime.
								dimg.setImageResource(R.drawable.logo_150); 
								dtime.setText(createtime.split(" ")[0]); 
								dtitle.setText("加入摸摸宠物");
							}
						} 
					}
				}
			}

			@Override
			public void onFailure(Object obj) {
				super.onFailure(obj);

			}
		}, PersonalHomePage.this);
	}
}
