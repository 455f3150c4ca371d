/*
 * Backs a community feed list. Row 0 is a header with three tab labels, up to three featured
 * entries from listessence, and a horizontal strip of groups from listgroup; every later row shows
 * one entry of listactivity. The list setters must be called before the list is drawn: getCount
 * reads listactivity, the header reads listessence and listgroup, and each activity row reads
 * listtag and listgroup to build its tag line. A tab click recolours the tabs and sends message 0,
 * 1 or 2 to the handler given through setmHandler(). A like click changes the bean and the row at
 * once, then posts to the server. If the reply code is not "1000", setlike() flips the like flag
 * and icon again.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sy.momopet.ui.ActivityList2;
import com.sy.momopet.ui.ImagePagerActivity;
import com.sy.momopet.ui.PopupWindowShow;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TopicDetails;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.EssenceBean;
import com.sy.pet.databean.GroupBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.databean.TopicTagBean;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {
	private ImageLoader imageLoader;// 图片下载器
	private DisplayImageOptions options;// 图片配置
	private Context mContext;
	/**
	 * Featured entries for the header. Only indices 0 to 2 are shown, and openEssenceTopic() looks
	 * up the same indices when a slot is clicked.
	 */
	List<EssenceBean> listessence;
	private List<ActivtiesBean> listactivity;
	List<TopicTagBean> listtag;
	List<GroupBean> listgroup;
	/**
	 * Receives the tab choice as an empty message whose what is 0, 1 or 2. It must be set before a
	 * tab is clicked, because the click listeners use it without a null check.
	 */
	private Handler mhandler;
	/**
	 * Chooses which header tab is highlighted when the header is bound: 0 is newreply, 1 is
	 * featuredcontent, 2 is newissue. Any other value leaves all three in the normal colour.
	 */
	private int type;
	final int TYPE_POSTION = 0;

	/**
	 * Sets up the shared ImageLoader singleton with a default configuration, but rows draw their
	 * images with the imageLoader passed in. It also works out the image sizes from the saved
	 * screen metrics. For example, with width 1080 and density 3, image1width is (1080 - 60) * 2 /
	 * 3 = 680, image2width is (1080 - 90) / 3 = 330, left is 15, httpwidth1 is 1020 and httpwidth2
	 * is 990.
	 */
	public CommunityAdapter(Context mContext, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.mContext = mContext;
		this.imageLoader = imageLoader;
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mContext);
		ImageLoader.getInstance().init(config);
		this.options = options;
		ScreenInformationBean screenInfo = SaveData
				.getScreenInformation(mContext);
		int width = screenInfo.getWidthScreen();
		float density = screenInfo.getDensityScreen();
		image1width = (int) (((width - 20 * density) * 2) / 3);
		image2width = (int) (((width - 30 * density) * 1) / 3);
		left = (int) (5 * density);
		httpwidth1 = (int) (width - 20 * density);
		httpwidth2 = (int) (width - 30 * density);
	}

	public void settype(int type) {
		this.type = type;
	}

	public void setmHandler(Handler handler) {
		this.mhandler = handler;
	}

	public void setlistessence(List<EssenceBean> li) {
		listessence = li;
	}

	public void setlistactivity(List<ActivtiesBean> list) {
		listactivity = list;
	}
	
	public List<ActivtiesBean> getlistactivity(){
		return listactivity;
	}
	
	public void setlisttag(List<TopicTagBean> list) {
		listtag = list;
	}

	public void setlistgroup(List<GroupBean> list) {
		listgroup = list;
	}

	@Override
	public int getCount() {
		// Row 0 is always the header, so the count is one more than the activity list. Rows 1 and
		// up map to listactivity index position - 1, as the call to bindTopic() below shows.
		return listactivity.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return listactivity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("ANR", "ITEM开始" + position);
		ViewHolder viewholder = null;
		ViewHolder_Top viewholder_top = null;
		// A recycled view is reused only if it is a LinearLayout. Its tag is read as the header
		// holder at position 0 and as a row holder at any other position, so the holder kind
		// depends only on the position being bound.
		if (convertView != null && convertView instanceof LinearLayout) {
			if (position == 0) {
				viewholder_top = (ViewHolder_Top) convertView.getTag();
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
		} else {
			switch (position) {
			// 话题
			case 0:
				// Inflated with a null parent, so the root's layout params from the XML are not
				// applied against the list.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_communitytop_item, null);
				viewholder_top = new ViewHolder_Top();
				viewholder_top.activtylist = convertView
						.findViewById(R.id.activtylist);
				viewholder_top.acttitle1 = convertView
						.findViewById(R.id.acttitle1);
				viewholder_top.acttitle2 = convertView
						.findViewById(R.id.acttitle2);
				viewholder_top.acttitle3 = convertView
						.findViewById(R.id.acttitle3);
				viewholder_top.label1 = convertView
						.findViewById(R.id.label1);
				viewholder_top.label2 = convertView
						.findViewById(R.id.label2);
				viewholder_top.label3 = convertView
						.findViewById(R.id.label3);
				viewholder_top.layout1 = convertView
						.findViewById(R.id.layout1);
				viewholder_top.layout2 = convertView
						.findViewById(R.id.layout2);
				viewholder_top.layout3 = convertView
						.findViewById(R.id.layout3);
				viewholder_top.newissue = convertView
						.findViewById(R.id.newissue);
				viewholder_top.newreply = convertView
						.findViewById(R.id.newreply);
				viewholder_top.featuredcontent = convertView
						.findViewById(R.id.featuredcontent);

				viewholder_top.view2 = convertView.findViewById(R.id.view2);
				viewholder_top.view3 = convertView.findViewById(R.id.view3);
				convertView.setTag(viewholder_top);
				break;
			// 活动布局
			default:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_communitydetails_item, null);
				viewholder = new ViewHolder();
				viewholder.headimg = convertView
						.findViewById(R.id.headimg);
				viewholder.image3 = convertView
						.findViewById(R.id.image3);
				viewholder.image1 = convertView
						.findViewById(R.id.image1);
				viewholder.image2 = convertView
						.findViewById(R.id.image2);
				viewholder.nickname = convertView
						.findViewById(R.id.nickname);
				viewholder.content = convertView
						.findViewById(R.id.context);
				viewholder.timedifference = convertView
						.findViewById(R.id.timedifference);
				viewholder.praise = convertView
						.findViewById(R.id.praise);
				viewholder.discuss = convertView
						.findViewById(R.id.discuss);
				viewholder.acttitle = convertView
						.findViewById(R.id.acttitle);
				viewholder.countlabel = convertView
						.findViewById(R.id.countlabel);
				viewholder.imageslayout = convertView
						.findViewById(R.id.imageslayout);
				viewholder.titletxt = convertView
						.findViewById(R.id.titletxt);
				viewholder.sift = convertView
						.findViewById(R.id.sift);
				convertView.setTag(viewholder);
				break;
			}
		}

		if (position == 0) {
			bindHeader(viewholder_top, position);
		} else {
			// Shift past the header so that bindTopic() receives an index into listactivity.
			bindTopic(viewholder, position - 1);
		}
		return convertView;
	}

	/**
	 * Opens the topic screen for a featured entry, passing its activity ID as "aID". The position
	 * is an index into listessence, not a list row.
	 */
	private void openEssenceTopic(int position) {
		Intent i = new Intent(mContext, TopicDetails.class);
		i.putExtra("aID", listessence.get(position).getActivityID());
		mContext.startActivity(i);
	}

	/**
	 * Puts all three tabs back to the normal text colour. Each caller then highlights one tab, so
	 * only one tab is highlighted at a time.
	 */
	private void resetTabColors(ViewHolder_Top viewholder_top) {
		viewholder_top.newreply.setTextColor(mContext.getResources().getColor(
				R.color.text_txtcolor));
		viewholder_top.featuredcontent.setTextColor(mContext.getResources()
				.getColor(R.color.text_txtcolor));
		viewholder_top.newissue.setTextColor(mContext.getResources().getColor(
				R.color.text_txtcolor));
	}

	private void bindHeader(final ViewHolder_Top viewholder_top, int position) {
		resetTabColors(viewholder_top);
		switch (type) {
		case 0:
			viewholder_top.newreply.setTextColor(mContext.getResources()
					.getColor(R.color.text_label_txtcolor));

			break;
		case 1:
			viewholder_top.featuredcontent.setTextColor(mContext.getResources()
					.getColor(R.color.text_label_txtcolor));
			break;
		case 2:
			viewholder_top.newissue.setTextColor(mContext.getResources()
					.getColor(R.color.text_label_txtcolor));
			break;
		}
		// Each tab click repeats the highlight logic locally, so the colour changes before the
		// handler reacts. The numbers sent match the meaning of the type values above.
		viewholder_top.featuredcontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabColors(viewholder_top);
				viewholder_top.featuredcontent.setTextColor(mContext
						.getResources().getColor(R.color.text_label_txtcolor));
				mhandler.sendEmptyMessage(1);
			}
		});
		
		viewholder_top.newissue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabColors(viewholder_top);
				viewholder_top.newissue.setTextColor(mContext
						.getResources().getColor(R.color.text_label_txtcolor));
				mhandler.sendEmptyMessage(2);
			}
		});
		
		viewholder_top.newreply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabColors(viewholder_top);
				viewholder_top.newreply.setTextColor(mContext
						.getResources().getColor(R.color.text_label_txtcolor));
				mhandler.sendEmptyMessage(0);
			}
		});

		// Indices 0, 1 and 2 fill slots one, two and three, the entries their clicks open; later
		// entries have no slot.
		for (int i = 0; i < listessence.size(); i++) {
			EssenceBean essbean = listessence.get(i);
			if (i == 0) {
				viewholder_top.layout1.setVisibility(View.VISIBLE);
				viewholder_top.label1.setText(essbean.getActivityExt());
				viewholder_top.acttitle1.setText(essbean.getActivityTitle());
				viewholder_top.layout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openEssenceTopic(0);
					}
				});
			} else if (i == 1) {
				viewholder_top.layout2.setVisibility(View.VISIBLE);
				viewholder_top.label2.setText(essbean.getActivityExt());
				viewholder_top.acttitle2.setText(essbean.getActivityTitle());
				// The separators view2 and view3 are made visible together with slots two and
				// three. A slot with no entry is never touched here, so it keeps whatever
				// visibility it already has.
				viewholder_top.view2.setVisibility(View.VISIBLE);
				viewholder_top.layout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openEssenceTopic(1);

					}
				});
			} else if (i == 2) {
				viewholder_top.view3.setVisibility(View.VISIBLE);
				viewholder_top.layout3.setVisibility(View.VISIBLE);
				viewholder_top.label3.setText(essbean.getActivityExt());
				viewholder_top.acttitle3.setText(essbean.getActivityTitle());
				viewholder_top.layout3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openEssenceTopic(2);

					}
				});
			}
		}
		// A new strip adapter is built on every header bind, and it receives the current
		// listgroup.
		ActivityHListAdapter adapter = new ActivityHListAdapter(mContext,
				imageLoader, options);
		adapter.setlistgroup(listgroup);
		viewholder_top.activtylist.setAdapter(adapter);
		// The clicked position indexes listgroup directly. The group's ID, name, description and
		// thumbnail are passed to the group screen.
		viewholder_top.activtylist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent ac = new Intent(mContext, ActivityList2.class);
						ac.putExtra("groupID", listgroup.get(position).getID());
						ac.putExtra("gName", listgroup.get(position).getgName());
						ac.putExtra("gDesc", listgroup.get(position).getgDesc());
						ac.putExtra("gSubnailL", listgroup.get(position)
								.getgSubnailL());
						mContext.startActivity(ac);

					}
				});

	}

	/**
	 * Pixel sizes fixed once in the constructor. image1width sizes a single image, image2width
	 * sizes each of two or three images, and left is the gap between them.
	 */
	int image1width;
	int image2width;
	int left;
	// 下载网络图片的宽度
	int httpwidth1;
	int httpwidth2;

	private void bindTopic(final ViewHolder viewholder, final int position) {
		Resources res = mContext.getResources();
		// The join and like counts are shown with a leading space, which separates them from the
		// compound drawable set on the left.
		viewholder.discuss.setText(" "
				+ listactivity.get(position).getAcJoinCount());
		viewholder.praise.setText(" "
				+ listactivity.get(position).getAcLikeCount());
		viewholder.headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.skip(mContext, listactivity.get(position).getUser()
						.getuID());
			}
		});
		viewholder.timedifference.setText(DateUtil.elapsedTime(listactivity
				.get(position).getActivityTime()));
		// A flag of "0" means not yet liked. Any other value shows the liked icon. Bounds must be
		// set because setCompoundDrawables() draws nothing for a drawable with empty bounds.
		if (listactivity.get(position).getuHasLike().equals("0")) {
			Drawable likeIcon = res.getDrawable(R.drawable.push_icon_weizan);
			likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(),
					likeIcon.getMinimumHeight());
			viewholder.praise.setCompoundDrawables(likeIcon, null, null, null);
		} else {
			Drawable likeIcon = res.getDrawable(R.drawable.push_icon_yizan);
			likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(),
					likeIcon.getMinimumHeight());
			viewholder.praise.setCompoundDrawables(likeIcon, null, null, null);

		}
		// The sift marker appears only when the activity status is exactly "1".
		if (listactivity.get(position).getActivityStatus().equals("1")) {
			viewholder.sift.setVisibility(View.VISIBLE);
		} else {
			viewholder.sift.setVisibility(View.GONE);
		}
		viewholder.praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Likes need a logged-in user. Without one, a login popup is shown and nothing
				// changes.
				if (Utils.notEmpty(LoginUtil.getUserId(mContext))) {
					Resources res = mContext.getResources();
					// The bean and the view are updated before the request is sent. For example, a
					// flag of "0" with count "5" becomes flag "1" and count "6". An empty count is
					// left unchanged. Any other count that is not a number makes Integer.parseInt
					// throw.
					if (listactivity.get(position).getuHasLike().equals("0")) {
						Drawable likeIcon = res
								.getDrawable(R.drawable.push_icon_yizan);
						likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(),
								likeIcon.getMinimumHeight());
						viewholder.praise.setCompoundDrawables(likeIcon, null,
								null, null);
						listactivity.get(position).setuHasLike("1");
						if (!listactivity.get(position).getAcLikeCount()
								.equals("")) {
							listactivity.get(position).setAcLikeCount(
									""
											+ (Integer.parseInt(listactivity
													.get(position)
													.getAcLikeCount()) + 1));
							viewholder.praise.setText(" "
									+ listactivity.get(position)
											.getAcLikeCount());
						}

					} else {
						Drawable likeIcon = res
								.getDrawable(R.drawable.push_icon_weizan);
						likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(),
								likeIcon.getMinimumHeight());
						viewholder.praise.setCompoundDrawables(likeIcon, null,
								null, null);
						listactivity.get(position).setuHasLike("0");
						if (!listactivity.get(position).getAcLikeCount()
								.equals("")) {
							listactivity.get(position).setAcLikeCount(
									""
											+ (Integer.parseInt(listactivity
													.get(position)
													.getAcLikeCount()) - 1));
						}
						// In the unlike branch the text is rewritten even when the count was empty
						// and so not decremented.
						viewholder.praise.setText(" "
								+ listactivity.get(position).getAcLikeCount());
					}
					// Called after the local toggle. setlike() relies on the flag already being
					// flipped when it decides what to undo.
					setlike(position, viewholder.praise);
				} else {
					PopupWindowShow.islogin(mContext, "需要登录后才可使用", "登录", "取消");
				}
			}
		});

		viewholder.nickname.setText(listactivity.get(position).getUser()
				.getUnickname());
		// The title view is hidden only for an exact empty string. A null title would throw here.
		if (!listactivity.get(position).getActivityTitle().equals("")) {
			viewholder.titletxt.setVisibility(View.VISIBLE);
			viewholder.titletxt.setText(listactivity.get(position)
					.getActivityTitle());
		} else {
			viewholder.titletxt.setVisibility(View.GONE);
		}
		// Cleared first, so a recycled row does not keep the previous tag line. The next two loops
		// rebuild it.
		viewholder.acttitle.setText("");
		// If more than one tag has the matching ID, the last match wins. listtag must be non-null.
		for (TopicTagBean t : listtag) {
			if (t.getID().equals(listactivity.get(position).getActivityMark())) {
				viewholder.acttitle.setText("#" + t.getTagName() + "#");

			}
		}

		// A matching group is placed in front of any tag text. For example, group "Cats" and tag
		// "Daily" give "#Cats#   #Daily#".
		for (GroupBean group : listgroup) {
			if (group.getID().equals(listactivity.get(position).getActivityGroup())) {
				viewholder.acttitle.setText("#" + group.getgName() + "#"
						+ "   " + viewholder.acttitle.getText().toString());

			}
		}
		viewholder.content.setText(listactivity.get(position)
				.getActivityContent());
		// The count label is hidden by default and shown only in the branch for three or more
		// images.
		viewholder.countlabel.setVisibility(View.GONE);

		viewholder.imageslayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getActivityImages() must really be an ArrayList for this cast to succeed. The
				// pager always opens at the first image.
				Intent imgpage = new Intent(mContext, ImagePagerActivity.class);
				imgpage.putStringArrayListExtra("userimg",
						(ArrayList<String>) listactivity.get(position)
								.getActivityImages());
				imgpage.putExtra("pagenumber", 0);
				mContext.startActivity(imgpage);

			}
		});
		// Any exception while binding images is caught and dropped, so a failure partway through
		// leaves the views that were already set. When imageLoader is null, the avatar and image
		// area are left as they were.
		try {
			if (imageLoader != null) {
				loadimage(viewholder.headimg, listactivity.get(position)
						.getUser().getuSubnail());
				// 根据图片数量来显示相应布局
				// Shown by default; the cases below hide what the row's image count leaves empty.
				viewholder.imageslayout.setVisibility(View.VISIBLE);
				viewholder.image2.setVisibility(View.VISIBLE);
				viewholder.image3.setVisibility(View.VISIBLE);
				switch (listactivity.get(position).getActivityImages().size()) {
				case 0:
					viewholder.imageslayout.setVisibility(View.GONE);
					break;
				case 1:
					// A single image is square at image1width. It is requested at half of
					// httpwidth1 with quality 70, for example "?w=510&q=70" for width 1080 and
					// density 3. It goes straight to displayImage(), so no failure toast is shown
					// for it.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((image1width),
							(image1width));
					imageLoader.displayImage(
							listactivity.get(position).getActivityImages()
									.get(0) + "?w="+httpwidth1*1/2+"&q=70",
							viewholder.image1, options);
					viewholder.image1.setLayoutParams(lp);
					viewholder.image2.setVisibility(View.GONE);
					viewholder.image3.setVisibility(View.GONE);
					break;
				case 2:
					// Two images share one params object of image2width squared, so both get the
					// left margin. Each is requested at a third of httpwidth2, for example w=330.
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((image2width),
							(image2width));
					loadimage(viewholder.image1,
							listactivity.get(position).getActivityImages()
							.get(0)+"?w="+httpwidth2*1/3+"&q=70");
					loadimage(viewholder.image2,
							listactivity.get(position).getActivityImages()
									.get(1)+"?w="+httpwidth2*1/3+"&q=70");
					lp1.leftMargin = left;
					viewholder.image1.setLayoutParams(lp1);
					viewholder.image2.setLayoutParams(lp1);
					viewholder.image3.setVisibility(View.GONE);
					break;
				default:
					// With three or more images, only the first three are shown, and the label
					// reports the total. For example, five images show three thumbnails and "共5张".
					viewholder.countlabel.setText("共"
							+ listactivity.get(position).getActivityImages()
									.size() + "张");
				viewholder.countlabel.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((image2width),
						(image2width));
				loadimage(viewholder.image1,
						listactivity.get(position).getActivityImages().get(0)+"?w="+httpwidth2*1/3+"&q=70");
				loadimage(viewholder.image2,
						listactivity.get(position).getActivityImages().get(1)+"?w="+httpwidth2*1/3+"&q=70");
				loadimage(viewholder.image3,
						listactivity.get(position).getActivityImages().get(2)+"?w="+httpwidth2*1/3+"&q=70");
					viewholder.image1.setLayoutParams(lp2);
					lp2.leftMargin = left;
					viewholder.image2.setLayoutParams(lp2);
					viewholder.image3.setLayoutParams(lp2);
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		Log.i("ANR", "ITEM结束" + position);

	}

	/**
	 * Loads an image into the view with the shared options. On failure it toasts a short text
	 * chosen from the failure type. The start and complete callbacks do nothing.
	 */
	private void loadimage(ImageView imageView, String imgurl) {
		imageLoader.displayImage(imgurl, imageView,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
	}

	/**
	 * Sends the like or unlike for one row. The JSON body is built by joining strings from the
	 * server time, the activity ID and the logged-in user ID, and it is posted to "topic/ulike".
	 */
	private void setlike(final int position, final TextView praisetext) {
		String likeJson = "{ \"sendtime\": \"" + DateUtil.getservertime(mContext)
				+ "\",\"aID\": \"" + listactivity.get(position).getActivityID()
				+ "\", \"uID\": \"" + LoginUtil.getUserId(mContext) + "\" }  ";
		HttpRequest.HttpPost("topic/ulike", likeJson,
				new GetDataHandler() {
					@Override
					public void onNetworkanomaly() {
						super.onNetworkanomaly();
					}

					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						String str = (String) result;
						com.alibaba.fastjson.JSONObject myJsonObject = JSON
								.parseObject(str);
						// A code other than "1000" counts as a rejection. The flag and icon are
						// flipped back to their state before the click, but the count text set by
						// the click is left as it is. The bean is looked up at the captured index
						// when the reply arrives.
						if (!myJsonObject.getString("code").equals("1000")) {
							Resources res = mContext.getResources();
							if (listactivity.get(position).getuHasLike().equals("0")) {
								Drawable likeIcon = res
										.getDrawable(R.drawable.push_icon_yizan);
								likeIcon.setBounds(0, 0,
										likeIcon.getMinimumWidth(),
										likeIcon.getMinimumHeight());
								praisetext.setCompoundDrawables(likeIcon, null,
										null, null);
								listactivity.get(position).setuHasLike("1");
							} else {
								Drawable likeIcon = res
										.getDrawable(R.drawable.push_icon_weizan);
								likeIcon.setBounds(0, 0,
										likeIcon.getMinimumWidth(),
										likeIcon.getMinimumHeight());
								praisetext.setCompoundDrawables(likeIcon, null,
										null, null);
								listactivity.get(position).setuHasLike("0");
							}
						}
					}

					// The network-anomaly and failure callbacks only call GetDataHandler. The
					// local toggle stays in place when the request does not complete.
					@Override
					public void onFailure(Object obj) {
						super.onFailure(obj);
					}
				}, mContext);
	}

	/**
	 * Holds the header row views. The three layout/label/title triples match the three slots
	 * filled in bindHeader().
	 */
	class ViewHolder_Top {
		HorizontalListView activtylist;
		RelativeLayout layout1, layout2, layout3;
		TextView acttitle1, acttitle2, acttitle3;
		TextView label1, label2, label3;
		TextView newissue;
		TextView newreply;
		TextView featuredcontent;

		View view2, view3;
	}

	/**
	 * Holds the views of one activity row. It is bound by bindTopic() with an index into listactivity.
	 */
	class ViewHolder {
		ImageView headimg;
		TextView nickname;
		TextView content;
		TextView timedifference;
		TextView praise;
		TextView discuss, acttitle, countlabel, titletxt;
		ImageView image1, image2, image3;
		LinearLayout imageslayout;
		ImageView sift;
	}

}
