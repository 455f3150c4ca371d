/*
 * Binds a list of ActivtiesBean comments to item_comment_list rows, each showing the author
 * nickname, elapsed time, text, an optional reply line and up to three images sized from the saved
 * screen width and density. Tapping the avatar passes the author's uID to Common.skip, and tapping
 * the image strip opens ImagePagerActivity on that comment's images. Tapping the comment button
 * stores the row's position, joinID and nickname in adapter fields, picks the like and
 * delete-or-report titles, then shows an ActionSheet whose listener is the hosting activity, which
 * can read those fields back through the getters. The context must be both a FragmentActivity and
 * a TopicDetails, or the casts in showActionSheet fail.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sy.momopet.ui.ImagePagerActivity;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TopicDetails;
import com.sy.pet.databean.ActivtiesBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;
import com.sy.pet.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Row data; setlistact must be called before the adapter is attached, since getCount calls
	 * size on it without a null check.
	 */
	private List<ActivtiesBean> listactivity;
	private String joinID;
	/**
	 * Third action-sheet button title, chosen on each tap: the delete title for the signed-in
	 * user's own comment, the report title otherwise.
	 */
	private String type;
	/**
	 * Second action-sheet button title, chosen on each tap from whether the comment's getuHasLike
	 * is "1".
	 */
	private String likeTitle;
	/**
	 * Filled from the tapped comment's getJoinID and stays empty until the first comment-button
	 * tap.
	 */
	private String commentID = "";
	private String nickname = "";
	/**
	 * Index of the row whose comment button was tapped last; 0 before any tap.
	 */
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getjoinID() {
		return joinID;
	}

	public String getType() {
		return type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	ImageLoader imageLoader;
	DisplayImageOptions options;

	public CommentListAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {

		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;

	}

	public void setlistact(List<ActivtiesBean> listact) {
		this.listactivity = listact;
	}

	@Override
	public int getCount() {
		return listactivity.size();
	}

	@Override
	public Object getItem(int position) {
		return listactivity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A recycled row is reused only when it is a LinearLayout, and its ViewHolder tag spares
		// repeating every findViewById; anything else gets a freshly inflated row.
		if (convertView != null && convertView instanceof LinearLayout) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_list, null);

			viewHolder = new ViewHolder();
			viewHolder.headimg = convertView
					.findViewById(R.id.headimg);
			viewHolder.image3 = convertView
					.findViewById(R.id.image3);
			viewHolder.image1 = convertView
					.findViewById(R.id.image1);
			viewHolder.image2 = convertView
					.findViewById(R.id.image2);
			viewHolder.commentbtn = convertView
					.findViewById(R.id.commentbtn);
			viewHolder.reply = convertView.findViewById(R.id.reply);
			viewHolder.nickname = convertView
					.findViewById(R.id.nickname);
			viewHolder.content = convertView
					.findViewById(R.id.content);
			viewHolder.timedifference = convertView
					.findViewById(R.id.timedifference);
			viewHolder.imageslayout = convertView
					.findViewById(R.id.imageslayout);
			convertView.setTag(viewHolder);
		}

		viewHolder.timedifference.setText(DateUtil
				.elapsedTime(listactivity.get(position).getActivityTime()));

		viewHolder.nickname.setText(listactivity.get(position).getUser()
				.getUnickname());
		// position is final so each listener captures its own row, and listeners are reassigned on
		// every bind so a recycled row never keeps an earlier row's target.
		viewHolder.headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.skip(mContext, listactivity.get(position).getUser()
						.getuID());
			}
		});
		viewHolder.content.setText(listactivity.get(position)
				.getActivityContent());
		
		// Both branches set visibility so a recycled row does not keep the previous comment's
		// reply line.
		if (Utils.notEmpty(listactivity.get(position).getJoinLink())) {
			viewHolder.reply.setVisibility(View.VISIBLE);
			viewHolder.reply.setText(listactivity.get(position).getJoinLink());
		} else {
			viewHolder.reply.setVisibility(View.GONE);
		}

		viewHolder.commentbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every field here is written before showActionSheet, because its button titles
				// read likeTitle and type. getuHasLike() and the author's getuID() must not be
				// null, or equals throws.
				String id = LoginUtil.getUserId(mContext);
				setPosition(position);
				// the owner of a comment may delete it, anyone else may report it
				if (!listactivity.get(position).getUser().getuID().equals(id)) {
					type = "举报";
				} else {
					type = "删除";
				}
				if (listactivity.get(position).getuHasLike().equals("1")) {
					likeTitle = "已赞";
				} else {
					likeTitle = "赞";
				}

				commentID = listactivity.get(position).getJoinID();
				nickname = listactivity.get(position).getUser().getUnickname();
				// The style is applied to the context before the sheet is built so the sheet is
				// drawn with ActionSheetStyleIOS7.
				mContext.setTheme(R.style.ActionSheetStyleIOS7);
				showActionSheet();

			}
		});

		viewHolder.imageslayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent imgpage = new Intent(mContext, ImagePagerActivity.class);
				// The cast needs getActivityImages to return an ArrayList, otherwise a
				// ClassCastException is thrown here; the pager always opens at the first image.
				imgpage.putStringArrayListExtra("userimg", (ArrayList<String>) listactivity
						.get(position).getActivityImages());
				imgpage.putExtra("pagenumber", 0);
				mContext.startActivity(imgpage);
			}
		});

		// Any exception while loading or sizing images is caught below, and the row is still
		// returned with its text fields already bound.
		try {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(mContext);
			ImageLoader.getInstance().init(configuration);

			if (imageLoader != null) {
				imageLoader.displayImage(listactivity.get(position).getUser()
						.getuSubnail(), viewHolder.headimg, options);

				// Screen width is in pixels, and density converts the fixed dp margins to pixels.
				ScreenInformationBean screenInfo = SaveData
						.getScreenInformation(mContext);
				int width = screenInfo.getWidthScreen();
				float density = screenInfo.getDensityScreen();

				// A size of 3 or more falls to default, which shows only the first three images.
				// Shown by default; the cases below hide what the row's image count leaves empty.
				viewHolder.imageslayout.setVisibility(View.VISIBLE);
				viewHolder.image2.setVisibility(View.VISIBLE);
				viewHolder.image3.setVisibility(View.VISIBLE);
				switch (listactivity.get(position).getActivityImages().size()) {
				case 0:

					viewHolder.imageslayout.setVisibility(View.GONE);
					break;

				case 1:

					// One image gets a square of width minus 85 dp; for example, width 1080 px at
					// density 3 gives 1080 - 255 = 825 px per side.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(int) (width - 85 * density),
							(int) (width - 85 * density));

					imageLoader.displayImage(listactivity.get(position)
							.getActivityImages().get(0), viewHolder.image1,
							options);
					viewHolder.image1.setLayoutParams(lp);
					viewHolder.image2.setVisibility(View.GONE);
					viewHolder.image3.setVisibility(View.GONE);

					break;

				case 2:

					// Two or more images each get a third of width minus 100 dp; for example, 1080
					// px at density 3 gives (1080 - 300) / 3 = 260 px square.
					lp = new LinearLayout.LayoutParams(
							(int) (((width - 100 * density) * 1) * 1.0f / 3),
							((int) ((width - 100 * density) * 1) / 3));

					imageLoader.displayImage(listactivity.get(position)
							.getActivityImages().get(0), viewHolder.image1,
							options);
					imageLoader.displayImage(listactivity.get(position)
							.getActivityImages().get(1), viewHolder.image2,
							options);

					viewHolder.image1.setLayoutParams(lp);
					lp.leftMargin = (int) (5 * density);
					viewHolder.image2.setLayoutParams(lp);

					viewHolder.image3.setVisibility(View.GONE);

					break;
				default:
					lp = new LinearLayout.LayoutParams(
							(int) (((width - 100 * density) * 1) * 1.0f / 3),
							((int) ((width - 100 * density) * 1) / 3));

					imageLoader.displayImage(listactivity.get(position)
							.getActivityImages().get(0), viewHolder.image1,
							options);
					imageLoader.displayImage(listactivity.get(position)
							.getActivityImages().get(1), viewHolder.image2,
							options);
					imageLoader.displayImage(listactivity.get(position)
							.getActivityImages().get(2), viewHolder.image3,
							options);
					viewHolder.image1.setLayoutParams(lp);
					lp.leftMargin = (int) (5 * density);
					viewHolder.image2.setLayoutParams(lp);
					viewHolder.image3.setLayoutParams(lp);

					break;
				}
			}

		} catch (Exception e) {
			e.getMessage();
		}

		return convertView;
	}

	/**
	 * The builder needs the activity's support FragmentManager, and the same context cast to
	 * TopicDetails receives the button events; after cancel the buttons appear as reply,
	 * likeTitle, then type.
	 */
	public void showActionSheet() {
		ActionSheet
				.createBuilder(mContext,
						((FragmentActivity) mContext)
								.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("回复", likeTitle, type)
				.setCancelableOnTouchOutside(true)
				.setListener((TopicDetails) mContext).show();

	}

	/**
	 * Holds a row's views, found once at inflation and stored as that row's tag.
	 */
	class ViewHolder {
		
		ImageView headimg;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		TextView timedifference;
		TextView nickname;
		TextView reply;
		TextView content;
		ImageView commentbtn;
		LinearLayout imageslayout;
	}

}
