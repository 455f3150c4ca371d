/*
 * Tests whether the process named packageName is running with foreground importance, using
 * ActivityManager's list of running app processes.
 */
package com.sy.pet.util;

import android.app.ActivityManager;

import java.util.List;

public class Is {
	private ActivityManager activityManager;
    private String packageName;
    
	/**
	 * Reads activityManager and packageName directly, so both must be set before the call. Returns
	 * false when the list is null or when no process has both that name and IMPORTANCE_FOREGROUND.
	 */
	private boolean isAppOnForeground() {  
        // Returns a list of application processes that are running on the  
        // device  
  
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            // The name of the process that this object is associated with.  
            if (appProcess.processName.equals(packageName)&& appProcess.importance  
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)   
            {  
                return true;  
            }  
        }  
        return false;  
    }  
}
