/*
 * Hosts a four-tab home screen. The tabs show templates, a find list, user notices and a personal
 * page, each as an Activity inside the TabHost. Tapping one of the custom tab views a–d goes
 * through onClick. onClick calls restore() to clear every tab's selection and grey its text, then
 * highlights one tab and switches the TabHost by tag. initview does the same when the launching
 * intent names a tab in its "TabMain" extra. MyReceiver listens for "android.intent.action.show"
 * broadcasts that show update badges or the message count, or jump to the personal tab. Back must
 * be pressed twice within 2000 ms to stop RefreshService and end the process.
 */
package com.sy.momopet.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sy.pet.service.RefreshService;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.Utils;

/**
 * 首页
 * 
 */

public class TabMain extends TabActivity implements View.OnClickListener
{
	
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always counts as more than 2000 ms later.
	 */
	private long exitTime=0; 
	/**
	 * Set to the newest TabMain in onCreate, so other code can reach the running instance
	 * statically.
	 */
	public static TabMain instance=null;
	RefreshService mService;
	private TabHost tabHost;
	TextView moban;
	TextView find;
	TextView message;
	TextView personage;
	ImageView mbisupdate;
	ImageView fxisupdate;
	MyReceiver receiver;
	TextView messageCount;
	private View mobanTab;
	private View messageTab;
	private View findTab;
	private View personalTab;
    private String type;//显示哪一个tab
    private String aIdandjId;//活动id
	/**
	 * These tags are also the tab labels and the strings compared against the "TabMain" extra in
	 * initview and MyReceiver.
	 */
	private static final String TAB_MB = "模板";
	private static final String TAB_FX = "发现";
	private static final String TAB_GR = "个人";
	private static final String TAB_XX = "消息";
	
