package com.sy.pet.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.sy.momopet.ui.PersonalHomePage;
import com.sy.momopet.ui.R;
import com.sy.pet.moudle.itemResource;
import com.sy.pet.moudle.txtResource;

import java.io.IOException;
import java.util.List;

/**
 * Shared state and small helpers used across the screens.
 */
public class Common {
    private static final String TAG = "Common";

    /** Set when the user or pet data was saved, so the screens behind can refresh. */
    public static boolean IsonResume;
    /** The items of the template being filled in. */
    public static List<itemResource> ListitemResource;
    /** The text resource being edited in a template. */
    public static txtResource txtresource;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Opens the home page of the user uID. */
    public static void skip(Context context, String uID) {
        Intent intent = new Intent(context, PersonalHomePage.class);
        intent.putExtra("uID", uID);
        context.startActivity(intent);
    }

    /** The asset file as UTF-8 text, or "" when it cannot be opened. */
    public static String readAssetsTXT(Context context, String fileName) {
        try {
            return StreamTools.convertStreamToString(context.getAssets().open(fileName));
        } catch (IOException e) {
            Log.w(TAG, "cannot open asset " + fileName, e);
            return "";
        }
    }

    /** Plays the "refresh done" sound. */
    public static void playRef_success(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.ref_success);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
