/*
 * Builds the rows of the template list. Each row shows a template poster sized from the saved
 * screen width, a like button with its count, a horizontal strip of likers and download progress.
 * Tapping the poster opens TestSingle if the template's XML is already cached; otherwise it
 * downloads and unzips the package with FinalHttp. URLs in flight are tracked in listdownurl so
 * the same package is not fetched twice at once. A like is posted, then the whole list is
 * refetched and sent to ListTemplete's static messageHandler. ListTemplete.listpacket is shared
 * static state that this adapter both reads and writes.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sy.momopet.ui.LikeUserlist;
import com.sy.momopet.ui.ListTemplete;
import com.sy.momopet.ui.PopupWindowShow;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TestSingle;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.PacketBean;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.moudle.baseResource;
import com.sy.pet.moudle.rectangleResource;
import com.sy.pet.moudle.txtResource;
import com.sy.pet.service.DownloadService;
import com.sy.pet.util.Common;
import com.sy.pet.util.FileManager;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.ReadXmlHelper;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StaticInfo;
import com.sy.pet.util.Utils;
import com.sy.pet.util.ZipUtil;
import com.sy.pet.widget.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

//模板列表适配器
public class TempleteListAdapter extends BaseAdapter {
	/**
	 * Holds the URLs currently downloading. A URL is added before its request starts, removed on
	 * success or failure, and checked before a new download starts.
	 */
	private List<String> listdownurl=new ArrayList<String>();
	private Context context;
	private List<PacketBean> data;
	/**
	 * Both imageLoader and options come from the caller. A null imageLoader leaves posters
	 * unloaded.
	 */
	ImageLoader imageLoader ;
	DisplayImageOptions options;
	public TempleteListAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options=options;
	}

	/**
	 * Must be called before the list is drawn, since getCount reads data directly.
	 */
	public void setData(List<PacketBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	/**
	 * Refreshed from SaveData on every bind. It is used for the poster size and for the icon
	 * inset.
	 */
	private float densityScreen;
	private int widthScreen;   //设置显示内容的宽
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		ViewHolder vh;
		if (vi == null || !(vi instanceof LinearLayout)) {
			vi = LayoutInflater.from(context).inflate(R.layout.item_templete,
					null);
			vh = new ViewHolder();
			vh.attention = vi.findViewById(R.id.attention);
			vh.Hlistview = vi.findViewById(R.id.Hlistview);
			vh.downstatus = vi.findViewById(R.id.downstatus);
			vh.postertemplate =vi.findViewById(R.id.postertemplate);
			vh.showdown = vi.findViewById(R.id.showdown);
			vh.downfinish = vi.findViewById(R.id.downfinish);
			vh.likelayout = vi.findViewById(R.id.likelayout);
			vi.setTag(vh);
		} else {
			vh = (ViewHolder) vi.getTag();
		}
		final PacketBean packetBean = data.get(position);
		vh.downstatus.setMax(100);
		vh.downstatus.setId(position);
		vh.likelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   //跳转到点赞列表
				Intent likeUsers = new Intent(context, LikeUserlist.class);
				likeUsers.putExtra("type", 1);
				likeUsers.putExtra("packetID", packetBean.getPacketID());
				context.startActivity(likeUsers);
			}
		});
		vh.attention.setOnClickListener(new View.OnClickListener() {     //设置点赞按钮
			@Override
			public void onClick(View v) {   //点赞请求
				// The packet ID is read from data at click time by position.
				HttpRequest.sendLiktemplate(data.get(position).getPacketID(),LoginUtil.getUserId(context), new GetDataHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						// Only the response code R00000 counts as success. The full list is then
						// refetched for the current user and stored in ListTemplete.listpacket. A
						// message built from the clicked position and that list is sent to
						// ListTemplete's handler.
						String responseCode = (String) HttpRequest.GetList((String) obj, "ResponseTitle", 7);
						if("R00000".equals(responseCode)){
							HttpRequest.sendListtemp(new GetDataHandler() {
								@Override
								public void onSuccess(Object obj) {
									super.onSuccess(obj);
									
									ListTemplete.listpacket = (List<PacketBean>) HttpRequest.GetList((String) obj, "packet", 1);
									ListTemplete.messageHandler.sendMessage(obtainMessage(position,ListTemplete.listpacket));
								}
								@Override
								public void onFailure(Object obj) {
									super.onFailure(obj);
								}
							}, "", LoginUtil.getUserId(context),context);
						}
						
					}
					@Override
					public void onFailure(Object obj) {
						super.onFailure(obj);
					}
				},context);
			}
		});
		// The package counts as downloaded when <id>/<id>.xml exists; for packet 42 the path
		// checked is 42/42.xml. The download icon is shown only while that file is missing.
		if (FileManager.isHasfile(new StringBuilder(String.valueOf(packetBean.getPacketID()))
		.append("/").append(packetBean.getPacketID()).append(".xml").toString(), context)) 
		{
			vh.showdown.setVisibility(View.GONE);
		}else{
			vh.showdown.setVisibility(View.VISIBLE);
		}

		// A progress value stored on the bean drives the bar when the row is rebound. At 100 the
		// bar and the finished mark are shown, and DownloadService is stopped. The stored progress
		// in ListTemplete.listpacket is reset to 0 so a later bind does not repeat this. A
		// background thread then waits one second before the Handler hides both views.
		if(packetBean.getProgressBar()>0){
			vh.downstatus.setVisibility(View.VISIBLE);
			vh.downstatus.setProgress(packetBean.getProgressBar());
			if (packetBean.getProgressBar()==100) 
			{
				vh.downstatus.setVisibility(View.VISIBLE);
				vh.downstatus.setProgress(100);
				ListTemplete.listpacket.get(position).setProgressBar(0);
				vh.downfinish.setVisibility(View.VISIBLE);
				Intent stopIntent=new Intent(context,DownloadService.class);
				context.stopService(stopIntent);
				final ViewHolder holder = vh;
				final  Handler handler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						holder.downfinish.setVisibility(View.INVISIBLE);
						holder.downstatus.setVisibility(View.INVISIBLE);
					}
				};
				Runnable runn = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(1);
					}
				};
				new Thread(runn).start(); 
			}
		}else{
			vh.downstatus.setVisibility(View.INVISIBLE);
		}
		// Each bind creates a new AttentionAdapter. An empty liker list clears the strip, so a
		// recycled row does not keep another template's likers.
		AttentionAdapter adapter = new AttentionAdapter(context);
		if (packetBean.getPacketLikers().size() >0) {
			adapter.setListuser(packetBean.getPacketLikers());
			vh.Hlistview.setAdapter(adapter);
		}else{
			vh.Hlistview.setAdapter(null);
		}
		ScreenInformationBean screenInfo = SaveData.getScreenInformation(context);
		widthScreen = screenInfo.getWidthScreen();
		densityScreen = screenInfo.getDensityScreen();
		// The poster is the screen width minus 20dp wide and half that tall. For a width of 1080
		// at density 3 this gives 1020 by 510 pixels. The same params go to the finished overlay
		// so it matches the poster.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthScreen-(int)(20 * densityScreen),(widthScreen-(int)(20 * densityScreen))/2);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		vh.postertemplate.setLayoutParams(lp);
		vh.downfinish.setLayoutParams(lp);
		ImageLoaderConfiguration imageloaderconfig = null;
		// Any exception from init or display is caught and ignored, which leaves the poster as it
		// was.
		try {
			imageloaderconfig = ImageLoaderConfiguration.createDefault(context);
			ImageLoader.getInstance().init(imageloaderconfig);
			if(imageLoader!=null){
				imageLoader.displayImage("http://img.media-host.example:4869/" + packetBean.getPacketSubnail(),vh.postertemplate, options);
			}
		} catch (Exception e) {
			e.getMessage();
		}
		Log.v("TAGVID",position+"");
		// Shows the like count padded with spaces. A liker value of "0" selects the white style
		// with red text and the attention icon, and a count of "0" is replaced by the label text.
		// Any other liker value selects the red style with white text and the selected icon.
		vh.attention.setText("    "+packetBean.getPacketCount()+"    ");
		if("0".equals(packetBean.getPacketLiker())){
			if("0".equals(packetBean.getPacketCount())){
				vh.attention.setText("    喜欢    ");
			}
			vh.attention.setBackgroundResource(R.drawable.action_button_white_normal);
			vh.attention.setTextColor(context.getResources().getColor(R.color.red_hotnew));
			Resources res = context.getResources();
			Drawable likeIcon = res.getDrawable(R.drawable.attention);
			// The icon keeps its own width and height but is shifted right by 10dp, so it sits
			// inset from the button's left edge.
			likeIcon.setBounds((int)(10*densityScreen), 0, likeIcon.getMinimumWidth()+(int)(10*densityScreen), likeIcon.getMinimumHeight());
			vh.attention.setCompoundDrawables(likeIcon,null,null,null);
		}else{
			vh.attention.setBackgroundResource(R.drawable.action_button_red_normal);
			vh.attention.setTextColor(context.getResources().getColor(R.color.white));
			Resources res = context.getResources();
			Drawable likeIcon = res.getDrawable(R.drawable.action_icon_like_selected);
			likeIcon.setBounds((int)(10*densityScreen), 0, likeIcon.getMinimumWidth()+(int)(10*densityScreen), likeIcon.getMinimumHeight());
			vh.attention.setCompoundDrawables(likeIcon,null,null,null);
		}
		// A final copy of the holder, so the click listener can reach this row's views.
		final ViewHolder holder = vh;
		 vh.postertemplate.setOnClickListener(new View.OnClickListener() {  //点击模板位置
			@Override
			public void onClick(View v) {
				boolean hasPetResource=false;
				StaticInfo.CACHE_DIR="petapp/templetezip236--";
				FileCache fileCache;
				fileCache=new FileCache(context);
				File file=fileCache.getFile(new StringBuilder(String.valueOf(packetBean.getPacketID()))
				.append("/").append(packetBean.getPacketID()).append(".xml").toString());
				// The cached XML is parsed into Common.ListitemResource. The first item's
				// resources are scanned for a txtResource of type 5 or a rectangleResource of type
				// 4. A null resource ends the click without opening anything. A parse exception is
				// only logged, and the template is then treated as having no such resource.
				if (file!=null&&file.exists())
				{
					try {
						java.io.InputStream xmlStream=ReadXmlHelper.read(file);
						Common.ListitemResource=Utils.domXml(xmlStream);
							// 判断模板是否含宠物资源
							for (baseResource resource : Common.ListitemResource.get(0).getResource()) {
								if (resource == null) {
									return;
								}
								if (resource instanceof txtResource) {
									if (((txtResource) resource).getType() == 5) {
										hasPetResource=true;
										break;
									}
								} else if(resource instanceof rectangleResource){
									if (((rectangleResource)resource).getType() == 4) {
										hasPetResource=true;
										break;
									}
								}
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Finds the template's index in ListTemplete.listpacket by ID. If the ID is
					// not found, the index ends equal to the list size.
					int packetIndex=0;
					for (PacketBean bean : ListTemplete.listpacket) {
						if (bean.getPacketID().equals(packetBean.getPacketID())) {
							break;
						}
						packetIndex++;
					}
					// A template with such a resource opens only when the logged-in user has at
					// least one pet. Otherwise a popup with the given messages is shown instead.
					if (hasPetResource) {
						if (LoginUtil.getlistPet(context)!=null&&LoginUtil.getlistPet(context).size()>0)
						{
							Intent templatepreview=new Intent(context,TestSingle.class);
							templatepreview.putExtra("position",packetIndex);
							templatepreview.putExtra("templateid",data.get(position).getPacketID());
							templatepreview.putExtra("templatetitle", data.get(position).getPacketName());
							context.startActivity(templatepreview);
						}else {
							PopupWindowShow.systemupetAlerts(context, "未完善宠物资料，无法使用此模板", "前去完善","取消");
						}
					}else {
						Intent templatepreview=new Intent(context,TestSingle.class);
						templatepreview.putExtra("position",packetIndex);
						templatepreview.putExtra("templateid",data.get(position).getPacketID());
						templatepreview.putExtra("templatetitle", data.get(position).getPacketName());
						context.startActivity(templatepreview);
					}
				} // 点击下载模板
				else {
					// There is no cached XML, so the package is downloaded into the file cache
					// under the last URL segment in lower case. When offline, a toast is shown. If
					// the URL is already downloading, the click does nothing.
					StaticInfo.CACHE_DIR="petapp/templetezip236--";
					TempleteListAdapter.this.fileCache=new FileCache(context);
					String url="http://img.media-host.example:4869/" + packetBean.getPacketUrl();
					boolean netflag=Utils.isNetworkAvailable(context);
					File f = new File(TempleteListAdapter.this.fileCache.cacheDir, geturlfilename(url));
					
					if (!netflag|(listdownurl.contains(url))) {
						if (!netflag) {
							Toast.makeText(context, "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
						}
					} else {
							downTemplete(url,f.toString(),holder.downstatus,holder.downfinish,holder.showdown,context);
						}
				}
			}
		});
		return vi;
	}
	
	/**
	 * Returns the text after the last slash in lower case, so .../packs/T01.ZIP gives t01.zip. A
	 * URL with no slash returns the whole string, because lastIndexOf gives -1 and first becomes
	 * 0.
	 */
	public String geturlfilename(String url) {
		int first = url.lastIndexOf("/") + 1;
		String name = url.substring(first, url.length()).toLowerCase();
		return name;
	}

	/**
	 * Marks the URL busy, then downloads it to path, with progress callbacks driving the row's
	 * bar. On success the archive is unzipped and the finished mark shows for one second. The
	 * download icon is then hidden.
	 */
	public void downTemplete(final String url,final String path,final ProgressBar downstatus, final ImageView downfinish, final ImageView showdown, final Context context) 
	{
		listdownurl.add(url);
	    FinalHttp fh = new FinalHttp();
	    fh.download(url, path, new AjaxCallBack<File>() {
	        @Override
	        public void onStart() {
	            super.onStart();
	        }

	        @Override
	        public void onLoading(long count, long current) {

	            super.onLoading(count, current); 
	            int progress;
	            // A current of 0, or one equal to count, reports 100. Otherwise the percentage is
	            // current/count*100 truncated, so 512 of 2048 bytes gives 25.
	            if(current == count || current == 0L){//一般为第一次执行或者执行完了
	            	progress = 100;
	            } else {
	            	progress = (int) ((float)current / count * 100);
	               }
	             downstatus.setVisibility(View.VISIBLE);
	             downstatus.setProgress(progress);
	            }
	        @Override
	        public void onSuccess(File t) {
	            super.onSuccess(t);
	            // The busy mark is cleared before unzipping, so the URL can be fetched again
	            // whatever the unzip does.
	            listdownurl.remove(url);
	            try {
					// The archive unpacks into path minus its last extension, so cache/t01.zip
					// goes to cache/t01. An IOException is only logged, and the finished mark
					// still shows.
					ZipUtil.unzip(path,path.substring(0, path.lastIndexOf(".")));
				} catch (IOException e) {
					e.printStackTrace();
				}
	            downfinish.setVisibility(View.VISIBLE);
	            Handler handler=new Handler(){
	    			@Override
	    			public void handleMessage(Message msg) {
	    				downfinish.setVisibility(View.INVISIBLE);
	    				downstatus.setVisibility(View.INVISIBLE);
	    				showdown.setVisibility(View.GONE);
	    			}
	    		};
	    		// One second after success, the bar and finished mark are hidden and the download
	    		// icon is removed.
	    		handler.sendEmptyMessageDelayed(0, 1000);
	        }
	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	            super.onFailure(t, errorNo, strMsg); 
	            // Clearing the busy mark on failure lets a later tap start the download again.
	            listdownurl.remove(url);
	            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
	        }
	    });
	}
	

	/**
	 * Caches the row's child views in the row tag, so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		public Button attention;
		public HorizontalListView Hlistview;
		public ProgressBar downstatus;
		public ImageView postertemplate;
		public ImageView showdown;
		public ImageView downfinish;
		public RelativeLayout likelayout;
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms the first time each URI completes loading. The URI is recorded
	 * in a static synchronized list, so later loads of it show without animation while the process
	 * lives.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Replaced on each download click. Its cacheDir gives the folder for the downloaded archive.
	 */
	FileCache fileCache;
}
