/*
 * Binds a list of comment beans into list rows. Each row shows the commenter's nickname, the
 * comment text, an elapsed-time label and an avatar loaded through AsyncImageLoader. When the
 * comment answers someone, the text also carries a coloured reply target. Tapping the avatar opens
 * PersonalHomePage for that user. Tapping the name area writes the reply target into Personalpap's
 * static rPID and the reviewet hint, which that screen shares with this adapter.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.momopet.ui.PersonalHomePage;
import com.sy.momopet.ui.Personalpap;
import com.sy.momopet.ui.R;
import com.sy.pet.cache.AsyncImageLoader;
import com.sy.pet.databean.AcJoinCommentBean;
import com.sy.pet.databean.FakeBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.Utils;

import java.util.List;

/**
 * @description:评论adapter
 */
public class ReviewlistAdapter extends BaseAdapter {

	private Context context;
	private List<AcJoinCommentBean> data;

	public ReviewlistAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up the next time
	 * rows are asked for.
	 */
	public void setData(List<AcJoinCommentBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		// data starts null, so the list must not ask for rows before setData has been called.
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(final int position) {

		return position;
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row is reused only if it is a LinearLayout carrying a holder in its tag. Any
		// other view is replaced by a freshly inflated row with a new holder.
		if (vi == null || !(vi instanceof LinearLayout)) {
			vi = LayoutInflater.from(context).inflate(R.layout.item_reviewlist,
					null);
			vh = new ViewHolder();
			vh.signature = vi.findViewById(R.id.signature);
			vh.username = vi.findViewById(R.id.username);
			vh.timedifference = vi.findViewById(R.id.timedifference);
			vh.userimg = vi.findViewById(R.id.userimg);
			vh.uname = vi.findViewById(R.id.uname);
			vh.mainlayout = vi
					.findViewById(R.id.mainlayout);

			vi.setTag(vh);
		} else {
			vh = (ViewHolder) vi.getTag();
		}
		final AcJoinCommentBean acJoinCommentBean = data.get(position);
		FakeBean bean = new FakeBean();
		// A non-empty reply UID marks a reply. The text is then built as HTML with the reply
		// label, the replied-to nickname in #256094 and then the content. A plain comment shows
		// only its content.
		if (Utils.notEmpty(acJoinCommentBean.getReplyUID())) {
			vh.username.setText(acJoinCommentBean.getUNickName());
			Spanned htmlContent = Html
					.fromHtml("<font >" + "回复" + " </font>"
							+ "<font color=#256094>"
							+ acJoinCommentBean.getReplyUNickName()
							+ ": </font>" + "<font >"
							+ acJoinCommentBean.getuContent() + "</font>");
			vh.signature.setText(htmlContent);
			bean.setImg_url("http://img.media-host.example:4869/"  + acJoinCommentBean.getUSubnail());
		} else {
			vh.username.setText(acJoinCommentBean.getUNickName());
			vh.signature.setText(acJoinCommentBean.getuContent());
			bean.setImg_url("http://img.media-host.example:4869/" + acJoinCommentBean.getUSubnail());
		}
		// The raw comment time goes to DateUtil, which turns it into the relative label shown in
		// the row.
		vh.timedifference.setText(DateUtil.elapsedTime(acJoinCommentBean.getuTime()));// 时间
		bean.setId(position);
		// The loader gets the row position as id and a name built from the commenter's UID.
		bean.setName("reviewimg_" + acJoinCommentBean.getUID());
		// When the loader's allow flag is false nothing is loaded, and a recycled row keeps the
		// avatar it showed before.
		if (bean != null && Utils.notEmpty(bean.getImg_url())
				&& AsyncImageLoader.getInstance(context).allow)
			AsyncImageLoader.getInstance(context).displayBitmap(vh.userimg, bean);
		vh.userimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent homePage = new Intent(context, PersonalHomePage.class);
				// The UID is read from data at click time by position, not from the bean captured
				// when the row was bound.
				homePage.putExtra("uID", data.get(position).getUID());
				context.startActivity(homePage);
			}
		});
		vh.mainlayout.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				
				return false;
			}
		});
		vh.uname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing UID leaves rPID empty. That empty value still goes through the
				// comparison below.
				String rPID = "";
				if (Utils.notEmpty(acJoinCommentBean.getUID())) {
					rPID = acJoinCommentBean.getUID();
				}
				// Clicking a comment written by the logged-in user clears the shared reply target
				// and hint. Any other user becomes the reply target.
				if (!rPID.equals(LoginUtil.getUserId(context))) {
					Personalpap.rPID = rPID;
					Personalpap.reviewet.setHint("回复 "
							+ acJoinCommentBean.getUNickName() + "：");
				} else {
					Personalpap.rPID = "";
					Personalpap.reviewet.setHint("");
				}
			}
		});
		return vi;
	}

	/**
	 * Caches the row's child views in the row tag, so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		public TextView signature;
		public TextView username;
		public TextView timedifference;
		public ImageView userimg;
		public LinearLayout uname;
		public RelativeLayout mainlayout;
	}
}
