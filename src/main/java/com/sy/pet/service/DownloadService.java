package com.sy.pet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Template download service. TempleteListAdapter downloads inline and only stops this service
 * once a download completes; nothing starts it.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
