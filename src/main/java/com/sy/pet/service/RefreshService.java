package com.sy.pet.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.sy.pet.databean.NoticeBean;
import com.sy.pet.util.DateUtil;
import com.sy.pet.util.HttpRequest;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Polls the server for the logged-in user's new notices (XML 100008, those stamped at or after
 * the previous poll's second) while it runs, keeps them with SaveData.setUserNotice and broadcasts
 * "android.intent.action.show" with TabMain "消息" and the int "messagecount" of notices received
 * since the service started. Each start polls at once; onDestroy stops the polling.
 */
public class RefreshService extends Service {
    private static final long PERIOD = 60 * 1000;

    private int count;
    /** Server time of the last answered poll; notices from its second on are new. */
    private String lastTime;
    private String requestTime;
    /** The notices of the last answer: the next answer starts in that poll's second and may repeat them. */
    private Set<String> lastKeys = new HashSet<String>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the response, 1 a failed request.
            if (msg.what != 0 || msg.obj == null) {
                return;
            }
            List<NoticeBean> list = (List<NoticeBean>) HttpRequest.GetList((String) msg.obj, "notice", 11);
            if (list == null) {
                return;
            }
            lastTime = requestTime;
            Set<String> keys = new HashSet<String>();
            List<NoticeBean> fresh = new ArrayList<NoticeBean>();
            for (NoticeBean n : list) {
                String key = n.getmType() + "," + n.getfID() + "," + n.getaID() + "," + n.getJoinID() + "," + n.getmTime();
                keys.add(key);
                if (!lastKeys.contains(key)) {
                    fresh.add(n);
                }
            }
            lastKeys = keys;
            if (!fresh.isEmpty()) {
                SaveData.setUserNotice(RefreshService.this, fresh);
                count += fresh.size();
            }
            Intent show = new Intent("android.intent.action.show");
            show.putExtra("TabMain", "消息");
            show.putExtra("messagecount", count);
            sendBroadcast(show);
        }
    };

    private final Runnable poll = new Runnable() {
        public void run() {
            String uID = LoginUtil.getUserId(RefreshService.this);
            if (Utils.notEmpty(uID) && Utils.isNetworkAvailable(RefreshService.this)) {
                requestTime = DateUtil.getservertime(RefreshService.this);
                HttpRequest.getUserNotice(handler, uID, lastTime, RefreshService.this);
            }
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lastTime = DateUtil.getservertime(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
