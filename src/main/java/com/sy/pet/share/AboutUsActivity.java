/*
 * Shows the about screen with the installed app's version name, which it reads from the package
 * manager; getVersionName is public and static, so other code can get the version without this
 * activity.
 */
package com.sy.pet.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sy.momopet.ui.R;

public class AboutUsActivity extends Activity {

    private TextView versionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		versionName = findViewById(R.id.versionName);
		String version = getVersionName(this);
		versionName.setText("版本:" + version);
	}
	
	/**
	 * 获取当前版本
	 */
	public static String getVersionName(Context context) {   
        PackageManager packageManager = context.getPackageManager();   
        // This fallback is returned only when the package lookup throws NameNotFoundException.
        String version = "1.0";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}   
        return version;   
    }   

}
