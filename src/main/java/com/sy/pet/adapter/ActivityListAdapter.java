/*
 * Binds a list of activity posts to rows that show the author's avatar, nickname, title, tag and
 * group labels, text, elapsed time, like and join counts, and up to three preview images. Callers
 * hand in the posts, tags and groups through the three setters before the list is drawn, because
 * getView reads all three for every row. Tapping the like counter updates the bean and the row at
 * once. setlike then posts the change to the server and flips the like flag and icon back if the
 * reply code is not "1000". Preview sizes come from the screen width and density, read once in the
 * constructor.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sy.momopet.ui.ImagePagerActivity;
import com.sy.momopet.ui.PopupWindowShow;
import com.sy.momopet.ui.R;
import com.sy.pet.databean.ActivtiesBean;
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

import java.util.ArrayList;
import java.util.List;

/**
 * @description  活动列表适配器
 */
public class ActivityListAdapter extends BaseAdapter{

	/**
	 * Backing data read directly by getCount, getItem and getView, so it must be non-null before
	 * the adapter is attached to a list.
	 */
	private List<ActivtiesBean> listactivity;
	private Context mContext;
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	 /**
	  * Pixel sizes fixed in the constructor: image1width and image2width size the preview views,
	  * left is the gap between them, and httpwidth1 and httpwidth2 feed the w= width asked of the
	  * image server.
	  */
	 int image1width,image2width,left,httpwidth1,httpwidth2;
	
	public void setlistactivity(List<ActivtiesBean> listactivity) {
        this.listactivity = listactivity;
    }

	public List<ActivtiesBean> getlistactivity() {
		return listactivity;
	}
	
	/**
	 * Topic tags matched against each post's activity mark to build the label; must be set before
	 * any row is drawn.
	 */
	List<TopicTagBean> listtag;
	public void setlisttag(List<TopicTagBean> listtag) {
		this.listtag = listtag;
	}
	
