/*
 * Hosts a second home screen. Its tab bar opens a camera page and switches among community,
 * message and personal tabs, and the last two need a logged-in user. onCreate registers MyReceiver
 * on the application context, sets up push, starts RefreshService and schedules a version check
 * for 2000 ms later. A non-empty "TabMain2" extra opens the message tab. restore() clears the tab
 * icons before one is selected. Back must be pressed twice within 2000 ms to stop the service,
 * unregister the receiver and end the process.
 */
package com.sy.momopet.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sy.pet.service.RefreshService;
import com.sy.pet.util.AppUtil;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;

public class TabMain2 extends TabActivity implements View.OnClickListener
{

	private long exitTime=0;
	public static TabMain2 instance=null;
	/**
	 * Holds the "TabMain2" extra from the latest onCreate. A launch without extras throws before
	 * the assignment, so the previous value stays.
	 */
	public static String  excode="";
	private TabHost tabHost;
	ImageView community;
	ImageView message;
	ImageView personage;
	MyReceiver receiver;
	ImageView mbisupdate;
	ImageView fxisupdate;
	TextView messageCount;
	private View cameraTab;
	private View communityTab;
	private View messageTab;
	private View personalTab;
	private static final String TAB_SQ = "社区";
	private static final String TAB_XJ = "相机";
	private static final String TAB_GR = "个人";
	private static final String TAB_XX = "消息";
	TextView txtCount;
	/**
	 * Log tag used by the version check.
	 */
	private String tag="TabMain2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main2);
		instance=this;
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.show");
		try {
			// The receiver is registered on the application context, so exit() must unregister it
			// through that same context. A failed registration is ignored.
			getApplicationContext().registerReceiver(receiver, filter);
		} catch (Exception e) {
		}

		community = (ImageView) findViewById(R.id.community);
		personage = (ImageView) findViewById(R.id.personage);
		message = (ImageView) findViewById(R.id.message);
		messageCount = (TextView) findViewById(R.id.messageCount);
		mbisupdate = (ImageView) findViewById(R.id.mbisupdate);
		fxisupdate = (ImageView) findViewById(R.id.fxisupdate);
		community.setSelected(true);

		cameraTab = findViewById(R.id.a);
		cameraTab.setOnClickListener(this);
		cameraTab.setSelected(true);

		communityTab = findViewById(R.id.b);
		communityTab.setOnClickListener(this);                    

		messageTab = findViewById(R.id.c);
		messageTab.setOnClickListener(this);

		personalTab = findViewById(R.id.d);
		personalTab.setOnClickListener(this);

		tabHost = getTabHost();

		/* Add the tabs  */
		//设置选项卡的标记和内容
		TabHost.TabSpec spec = tabHost.newTabSpec(TAB_SQ)
				.setIndicator(TAB_XJ)
				.setContent(new Intent(this, Community.class));
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAB_SQ)
				.setIndicator(TAB_SQ)
				.setContent(new Intent(this, Community.class));
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAB_XX)
				.setIndicator(TAB_XX)
				.setContent(new Intent(this, UserNotice.class));
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec(TAB_GR)
				.setIndicator(TAB_GR)
				.setContent(new Intent(this, PersonalHomePage.class));
		tabHost.addTab(spec);
     
	    /**
	     *初始化极光
	     */
		initJpush();
		// Unlike TabMain, this screen starts RefreshService on every create.
		startService(new Intent(this, RefreshService.class));
		
		// Schedules the version check in versionCheckHandler 2000 ms after the screen is created.
		versionCheckHandler.sendEmptyMessageDelayed(0, 2000);
		/**
		 * 判断是哪个页面传送过来的
		 */
		try {
			Bundle bundle=getIntent().getExtras();
			excode=bundle.getString("TabMain2");
			if(Utils.notEmpty(excode)){
				restore();
				messageTab.setSelected(true);
				message.setSelected(true);
				tabHost.setCurrentTabByTag(TAB_XX);
			}
		} catch (Exception e) {
		}

		
	}

	private void  initJpush(){
		// 初始化推送
		JPushInterface.init(getApplicationContext());
		JPushInterface.setAlias(getApplicationContext(), LoginUtil.getUserId(this), null);
	}


	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.a://相机
			// The camera is not a tab: it opens Camerapage as its own activity, and the tab
			// selection does not change.
			Intent cameraI=new Intent(TabMain2.this,Camerapage.class);
			startActivity(cameraI);
			break;
		case R.id.b://社区
			fxisupdate.setVisibility(View.INVISIBLE);
			restore();
			community.setSelected(true);
			tabHost.setCurrentTabByTag(TAB_SQ);

			break;
		case R.id.c://消息
			// Without a user id from LoginUtil, a login prompt appears and the current tab stays.
			if (Utils.notEmpty(LoginUtil.getUserId(TabMain2.this))) {
			restore();
			messageTab.setSelected(true);
			message.setSelected(true);
			tabHost.setCurrentTabByTag(TAB_XX);
			} else {
				PopupWindowShow.islogin(TabMain2.this, "需要登录后才可使用", "登录", "取消");
			}

			break;
		case R.id.d://个人
			if (Utils.notEmpty(LoginUtil.getUserId(TabMain2.this))) {

			restore();
			personalTab.setSelected(true);
			tabHost.setCurrentTabByTag(TAB_GR);
			personage.setSelected(true);
			} else {
				PopupWindowShow.islogin(TabMain2.this, "需要登录后才可使用", "登录", "取消");
			}

			break;

		default:
			break;
		}


	}

	/**
	 * 重置控件
	 */
	private void restore()
	{

		// Clears only the three icon views. The container views a–d keep whatever selected state
		// they already have.
		community.setSelected(false);
		message.setSelected(false);
		personage.setSelected(false);


	}

