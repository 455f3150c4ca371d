/*
 * Handles JPush broadcasts. Each broadcast first copies the title, message, content type and
 * extras from its bundle into fields, and then the action decides what follows. A custom message
 * goes to addNotification, which builds one notification and picks its tap target by content type:
 * TopicDetails, TabMain2, TabMain or ActivityDetails. For type "02" it also checks an excode read
 * from the extras. Opening a notification starts TestActivity in a new task. jump is a second
 * dispatcher on the same type field, and the two remaining helpers ask ActivityManager whether
 * this app is in front.
 */
package com.sy.pet.jpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.sy.momopet.ui.ActivityDetails;
import com.sy.momopet.ui.R;
import com.sy.momopet.ui.TabMain;
import com.sy.momopet.ui.TabMain2;
import com.sy.momopet.ui.TopicDetails;
import com.sy.pet.service.RefreshService;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */


public class TalkReceiver extends BroadcastReceiver {
    private static final String TAG = "TalkReceiver";

    NotificationHelper notificationHelper = new NotificationHelper();

    /**
     * These four are filled from the broadcast extras in onReceive and read later by
     * addNotification and jump, so those must run after onReceive.
     */
    private String title;
    private String message;
    private String type;
    private String extras;

    /**
     * Process name that isAppOnForeground must match exactly; it is fixed here rather than read
     * from the Context.
     */
    private String packageName = "com.sy.pet.ui";
    private ActivityManager activityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no extras gives a null bundle, and the getString calls below would then
        // throw NullPointerException.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        // These run for every action, so each broadcast replaces the values left by the previous
        // one.
        title = bundle.getString(JPushInterface.EXTRA_TITLE);
        message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        // Defaults to "" when the extra is absent, so the type.equals checks in addNotification
        // and jump never see null; "" matches no branch, so nothing is posted or started.
        type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE, "");
        extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // Only custom messages produce a notification built here; JPush's own notifications
            // are only logged below.
            addNotification(context);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");

            // 自己处理点击通知栏后要处理的逻辑

            Intent i = new Intent(context, TestActivity.class);
            // Required because this context belongs to a receiver, not an Activity; starting an
            // activity from outside an Activity needs a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * Dispatches on the content type: "05" posts a notification, "01" and "02" broadcast the
     * "android.intent.action.show" action with a "TabMain" string extra, "03" starts
     * RefreshService, and any other value does nothing.
     */
    void jump(Context context) {
        // The intent names no component, so the broadcast reaches whatever receivers are
        // registered for that action.
        Intent middleIntent = new Intent();
        if(type.equals("05")) {
            addNotification(context);
        }else if(type.equals("01")) {
            middleIntent.putExtra("TabMain", "模板");
            middleIntent.setAction("android.intent.action.show");
            context.sendBroadcast(middleIntent);
        }else if(type.equals("02")) {
            middleIntent.putExtra("TabMain", "发现");
            middleIntent.setAction("android.intent.action.show");
            context.sendBroadcast(middleIntent);
        }else if(type.equals("03")) {
            //直接开启消息服务
            Intent service = new Intent(context, RefreshService.class);
            context.startService(service);
        }
    }

    /**
     * Builds one notification from title and message, then picks the tap target by type and posts
     * it; "00", "04" and any unmatched type post nothing.
     */
    private void addNotification (Context context){
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // ARGB colour, with the light on for 300 ms and off for 0 ms.
        builder.setLights(0xFF0000FF, 300, 0);
        builder.setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.logo);
        // Built once and then patched per branch by setLatestEventInfo, which replaces the title
        // and text and sets the content intent.
        Notification notification = builder.build();
        if(type.equals("00")) {

        }else if(type.equals("01")) {
            Intent intent = new Intent(context, TopicDetails.class);
            // extras is JSON with an "aID" key, whose value is handed to TopicDetails; without extras
            // no aID is handed.
            intent.putExtra("aID", Utils.notEmpty(extras) ? JSON.parseObject(extras).getString("aID") : null);
            // If TopicDetails is already in the task, the activities above it are cleared before
            // it is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the tap fire only once; request code 0 is shared by every branch, so
            // FLAG_UPDATE_CURRENT puts this push's extras into an earlier push's unopened intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context,title, message, contentIntent);
            // Every branch posts under id 1, so a new push replaces any notification from this
            // receiver that is still on screen.
            notificationManager.notify(1, notification);
        }else if(type.equals("02")) {
            // excode is null when extras are empty or lack the key, and a null or unknown excode
            // posts nothing.
            String excode = Utils.notEmpty(extras) ? JSON.parseObject(extras).getString("excode") : null;
            if("A002".equals(excode)) {
                // A002 posts a fresh build from the builder with no content intent attached.
                notificationManager.notify(1, builder.build());
            }else if("A003".equals(excode)){
                // A003 and A004 open TabMain2 the same way, passing the excode itself as the
                // "TabMain2" extra.
                Intent intent = new Intent(context, TabMain2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TabMain2",excode);
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context,title, message, contentIntent);
                notificationManager.notify(1, notification);
            }else if("A004".equals(excode)){
                Intent intent = new Intent(context, TabMain2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TabMain2",excode);
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context,title, message, contentIntent);
                notificationManager.notify(1, notification);
            }
        }else if(type.equals("03")) {
            Intent intent = new Intent(context, TabMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TabMain","消息");

            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            intent.putExtra("TabMain","消息");
            notification.setLatestEventInfo(context,title, message, contentIntent);
            notificationManager.notify(1, notification);
        }else if(type.equals("04")) {

        }else if(type.equals("05")) {
            // With empty extras, type "05" posts nothing.
            if(Utils.notEmpty(extras)){
                // org.json getString throws JSONException on an absent key, so every key read
                // after a missing one stays "". For example, {"activityID":"7"} yields activityID
                // "7", while joinID and activityName stay "".
                String activityID = "";
                String joinID = "";
                String activityName = "";
                try {
                    JSONObject jsonObject = new JSONObject(extras);
                    activityID = jsonObject.getString("activityID");
                    joinID = jsonObject.getString("joinID");
                    activityName = jsonObject.getString("activityName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, ActivityDetails.class);
                intent.putExtra("activityID", activityID);
                // The user ID comes from LoginUtil for this context, not from the push.
                intent.putExtra("userID", LoginUtil.getUserId(context));
                intent.putExtra("activityname", activityName);
                intent.putExtra("joinID", joinID);
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context,title, message, contentIntent);
                notificationManager.notify(1, notification);
            }
        }
    }

    /**
     * Looks only at the top running task: true when its top activity belongs to another package,
     * false when the list is empty or the top activity is this app's.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List <ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans running processes for one named packageName with foreground importance; the first
     * match ends the loop with true.
     */
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        boolean isOnForeground = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {

            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }

}
