/*
 * Builds and shows full-screen modal popups: confirmations, prompts, logout, update, image edit
 * and delete-or-report dialogs. Each show method inflates a layout and wraps it in a focusable
 * PopupWindow stored in the single static field popwindow. It then fills a small holder class with
 * the layout's views, wires click listeners and shows the popup centred. Nearly every listener
 * ends by dismissing the popup and nulling the field, and each new show call replaces the
 * reference. Several actions reach into the host: they finish it as an Activity, start activities
 * or a service, send a broadcast, or call into PetLabel.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.pet.adapter.UserHeadimgDragGridAdapter;
import com.sy.pet.databean.AcJoinCommentBean;
import com.sy.pet.databean.PetLabelBean;
import com.sy.pet.databean.UserBean;
import com.sy.pet.service.UpdatedVersion;
import com.sy.pet.util.Common;
import com.sy.pet.util.GetDataHandler;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupWindowShow {
	/**
	 * Shared by every show method. Each call overwrites it, and listeners read it only when
	 * clicked, so a listener dismisses whichever popup was created last. Listeners set it back to
	 * null after dismissing.
	 */
	public static PopupWindow popwindow;
	/**
	 * First-run reminder overlay. Its only wired control is the image button, which closes it.
	 */
	public static  void showRemindfirst(final Context mcontext){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.remind_first,null);
		// FILL_PARENT for both sizes makes the popup cover the screen. The final true makes it
		// focusable, so it takes input ahead of the activity underneath.
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		final RemindFirst holder = new RemindFirst();
		holder.imgbtn = (ImageView) view.findViewById(R.id.imgbtn);
		holder.imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;		
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Reuses the two-button layout, but the roles are set here. The determine text goes on
	 * continueedit, which only closes. The cancel text goes on giveup, which clears the image
	 * loader's disc cache, shows a toast and closes.
	 */
	public static  void showclearcache(final Context mcontext, final String title, String determine, String cancel, final ImageLoader imageLoader){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		// Tapping mainlayout closes the popup without clearing anything.
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The success toast follows clearDiscCache directly; nothing here checks the
				// outcome.
				imageLoader.clearDiscCache();
				Common.showToast(mcontext, "清除成功");
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Single-button notice. Confirm finishes the host only when title equals the fixed string
	 * compared below. For that title the context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public static  void showPromptbox(final Context mcontext, final String title, String determine){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.prompt_box,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		Prompbox holder = new Prompbox();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.confirm=(TextView) view.findViewById(R.id.confirm);
		holder.confirm.setText(determine);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("该内容已经不存在".equals(title))
				    ((Activity) mcontext).finish();
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Gate for actions that need a login. Confirm routes on the title text: either of two fixed
	 * titles opens UserLogin. Any other title broadcasts the show action with a TabMain extra and
	 * finishes the host Activity. Both paths then close the popup.
	 */
	public static  void islogin(final Context mcontext,final String title, String determine, String cancel){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single | evaluates both equals calls. On booleans the result is the same as
				// ||, so either title matching is enough.
				if(title.equals("需要登录后才可使用")|title.equals("使用此功能需要读取主人、宠物的资料，所以请先登录")){
				 Intent login = new Intent(mcontext, UserLogin.class);
				 mcontext.startActivity(login);
				}else{
				 Intent intent = new Intent(); 
			 	 intent.putExtra("TabMain", "个人");  
			     // The custom action plus the TabMain extra are all the broadcast carries. What
			     // reacts depends on receivers registered for that action.
			     intent.setAction("android.intent.action.show");
			     mcontext.sendBroadcast(intent);
				 ((Activity) mcontext).finish();
				}
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Confirms deleting or reporting the comment at position in listuser. When ismyself is false,
	 * it sends a delete request, handing over the caller's handler and 6. When ismyself is true,
	 * it sends a report whose own callback shows a toast. In both cases the popup closes right
	 * away, without waiting for the request.
	 */
	public static  void isDeleteorReport(final Context mcontext,final String title, String determine, String cancel,final List<AcJoinCommentBean> listuser,final int position,final boolean ismyself,final Handler handler){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除或举报
				if(!ismyself)//删除
					HttpRequest.senddeletecomment(listuser.get(position).getID(), listuser.get(position).getUID(), handler, 6, mcontext);
				else{ //举报
					// The report passes an empty first and sixth argument and type "4", then the
					// UID, ID and content of the entry at position. position must be a valid
					// index, or get throws IndexOutOfBoundsException.
					HttpRequest.sendReport("", "4", listuser.get(position).getUID(), listuser.get(position).getID(),
							listuser.get(position).getuContent(), "", new GetDataHandler() {
								@Override
								public void onSuccess(Object obj) {
									super.onSuccess(obj);
									// GetList extracts the ResponseTitle value from the response
									// string, called with 7. Only the code R00000 shows the toast;
									// other codes and onFailure show nothing.
									String isSuccess = (String) HttpRequest.GetList((String) obj,
											"ResponseTitle", 7);
									if ("R00000".equals(isSuccess)) {
										Common.showToast(mcontext, "举报成功");
									}
								}
								@Override
								public void onFailure(Object obj) {
									super.onFailure(obj);
								}
							}, mcontext);
				}
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * One-button alert. Only continueedit gets a listener, and it closes the popup and then
	 * finishes the host Activity. giveup and mainlayout from the shared layout are never looked
	 * up, so no tap on them is handled here.
	 */
	public static  void systemAlerts(final Context mcontext,String title, String determine){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;
				((Activity) mcontext).finish();	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Confirm broadcasts the show action with the fixed TabMain value and closes. Unlike the
	 * fallback in islogin, it leaves the host Activity running.
	 */
	public static  void systemupetAlerts(final Context mcontext,String title, String determine, String cancel){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(); 
			 	 intent.putExtra("TabMain", "个人");  
			     intent.setAction("android.intent.action.show");
			     mcontext.sendBroadcast(intent);
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Dialog with a text field for a new pet label. The add handler casts the context to PetLabel,
	 * so this must be called from that activity. continueedit only closes; giveup validates the
	 * text and adds the label.
	 */
	public static  void showAddpetlabel(final Context mcontext,final String title, String determine, String cancel){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.show_add_petlabel,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.labeltxt=(EditText) view.findViewById(R.id.labeltxt);
		holder.errorText=(TextView) view.findViewById(R.id.errorText);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: a Chineselength over 7, then empty text, then a duplicate
				// by isthere. Each failure shows a toast and leaves the dialog open for editing.
				// Example: a name whose Chineselength is 8 stops at the first check, even if it
				// also duplicates an existing label.
				if(((PetLabel)mcontext).Chineselength(holder.labeltxt.getText().toString())>7){
					Common.showToast(mcontext,"最多7个字哟");
				}else if(!Utils.notEmpty(holder.labeltxt.getText().toString())){
					Common.showToast(mcontext, "标签不能为空");
				}else if(((PetLabel)mcontext).isthere(holder.labeltxt.getText().toString())){
					Common.showToast(mcontext, "标签已经存在");
				}else{
					// A passing name becomes a bean with an empty id and is appended to
					// listpetlabel. The label row is then rebuilt by LinearLayoutAddView from that
					// list with notselectedlabel and 0.
					PetLabelBean petlabel=new PetLabelBean();
					petlabel.setId("");
					petlabel.setName(holder.labeltxt.getText().toString());
				   ((PetLabel)mcontext).listpetlabel.add(petlabel);
				  ((PetLabel)mcontext).LinearLayoutAddView(((PetLabel)mcontext).listpetlabel, ((PetLabel)mcontext).notselectedlabel,0);
				// The popup closes only on this success path, so rejected input keeps the dialog
				// on screen.
				popwindow.dismiss();
				popwindow = null;	
				}
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Confirms deleting content identified by ID, aID and uID.
	 */
	public static  void showdelAct(final Context mcontext,String title, String determine, String cancel,final Handler handler,final String uID,final String aID,final String ID){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logged-in user's id comes from LoginUtil at click time. The caller's handler
				// and 0 go to HttpRequest, and the popup closes right away without waiting for a
				// reply.
				HttpRequest.sendDeletecontent(ID, aID, uID, LoginUtil.getUserId(mcontext), handler,0,mcontext);
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Logout confirmation. Confirm clears the stored session, opens UserLogin, finishes the host
	 * and broadcasts a tab switch; cancel or a mainlayout tap only closes.
	 */
	public static  void showExit(final Context mcontext,String title, String determine, String cancel){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before finish() keeps the popup from outliving the window of the
				// Activity that owns it.
				popwindow.dismiss();
				popwindow = null;
				// The session is cleared by storing an empty UserBean, setting the pet list to
				// null and emptying the Udistinct value, all before the login screen starts.
				UserBean userinfo=new UserBean();
				LoginUtil.setUser(mcontext, userinfo);
				LoginUtil.setListPet(mcontext, null);
			  	SaveData.setUdistinct(mcontext, "");
				Intent loginIntent = new Intent();// 创建Intent对象
				loginIntent.setClass(mcontext, UserLogin.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing UserLogin in the task is brought
				// forward and the activities above it are cleared.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mcontext.startActivity(loginIntent);
				((Activity) mcontext).finish();
				// finish() only schedules destruction, so the context can still send this
				// broadcast afterwards.
				Intent intent = new Intent(); 
		 	    intent.putExtra("TabMain", "社区");  
		        intent.setAction("android.intent.action.show");
		        mcontext.sendBroadcast(intent);
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Exit-or-update prompt. giveup decides by its own displayed text: the fixed update label
	 * starts the UpdatedVersion service, and any other text finishes the host Activity.
	 * continueedit only closes.
	 */
	public static  void showWhethertoshutdown(final Context mcontext,String title, String determine, String cancel){
		View view = LayoutInflater.from(mcontext).inflate(R.layout.whether_toshutdown, null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ShutDown holder = new ShutDown();
		holder.title=(TextView) view.findViewById(R.id.title);
		holder.title.setText(title);
		holder.continueedit=(TextView) view.findViewById(R.id.continueedit);
		holder.continueedit.setText(determine);
		holder.giveup=(TextView) view.findViewById(R.id.giveup);
		holder.giveup.setText(cancel);
		holder.mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		holder.mainlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.continueedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.giveup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("立即更新".equals(((TextView)v).getText().toString())){
					final String apkUrl ="https://downloads.example/app.apk";
					// threadcache maps URLs to UpdatedVersion threads. If this URL is already a
					// key, the code only shows the file name and does not start the service again.
					Map<String, UpdatedVersion.MyThread> threadcache =UpdatedVersion.threadcache;
				 	boolean netflag=Utils.isNetworkAvailable(mcontext);
					String fileName = geturlfilename(apkUrl);		
					// Both conditions are evaluated with |. With no network, the network toast is
					// shown. Otherwise the URL is already in threadcache, and the in-progress
					// toast names the file. Only with the network up and the URL absent is the
					// service started, with the URL in the url extra.
					if(!netflag|threadcache.containsKey(apkUrl)){
						if(!netflag)
							Toast.makeText(mcontext.getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_LONG).show();
						else
							Toast.makeText(mcontext.getApplicationContext(), fileName+"下载运行中---", Toast.LENGTH_LONG).show();	
					  }
					else{	
						Intent intent = new Intent(mcontext,UpdatedVersion.class);
				        intent.putExtra("url", apkUrl);
				        mcontext.startService(intent);
					}
				}
				else
					((Activity) mcontext).finish();
				
				popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Returns the lowercased text after the last slash. Example: a URL ending in /Dir/App.APK
	 * gives app.apk. With no slash, lastIndexOf gives -1, so the start is 0 and the whole string
	 * is returned. A trailing slash gives an empty string.
	 */
	public static String geturlfilename(String url){
    	  int firstSeparatorIndex = url.lastIndexOf("/") + 1;
  	      String fileName = url.substring(firstSeparatorIndex, url.length()).toLowerCase();
  	      return fileName;
      }
	
	/**
	 * The adapter is kept in the static operationAdapter so the delete handler can refresh it after
	 * changing dataSourceList in place.
	 */
	public static void showOperationWindow(final Context mcontext, View parent, UserHeadimgDragGridAdapter adapter,final int position,final List<HashMap<String, Object>> dataSourceList){
		operationAdapter=adapter;
		View view = LayoutInflater.from(mcontext).inflate(R.layout.del_or_updateimg,null);
		popwindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		ImageDorU holder = new ImageDorU();
		holder.cancel = (TextView) view.findViewById(R.id.cancel);
		holder.delimg= (TextView) view.findViewById(R.id.delimg);
		holder.updateimg= (TextView) view.findViewById(R.id.updateimg);
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.delimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three or more entries, the last of them the add tile, the one at position is
				// removed. A full album of eight (no add tile) loses it and gets the add tile back.
				// Otherwise a toast asks to keep at least one image and the list stays as it is.
				if(dataSourceList.size()>2&&dataSourceList.get(dataSourceList.size()-1).get("lstImgurl").equals("add")){
					 dataSourceList.remove(position);
				}else if( dataSourceList.size()==8){
					dataSourceList.remove(position);
					HashMap<String,Object> itemHashMap = new HashMap<String, Object>();
					itemHashMap.put("lstImgurl", "add");
					dataSourceList.add(itemHashMap);
				}else{
					Common.showToast(mcontext,"请至少保留一张图片");
				}
				// The adapter is refreshed on every path, including the toast path where the list
				// is unchanged.
				operationAdapter.setDataSourceList(dataSourceList);
				operationAdapter.notifyDataSetChanged();
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.updateimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Opens TakeCamera with type 3 for a result under request code 4, which the host
			    // Activity receives in onActivityResult. position is not put into the intent.
			    Intent takeCameraI = new Intent(mcontext,TakeCamera.class);
			    takeCameraI.putExtra("type", 3);
			    ((Activity)mcontext).startActivityForResult(takeCameraI,4);
			    popwindow.dismiss();
				popwindow = null;	
			}
		});
	    popwindow.setOutsideTouchable(true);
		// Anchored to the caller's parent view; the other show methods pass their own inflated
		// view instead.
		popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Action sheet for one comment in listuser. The label comes from ismyself, but the click
	 * handler branches on the label text, not on the flag. lv is not used. Listeners are attached
	 * after showAtLocation, but both happen within this call, before any click can reach them.
	 */
	public static void ShowWindow(final Context con,View parent, final ListView lv, final List<AcJoinCommentBean> listuser,final int position, boolean ismyself, final Handler handler){
		
		View view = LayoutInflater.from(con).inflate(R.layout.popwindow,null);
		
		popwindow = new PopupWindow(view,
										LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
	  	//点击屏幕其它地方消散0x55000000
		popwindow.setBackgroundDrawable(new ColorDrawable(0x55000000));		
		final ViewHolder holder = new ViewHolder();
		holder.deleteorreport=(TextView) view.findViewById(R.id.deleteorreport);
		holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
		// true gives the report label and false the delete label, the same mapping
		// isDeleteorReport applies to its flag.
		if(ismyself)
			holder.deleteorreport.setText("举报该内容");
		 else
			holder.deleteorreport.setText("删除");
	    popwindow.setOutsideTouchable(true);
		popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		holder.deleteorreport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//删除或举报
				if(((TextView)v).getText().toString().equals("删除"))
					HttpRequest.senddeletecomment(listuser.get(position).getID(), listuser.get(position).getUID(), handler, 6, con);
				else //举报
					HttpRequest.sendReport("", "4", listuser.get(position).getUID(), listuser.get(position).getID(),
							listuser.get(position).getuContent(), "", new GetDataHandler() {
								@Override
								public void onSuccess(Object obj) {
									super.onSuccess(obj);
									String isSuccess = (String) HttpRequest.GetList((String) obj,
											"ResponseTitle", 7);
									if ("R00000".equals(isSuccess)) {
										Common.showToast(con, "举报成功！");
									}
								}
								@Override
								public void onFailure(Object obj) {
									super.onFailure(obj);
								}
							}, con);
				popwindow.dismiss();
				popwindow = null;	
			}
		});
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // Unlike the other handlers, this one checks for null and for the showing state, so
			   // a tap after dismissal does nothing.
			   if (popwindow != null && popwindow.isShowing()) {
			    		popwindow.dismiss();
			    		popwindow = null;
			    	}
				
			}
		});
	}
	/**
	 * View holders group the view references for one popup. Each show call fills a new one, and
	 * its listeners capture it.
	 */
	static class Prompbox{
		RelativeLayout mainlayout;
		TextView title;
		TextView confirm;
	}
	/**
	 * Used by every two-button dialog. Only showAddpetlabel sets labeltxt and errorText, and
	 * errorText is looked up but never written.
	 */
	static class ShutDown{
		RelativeLayout mainlayout;
		TextView title;
		TextView continueedit;
		TextView giveup;
		EditText labeltxt;
		TextView errorText;
	}
	static class RemindFirst{
		ImageView imgbtn;
	}
	
	/**
	 * Holds the delete-or-report label and the surrounding layout for ShowWindow.
	 */
	static class ViewHolder{
		TextView deleteorreport;
		RelativeLayout layout;
	}
	/**
	 * Written by showOperationWindow and read by its delete listener. It keeps the last adapter
	 * passed in, even after the popup closes.
	 */
	static  UserHeadimgDragGridAdapter operationAdapter=null;
	/**
	 * Holds the cancel, delete and replace-image buttons for showOperationWindow.
	 */
	static class ImageDorU{
		TextView cancel;
		TextView delimg;
		TextView updateimg;
	}

}