//退出当前程序
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isResponseKeyEvent = true;
		// All back events are consumed, so back only goes through exit().
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first ACTION_DOWN calls exit(), so holding back counts as one press.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) 
                exit();
        } else {
        	isResponseKeyEvent = super.dispatchKeyEvent(event);
        }
		
		return isResponseKeyEvent;
	}
	public void exit() { 
        // Same two-press window as TabMain: a second press within 2000 ms exits, and a later one
        // shows the toast again and restarts the window.
        if ((System.currentTimeMillis()-exitTime) > 2000) {  
            Toast.makeText(getApplicationContext(), "再按一次将退出", Toast.LENGTH_SHORT).show();                                
            exitTime = System.currentTimeMillis();
        } else {
            	
		Intent intent = new Intent(TabMain2.this,
				RefreshService.class);
		stopService(intent);
		// Must use the application context, because the receiver was registered there in onCreate.
		getApplicationContext().unregisterReceiver(receiver);
		finish();
		System.exit(0);
        }
}

	/**
	 * 监听服务返回广播
	 */
	public class MyReceiver extends BroadcastReceiver
	{
		public MyReceiver()
		{
			System.out.println("MyReceiver");
		}

		public void onReceive(Context context, Intent intent)
		{

           try {
        		   System.out.println("OnReceiver");
				Bundle bundle = intent.getExtras();
				String type = bundle.getString("TabMain");
				
			
				// A "社区" broadcast switches to the community tab and hides its badge, not shows
				// it.
				if (type.equals("社区")) {
					fxisupdate.setVisibility(View.INVISIBLE);
					restore();
					community.setSelected(true);
					tabHost.setCurrentTabByTag(TAB_SQ);
				}else if (type.equals("消息")) {
					// A missing count reads as 0 and hides the badge.
					int messagecount = bundle.getInt("messagecount");
					if(messagecount>0){
						messageCount.setVisibility(View.VISIBLE);
						messageCount.setText(messagecount + "");
					}else{
						messageCount.setVisibility(View.INVISIBLE);
					}
				} else if (type.equals("个人")) {
					restore();
					personalTab.setSelected(true);
					personage.setSelected(true);
					tabHost.setCurrentTabByTag(TAB_GR);
				}

			} catch (Exception e) {
				// Any exception, such as from a broadcast with no extras, is dropped without
				// changing the tabs.
				e.getMessage();
			}
		}
	}
	
	/**
	 * 判断程序是否需要更新
	 */
	Handler versionCheckHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(tag, " AppUtil.getVersionName(TabMain2.this)==>"+AppUtil.getVersionName(TabMain2.this));
			Log.i(tag, " SaveData.getAPPVER(TabMain2.this)==>"+SaveData.getAPPVER(TabMain2.this));
			// If the saved version is empty, nothing is shown. With an installed "1.0" and a saved
			// "1.1", the strings differ, so the update popup appears with its later and update-now
			// buttons.
			if(Utils.notEmpty(SaveData.getAPPVER(TabMain2.this)))
		     if(!AppUtil.getVersionName(TabMain2.this).equals(SaveData.getAPPVER(TabMain2.this))){
		    	 PopupWindowShow.showWhethertoshutdown(TabMain2.this,  "发现有新版本，赶快更新吧！","稍后再说","立即更新");
		    	
		     }
		}
		
	};
}