	TextView txtCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);

		// Push is initialised and its alias set before any views are looked up.
		initJpush();
		instance=this;
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		// This is registered on the Activity and unregistered in exit() (which kills the process
		// before onDestroy) or in onDestroy, so the same Activity context must be used for these calls.
		filter.addAction("android.intent.action.show");
		registerReceiver(receiver, filter);

		moban = (TextView) findViewById(R.id.moban);
		
		mbisupdate = (ImageView) findViewById(R.id.mbisupdate);
		find = (TextView) findViewById(R.id.find);
		fxisupdate = (ImageView) findViewById(R.id.fxisupdate);
		personage = (TextView) findViewById(R.id.personage);
		message = (TextView) findViewById(R.id.message);
		messageCount = (TextView) findViewById(R.id.messageCount);
	
        mobanTab = findViewById(R.id.a);
        mobanTab.setOnClickListener(this);
        // The template tab starts highlighted because it is the first tab added, which TabHost
        // shows by default.
        mobanTab.setSelected(true);

        findTab = findViewById(R.id.b);
        findTab.setOnClickListener(this);                    
       
        messageTab = findViewById(R.id.c);
        messageTab.setOnClickListener(this);
        
        personalTab = findViewById(R.id.d);
        personalTab.setOnClickListener(this);

		// TabActivity needs the layout to contain a TabHost with the id it expects.
		tabHost = getTabHost();

		/* Add the tabs  */
                    //设置选项卡的标记和内容
		TabHost.TabSpec spec = tabHost.newTabSpec(TAB_MB)
				.setIndicator(TAB_MB)
				.setContent(new Intent(this, ListTemplete.class));
		// The order of addTab sets the tab indices, but all switching here uses the tags.
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAB_FX)
				.setIndicator(TAB_FX)
				.setContent(new Intent(this, Activitieslist.class));
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec(TAB_XX)
				.setIndicator(TAB_XX)
				.setContent(new Intent(this, UserNotice.class));
		tabHost.addTab(spec);
		
		spec = tabHost.newTabSpec(TAB_GR)
				.setIndicator(TAB_GR)
				.setContent(new Intent(this, PersonalHomePage.class));
		tabHost.addTab(spec);
		
		Bundle extras = getIntent().getExtras();
		
		// Without extras, getExtras() returns null. The exception that follows is swallowed and
		// type stays null, so the else branch below runs.
		try {
			type = extras.getString("TabMain");
		} catch (Exception e) {

		}
		
		// Only a launch without a tab name starts RefreshService here. A launch that names a tab
		// just selects that tab.
		if(Utils.notEmpty(type)) {
			if(type.equals("发现")){
				// The "id" extra is read only when the find tab is requested.
				aIdandjId = extras.getString("id");
			}
			initview();
		} else {
			Intent refreshI = new Intent(TabMain.this,
					RefreshService.class);
			startService(refreshI);
		}
	}
	
	/**
	 * Selects the tab named by type. Any other value, including "个人", leaves the tabs as they are.
	 */
	private void initview(){
		if(type.equals("模板")){
			restore();
			mobanTab.setSelected(true);
			// Opening the template tab hides its update badge.
			mbisupdate.setVisibility(View.INVISIBLE);
			tabHost.setCurrentTabByTag(TAB_MB);
			moban.setTextColor(Color.WHITE);
			moban.setSelected(true);
		} else if (type.equals("发现")) {
			restore();
			findTab.setSelected(true);
			find.setTextColor(Color.WHITE);
			find.setSelected(true);
			tabHost.setCurrentTabByTag(TAB_FX);
			} else if (type.equals("消息")) {
				restore();
				messageTab.setSelected(true);
				message.setTextColor(Color.WHITE);
				message.setSelected(true);
				tabHost.setCurrentTabByTag(TAB_XX);
			}
	}
	private void stopJpush() {
		// 停止推送
				JPushInterface.stopPush(getApplicationContext()); 
		
	}
	private void  initJpush(){

	        // 初始化推送
		 JPushInterface.init(getApplicationContext());
		 // The push alias is the user id from LoginUtil, so pushes sent to that alias reach this
		 // device.
		 JPushInterface.setAlias(getApplicationContext(), LoginUtil.getUserId(this), null);
		}

	
	/**
	 * Marks all four tab containers and labels unselected and sets their text to
	 * argb(255,161,153,146). Every switch calls this first, so only the tab chosen afterwards ends
	 * up highlighted.
	 */
	private void restore()
	{
		findTab.setSelected(false);
		mobanTab.setSelected(false);
		messageTab.setSelected(false);
		personalTab.setSelected(false);
		moban.setSelected(false);
		find.setSelected(false);
		message.setSelected(false);
		personage.setSelected(false);
		moban.setTextColor(Color.argb(255, 161, 153, 146));
		find.setTextColor(Color.argb(255, 161, 153, 146));
		message.setTextColor(Color.argb(255, 161, 153, 146));
		personage.setTextColor(Color.argb(255, 161, 153, 146));
	}

	@Override
	public void onClick(View v)
	{

		// Each case repeats the pattern in initview: restore, select the container and label, set
		// white text, then switch the TabHost by tag. The find case also hides its badge first.
		switch (v.getId())
		{
		case R.id.a://a模板
			
			
				restore();
				mobanTab.setSelected(true);
				mbisupdate.setVisibility(View.INVISIBLE);
				tabHost.setCurrentTabByTag(TAB_MB);
				moban.setTextColor(Color.WHITE);
				moban.setSelected(true);
			
				
			
			break;
			
		case R.id.b://发现
			fxisupdate.setVisibility(View.INVISIBLE);
			restore();
			findTab.setSelected(true);
			find.setTextColor(Color.WHITE);
			find.setSelected(true);
			tabHost.setCurrentTabByTag(TAB_FX);



			
			
			break;
		case R.id.c:
			

				

				restore();
				messageTab.setSelected(true);
				tabHost.setCurrentTabByTag(TAB_XX);
				message.setTextColor(Color.WHITE);
				message.setSelected(true);

				
			
			
			break;
			case R.id.d://个人
				

				
					restore();
					personalTab.setSelected(true);
					personage.setTextColor(Color.WHITE);
					tabHost.setCurrentTabByTag(TAB_GR);
					personage.setSelected(true);
					
				
		break;

		default:
			break;
		}
			
	
	}
	
	//	退出当前程序
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isResponseKeyEvent = true;
		// Every back event returns true, so the default back handling never runs and only exit()
		// reacts.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first ACTION_DOWN reaches exit(). The key-up and auto-repeat events are
            // ignored, so holding back counts as one press.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) 
                exit();
        } else {
        	isResponseKeyEvent = super.dispatchKeyEvent(event);
        }
		
		return isResponseKeyEvent;
	}
	public void exit() { 
        // With exitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast shows and exitTime
        // becomes 10000. A press at 11500 gives 1500 and exits. A press at 12500 gives 2500, so
        // the toast shows again and the window restarts.
        if ((System.currentTimeMillis()-exitTime) > 2000) {  
            Toast.makeText(getApplicationContext(), "再按一次将退出摸摸", Toast.LENGTH_SHORT).show();                                
            exitTime = System.currentTimeMillis();
        } else {

            	
		Intent intent = new Intent(TabMain.this,
				RefreshService.class);
		// Stops the service and removes the receiver before finish() and System.exit(0) end the
		// process.
		stopService(intent);
		unregisterReceiver(receiver);
		finish();
		System.exit(0);
        }
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@SuppressWarnings("deprecation")
	private void addShortcut()
	{
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// 指定当前的Activity为快捷方式启动的对象
		Intent shortcutIntent = new Intent("android.intent.action.MAIN"); // 意图
		shortcutIntent.setClassName(this, this.getClass().getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// 快捷图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		sendBroadcast(shortcut);
	}

	/**
	 * Queries the launcher favorites provider for rows whose title equals the trimmed app name.
	 * Any matching row counts as found.
	 */
	private boolean hasShortcut()
	{
		boolean found = false;

		ContentResolver resolver = this.getContentResolver();
		final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor cursor = resolver.query(CONTENT_URI,
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name).trim() }/*
																	 * 快捷方式名称
																	 */, null);

		if ((cursor != null) && (cursor.getCount() > 0))
			found = true;

		return found;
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

			
			System.out.println("OnReceiver");
			Bundle extras = intent.getExtras();
			String type = extras.getString("TabMain");
			   
			// "模板" and "发现" only show their update badges. "消息" updates the count, and "个人"
			// switches to the personal tab.
			if (type.equals("模板")) {
				mbisupdate.setVisibility(View.VISIBLE);
			}else if (type.equals("发现")) {
				fxisupdate.setVisibility(View.VISIBLE);
			} else if (type.equals("消息")) {
				// getInt returns 0 when the count is missing, so a missing count hides the badge
				// just as zero or a negative value does.
				int messagecount = extras.getInt("messagecount");
				if(messagecount>0){
					messageCount.setVisibility(View.VISIBLE);
					messageCount.setText(messagecount + "");
				}else{
					messageCount.setVisibility(View.INVISIBLE);
				}
			}else if (type.equals("个人")) {
				restore();
				personalTab.setSelected(true);
				personage.setTextColor(Color.WHITE);
				personage.setSelected(true);
				tabHost.setCurrentTabByTag(TAB_GR);
			}
		}
	}
}