	/**
	 * Groups matched against each post's group ID; a matched group name is put in front of the tag
	 * label.
	 */
	List<GroupBean> listgroup;
	public void setlistgroup(List<GroupBean> listgroup) {
		this.listgroup = listgroup;
	}
	//初始化数据
	public ActivityListAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options)
	{
		mContext = context;
		this.imageLoader = imageLoader;
		// Initialises the global ImageLoader singleton with default settings, while getView
		// displays through the instance passed in.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(context);
		ImageLoader.getInstance().init(configuration);// 全局初始化此配置
		this.options = options;
		ScreenInformationBean screeninformation = SaveData.getScreenInformation(mContext);
		int width = screeninformation.getWidthScreen();
		float density = screeninformation.getDensityScreen();
		// With a 1080-pixel screen at density 3: image1width = (1080 - 60) * 2 / 3 = 680,
		// image2width = (1080 - 90) / 3 = 330, left = 15, httpwidth1 = 1020 and httpwidth2 = 990.
		image1width = (int) ((width - 20 * density)*2/3);//20是左右边距，图片之间的三个边距，5，5，10总和为20，乘density像素适配 
		image2width = (int) ((width - 30 * density)*1/3);//30是外部边距20加上图片间外部边距5+5总共宽度
		left = (int)(5*density);//三个图两个中间边距设定为5
		
		httpwidth1 = (int) (width - 20 * density);//20是左右边距，图片之间的三个边距，5，5，10总和为20，乘density像素适配 
		httpwidth2 = (int) (width - 30 * density);//30是外部边距20加上图片间外部边距5+5总共宽度
		
		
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
		// The row position doubles as the ID, so IDs follow list order rather than identifying a
		// post.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Log.i("ANR", "ITEM开始"+position);
		// Reuses a recycled row only if it is a LinearLayout, taking its cached views from the
		// tag; otherwise inflates a new row and stores its child views in a fresh holder.
		if(convertView != null && convertView instanceof LinearLayout){
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.list_communitydetails_item, null);
        	viewHolder = new ViewHolder();
        	viewHolder.headimg = convertView.findViewById(R.id.headimg);
    		viewHolder.image3 = convertView.findViewById(R.id.image3);
    		viewHolder.image1 = convertView.findViewById(R.id.image1);
    		viewHolder.image2 = convertView.findViewById(R.id.image2);
    		viewHolder.nickname = convertView.findViewById(R.id.nickname);
    		viewHolder.content = convertView.findViewById(R.id.context);
    		viewHolder.timedifference = convertView.findViewById(R.id.timedifference);
    		viewHolder.praise = convertView.findViewById(R.id.praise);
    		viewHolder.discuss = convertView.findViewById(R.id.discuss);
    		viewHolder.acttitle = convertView.findViewById(R.id.acttitle);
    		viewHolder.countlabel = convertView.findViewById(R.id.countlabel);
    		viewHolder.imageslayout = convertView.findViewById(R.id.imageslayout);
    		viewHolder.titletxt = convertView.findViewById(R.id.titletxt);
    		viewHolder.sift = convertView.findViewById(R.id.sift);
    		convertView.setTag(viewHolder);
        }
		Resources res = mContext.getResources();	
		//设置课余评论数
        viewHolder.discuss.setText(" "+listactivity.get(position).getAcJoinCount());
        //设置课余赞数
        viewHolder.praise.setText(" "+listactivity.get(position).getAcLikeCount());
        // Final copy so the like listener can reach this row's views; the listener also captures
        // position, so every bind of a recycled row installs a new one.
        final ViewHolder holder= viewHolder;
		viewHolder.headimg.setOnClickListener(new View.OnClickListener() {
			//设置点击用户头像跳转
			@Override
			public void onClick(View v) {// 头像点击事件
				Common.skip(mContext,listactivity.get(position).getUser().getuID());
			}
		});
		//设置活动时间
        viewHolder.timedifference.setText(DateUtil.elapsedTime(listactivity.get(position).getActivityTime()));
        //设置课余点赞 
        if(listactivity.get(position).getuHasLike().equals("0"))
		{
			// Flag "0" shows the not-liked icon and any other value shows the liked one; setBounds
			// is needed because setCompoundDrawables draws nothing for a drawable without bounds.
			Drawable likeIcon = res.getDrawable(R.drawable.push_icon_weizan);
			likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
			viewHolder.praise.setCompoundDrawables(likeIcon, null, null, null);	
		}else{
			Drawable likeIcon = res.getDrawable(R.drawable.push_icon_yizan);
			likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
			viewHolder.praise.setCompoundDrawables(likeIcon, null, null, null);	
		}
        //设置精华显示
        if(listactivity.get(position).getActivityStatus().equals("1"))
        {
        	// Status "1" shows the featured badge; any other status hides it, which also clears a
        	// badge left on a recycled row.
        	viewHolder.sift.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.sift.setVisibility(View.GONE);
        }
        //设置课余点赞
        viewHolder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否有登录
				if(Utils.notEmpty(LoginUtil.getUserId(mContext)))
				{
					// Reached only with a logged-in user; the like flip is applied to the bean and
					// row before the server replies, and setlike may later roll the flag back.
					Resources res = mContext.getResources();
					//判断课余是否已点赞
					if (listactivity.get(position).getuHasLike().equals("0"))
					{
						//点赞样式
						Drawable likeIcon = res.getDrawable(R.drawable.push_icon_yizan);
						likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
						holder.praise.setCompoundDrawables(likeIcon, null, null, null);
						listactivity.get(position).setuHasLike("1");
						// An empty count string is left as it is; otherwise it is parsed and
						// bumped, e.g. "12" becomes "13".
						if(!listactivity.get(position).getAcLikeCount().equals("")){
							listactivity.get(position).setAcLikeCount((Integer.parseInt(listactivity.get(position).getAcLikeCount()) + 1) + "");
							holder.praise.setText(" "+listactivity.get(position).getAcLikeCount());
						}
						
					}else{
						//取消点赞样式
						Drawable likeIcon = res.getDrawable(R.drawable.push_icon_weizan);
						likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
						holder.praise.setCompoundDrawables(likeIcon, null, null, null);
						listactivity.get(position).setuHasLike("0");
						if(!listactivity.get(position).getAcLikeCount().equals("")){
							listactivity.get(position).setAcLikeCount((Integer.parseInt(listactivity.get(position).getAcLikeCount()) - 1) + "");
						}
						holder.praise.setText(" "+listactivity.get(position).getAcLikeCount());
					}
					//更新服务器
					setlike(position,holder.praise);
				}else {//未登录跳转登录
					// Without a user ID the tap changes no state and shows the login prompt
					// instead.
					PopupWindowShow.islogin(mContext, "需要登录后才可使用", "登录", "取消");
				}
			}
		});
		//写入用户昵称
		viewHolder.nickname.setText(listactivity.get(position).getUser().getUnickname());
		//显示活动标题
		if(!listactivity.get(position).getActivityTitle().equals(""))
		{
			viewHolder.titletxt.setVisibility(View.VISIBLE);
			viewHolder.titletxt.setText(listactivity.get(position).getActivityTitle());
		}else{
			viewHolder.titletxt.setVisibility(View.GONE);
		}
		//显示课余标签
		viewHolder.acttitle.setText("");
		// The label is cleared first so a recycled row drops its old text; the loop doesn't stop
		// at a match, so the last tag whose ID equals the post's mark wins.
		for(TopicTagBean t:listtag)
		{
			if(t.getID().equals(listactivity.get(position).getActivityMark()))
			{
				viewHolder.acttitle.setText("#"+t.getTagName()+"#");
			}
		}
		//显示课余小组标签
		for(GroupBean group : listgroup)
		{
			if(group.getID().equals(listactivity.get(position).getActivityGroup()))
			{
				// Each matching group is put in front, e.g. group "Cats" and tag "Daily" give
				// "#Cats#   #Daily#".
				viewHolder.acttitle.setText("#"+group.getgName()+"#"+"   "+viewHolder.acttitle.getText().toString());
			}
		}
		viewHolder.content.setText(listactivity.get(position).getActivityContent());
		// Hidden here and shown again only in the three-or-more image case below.
		viewHolder.countlabel.setVisibility(View.GONE);
		//图片显示跳转
		viewHolder.imageslayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imgpage = new Intent(mContext,ImagePagerActivity.class);
				// Passes every image URL of the post and opens the pager at the first one; the
				// cast needs the bean's list to be an ArrayList.
				imgpage.putStringArrayListExtra("userimg", (ArrayList<String>) listactivity.get(position).getActivityImages());
				imgpage.putExtra("pagenumber", 0);
				mContext.startActivity(imgpage);
			}
		});
		try
		{
			// Without an ImageLoader, neither the avatar nor the previews are touched, so a
			// recycled row keeps its previous images.
			if(imageLoader != null){
				loadimage(viewHolder.headimg,listactivity.get(position).getUser().getuSubnail());
				// Shown by default; the cases below hide what the row's image count leaves empty.
				viewHolder.imageslayout.setVisibility(View.VISIBLE);
				viewHolder.image2.setVisibility(View.VISIBLE);
				viewHolder.image3.setVisibility(View.VISIBLE);
				// Zero images hide the strip, one shows a single large square, two show two small
				// squares, and three or more show the first three plus a count label.
				switch(listactivity.get(position).getActivityImages().size())
				{
				case 0:
					viewHolder.imageslayout.setVisibility(View.GONE);//当无图片时隐藏子类视图
					break;
				case 1:
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(image1width,image1width);
					// The single image is requested at half the content width, e.g. 1020 / 2 = 510
					// in the 1080-pixel example, at quality 70, and it loads without the failure
					// listener.
					imageLoader.displayImage(listactivity.get(position).getActivityImages().get(0)+"?w="+httpwidth1*1/2+"&q=70", viewHolder.image1,options);
					viewHolder.image1.setLayoutParams(lp);//大图显示一张图
					viewHolder.image2.setVisibility(View.GONE);
					viewHolder.image3.setVisibility(View.GONE);
					break;
				case 2:
					// Both views share one LayoutParams object, so each gets sides of image2width
					// and the left margin; the requested width is httpwidth2 / 3, e.g. 330.
					lp = new LinearLayout.LayoutParams(image2width,image2width);
					
					loadimage(viewHolder.image1,(listactivity.get(position).getActivityImages().get(0)+"?w="+httpwidth2*1/3+"&q=70"));
					loadimage(viewHolder.image2,(listactivity.get(position).getActivityImages().get(1)+"?w="+httpwidth2*1/3+"&q=70"));
					lp.leftMargin=left;
					viewHolder.image1.setLayoutParams(lp);//two
					viewHolder.image2.setLayoutParams(lp);//two
					viewHolder.image3.setVisibility(View.GONE);
					break;
				default:
					// E.g. five images show the label "共5张" with only the first three thumbnails
					// loaded.
					viewHolder.countlabel.setText("共"+listactivity.get(position).getActivityImages().size()+"张");
					viewHolder.countlabel.setVisibility(View.VISIBLE);
					lp = new LinearLayout.LayoutParams(image2width,image2width);
					loadimage(viewHolder.image1,(listactivity.get(position).getActivityImages().get(0)+"?w="+httpwidth2*1/3+"&q=70"));
					loadimage(viewHolder.image2,(listactivity.get(position).getActivityImages().get(1)+"?w="+httpwidth2*1/3+"&q=70"));
					loadimage(viewHolder.image3,(listactivity.get(position).getActivityImages().get(2)+"?w="+httpwidth2*1/3+"&q=70"));
					viewHolder.image1.setLayoutParams(lp);//three
					lp.leftMargin=left;
					viewHolder.image2.setLayoutParams(lp);//three
					viewHolder.image3.setLayoutParams(lp);//three
					break;
				}
			}
		}catch (Exception e) {
			// Any exception while binding images is caught, and the row is still returned with its
			// text already set.
			e.getMessage();
		}
		Log.i("ANR", "ITEM结束"+position);
		return convertView;
	}
	
	/**
	 * 加载活动图像
	 */
	private void loadimage(ImageView image,String url)
	{
		// Displays the URL with the shared options; on failure a short toast names the FailReason
		// type, while loading start and completion need no action.
		imageLoader.displayImage(url, image,options,new SimpleImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		});
		
	}
	
	//用户控价复用
	class ViewHolder {
		/**
		 * Child views looked up once per inflated row, so rebinding a recycled row skips
		 * findViewById.
		 */
		ImageView headimg,image3,sift,
		image1,image2;
		TextView nickname,content,timedifference,praise,discuss,acttitle,countlabel,titletxt;
		LinearLayout imageslayout;
	}
	
	
	//点赞
	private void setlike(final int position,final TextView text)
	{
		// The body carries only the server time, post ID and user ID; whether this is a like or an
		// unlike isn't sent.
		String likeJson = "{ " +
				"\"sendtime\": \""+DateUtil.getservertime(mContext)+"\","+
				"\"aID\": \""+listactivity.get(position).getActivityID()+"\", " +
				"\"uID\": \""+LoginUtil.getUserId(mContext)+"\" " +
				"" +
				"}  ";
		HttpRequest.HttpPost("topic/ulike", likeJson,new GetDataHandler(){
			@Override
			public void onNetworkanomaly() {
				// Network anomalies and failures only reach the base handler, so the optimistic
				// like state stays as the tap left it.
				super.onNetworkanomaly();
			}
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				// A reply whose code field is not "1000" counts as a failure, and the flag and
				// icon set by the tap are flipped back.
				String s = (String) response;
				//服务器失败时还原点赞状态
				if(!JSON.parseObject(s).getString("code").equals("1000"))
				{
					Resources res = mContext.getResources();
					if (listactivity.get(position).getuHasLike().equals("0"))
					{
						Drawable likeIcon = res.getDrawable(R.drawable.push_icon_yizan);
						likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
						text.setCompoundDrawables(likeIcon, null, null, null);
						listactivity.get(position).setuHasLike("1");
					}else{
						Drawable likeIcon = res.getDrawable(R.drawable.push_icon_weizan);
						likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
						text.setCompoundDrawables(likeIcon, null, null, null);
						listactivity.get(position).setuHasLike("0");
					}
				}
			}
			@Override
			public void onFailure(Object error) {
				super.onFailure(error);
			}
		},mContext);
		
	}
	
}
