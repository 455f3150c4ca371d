/*
 * Serves as the base of the picture screens: onCreate wires the three buttons of layout(), and
 * onClick starts the camera or the content picker for a result. onActivityResult turns the answer
 * into a Bitmap, and onPicture decides where it goes. Subclasses override layout() and onPicture,
 * and their layouts must contain the same three button ids. photoFile links the camera launch to
 * its result, so it has to be set before the capture intent goes out.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.sy.pet.cache.FileCache;
import com.sy.pet.moudle.rectangleResource;
import com.sy.pet.photoutil.Bimp;
import com.sy.pet.util.CacheManager;
import com.sy.pet.util.Common;
import com.sy.pet.util.DateUtil;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera app or picks one from the album, then hands it on by the int
 * extra "type": 1 puts it in FileCache under "postpicture" and opens Issue for the activity
 * (extras activityID, userID, activityname); 3 returns "imgurl", the absolute path of the cached
 * picture; without a type (template image area) it caches the picture, sets its key as the
 * value image of the rectangleResource in CacheManager "r_rectangleResource" and returns OK.
 */
public class TakeCamera extends Activity implements View.OnClickListener {
    private static final String TAG = "TakeCamera";
    private static final int TAKE_PICTURE = 1;
    /**
     * Request codes that tell the camera result apart from the pick result in onActivityResult.
     */
    private static final int PICK_PICTURE = 2;

    /** Where the camera app writes the photo. */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        findViewById(R.id.camera_take_btn).setOnClickListener(this);
        findViewById(R.id.photoce).setOnClickListener(this);
        findViewById(R.id.cancel_id).setOnClickListener(this);
    }

    /** The layout holding the take, pick and cancel buttons. */
    protected int layout() {
        return R.layout.take_camera;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.camera_take_btn:
                // A time-stamped name in the file cache gives each photo its own file, and
                // EXTRA_OUTPUT asks the camera app to write the full picture there.
                photoFile = new FileCache(this).getFile("camera" + DateUtil.getCurrentTime() + ".jpg");
                Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(take, TAKE_PICTURE);
                break;
            case R.id.photoce:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PICTURE);
                break;
            default:
                finish();
                break;
            }
        } catch (ActivityNotFoundException e) {
            Common.showToast(this, "没有可用的相机或相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves the screen open with nothing changed.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bm = null;
        try {
            if (requestCode == TAKE_PICTURE) {
                // Without the written file, the camera's small inline picture is used.
                if (photoFile != null && photoFile.length() > 0) {
                    bm = Bimp.revitionImageSize(photoFile.getPath());
                } else if (data != null && data.getExtras() != null) {
                    bm = (Bitmap) data.getExtras().get("data");
                }
            } else if (requestCode == PICK_PICTURE && data != null && data.getData() != null) {
                // Reads the picked content URI through the content resolver at full size.
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read the picture", e);
        }
        // Also reached when the picture could not be read or the request code matched neither
        // request.
        if (bm == null) {
            Common.showToast(this, "没有取到图片");
            return;
        }
        onPicture(bm);
    }

    /** Hands the picture on as the "type" extra says, then closes. */
    protected void onPicture(Bitmap bm) {
        FileCache fileCache = new FileCache(this);
        Intent in = getIntent();
        int type = in.getIntExtra("type", 0);
        if (type == 1) {
            // Type 1 sets no result: the picture goes on to Issue by its cache key, together with
            // the activity extras.
            fileCache.put("postpicture", bm);
            Intent issue = new Intent(this, Issue.class);
            issue.putExtra("activityID", in.getStringExtra("activityID"));
            issue.putExtra("userID", in.getStringExtra("userID"));
            issue.putExtra("activityname", in.getStringExtra("activityname"));
            startActivity(issue);
        } else {
            // Each picture gets a key of its own, so earlier pictures in the cache stay.
            String key = "takephoto" + DateUtil.getCurrentTime();
            fileCache.put(key, bm);
            Intent result = new Intent();
            if (type == 3) {
                result.putExtra("imgurl", fileCache.getFile(key).toString());
            } else {
                ((rectangleResource) CacheManager.getCache("r_rectangleResource")).setValueImg(key);
            }
            // For type 3 the result carries the file path; otherwise the Intent is empty and the
            // caller reads the key from the rectangleResource.
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
