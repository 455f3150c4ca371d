/*
 * Builds a scrollable preview of one template. The packet chosen by the "position" extra is looked
 * up in ListTemplete.listpacket, and its XML is parsed into the shared Common.ListitemResource
 * list. Each entry becomes a stacked ImageView decoded from the packet's image cache. Entries that
 * carry resources open TestSingle when tapped, as does the title bar's edit button, and this
 * activity then finishes. Back, from the bar or the hardware key, only shows a confirm popup, and
 * about half a second after layout a one-time hint appears.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sy.momopet.R;
import com.sy.pet.cache.BitmapHelper;
import com.sy.pet.cache.FileCache;
import com.sy.pet.databean.ScreenInformationBean;
import com.sy.pet.moudle.itemResource;
import com.sy.pet.util.CacheManager;
import com.sy.pet.util.Common;
import com.sy.pet.util.FileManager;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.ReadXmlHelper;
import com.sy.pet.util.SaveData;
import com.sy.pet.util.StaticInfo;
import com.sy.pet.util.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * @explain 此类中用于：模版确定之后的预览
 */
public class TestBaseT extends Activity {
    /**
     * Vertical column with one ImageView per item; it sits inside sView, which fills pLinearLayout
     * below the title bar.
     */
    LinearLayout clinearlayout;
    FileCache filecache;
    LinearLayout pLinearLayout;
    ScrollView sView;
    /**
     * Title and id from the launching intent, passed on unchanged to TestSingle.
     */
    private String title;
    private String packetid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("templatetitle");
        packetid = bundle.getString("templateid");
        int pos = bundle.getInt("position");
        try {
            InputStream is = null;
            // The path is <zip dir>/<packetID>/<packetID>.xml, so packet "p1" is read from
            // p1/p1.xml under FileManager.zipFile.
            File file = new File(new File(FileManager.zipFile(this),ListTemplete.listpacket.get(pos).getPacketID()),ListTemplete.listpacket.get(pos).getPacketID()+".xml");
            is=ReadXmlHelper.read(file);
            // The parsed list is static and shared. An exception here is only printed, so the null
            // check below sees whatever the list already held.
            Common.ListitemResource=Utils.domXml(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no list, no content view is set and no hint is scheduled.
        if (Common.ListitemResource != null) {
            clinearlayout = new LinearLayout(this);
            sView = new ScrollView(this);
            sView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            sView.setFadingEdgeLength(0);
            clinearlayout.setOrientation(LinearLayout.VERTICAL);
            int id = 0;
            // Points the shared cache directory at this packet's images folder. It is set before
            // the FileCache below is created.
            StaticInfo.CACHE_DIR = "petapp/templetezip236--/"+ListTemplete.listpacket.get(pos).getPacketID()+"/images/";
                filecache = new FileCache(this);
            //新建组件
            for (itemResource itemResource : Common.ListitemResource) {
                ImageView imgItem = new ImageView(this);
                try {
                    ScreenInformationBean screenInformation = SaveData.getScreenInformation(this);
                    Bitmap bitmap = BitmapHelper.decodeFile(filecache.getFile(itemResource.getBgImage()), null);
                    Log.v("Itemimg",itemResource.getBgImage());
                    // The view size is the bitmap size times the screen scale, truncated to int: a
                    // 333x200 image at scale 1.5 becomes 499x300.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (bitmap.getWidth() * screenInformation.getScale()), (int) (bitmap.getHeight() * screenInformation.getScale()));
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imgItem.setLayoutParams(lp);
                    imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgItem.setImageBitmap(bitmap);
                    // Only items with at least one resource are clickable.
                    if (itemResource.getResource().size() > 0) {
                        imgItem.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                               // The tapped view is stored in CacheManager under "r_item" before
                               // TestSingle starts.
                               CacheManager.setCache("r_item", v);
                                Intent it=new Intent(TestBaseT.this,TestSingle.class);
                                it.putExtra("templatetitle", title);
                                it.putExtra("templateid", packetid);
                                startActivityForResult(it,3);
                                finish();
                            }
                        });

                    }
                } catch (Exception e) {
                }
                // Ids run 0, 1, 2… in list order. They are set even when the try above failed, for
                // example on a missing image, so every item still gets a view.
                imgItem.setId(id);
                id++;
                clinearlayout.addView(imgItem);
            }

            sView.addView(clinearlayout);
            pLinearLayout = new LinearLayout(this);
            pLinearLayout.setOrientation(LinearLayout.VERTICAL);
            View mBarView = View.inflate(this, R.layout.title_template, null);
            TextView edit = mBarView.findViewById(R.id.edit);
            ImageView back = mBarView.findViewById(R.id.back);
            TextView titleView = mBarView.findViewById(R.id.title);
			titleView.setText(title);

            // Opens TestSingle with the same extras but without caching an item view.
            edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent testSingle=new Intent(TestBaseT.this, TestSingle.class);
                    testSingle.putExtra("templateid", packetid);
                    testSingle.putExtra("templatetitle", title);
                    startActivity(testSingle);
                    finish();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupWindowShow.showWhethertoshutdown(TestBaseT.this, "放弃对模板的编辑？", "继续编辑", "放弃");
                }
            });

            pLinearLayout.addView(mBarView);
            pLinearLayout.addView(sView);
            //新建组件完成
            setContentView(pLinearLayout);

            // Created in onCreate on the main thread, so handleMessage and the popup it shows run
            // on the UI thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    isfirst();//第一次提示编辑模板。
                }
            };

            // Sleeps on a worker thread so the main thread is not blocked, then hands off to the
            // handler.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        Message msg = handler.obtainMessage(0, null);
                        handler.sendMessage(msg);
                    } catch (Exception e) {

                    }
                }
            };
            new Thread(runnable).start();
        }
    }
    /**
     * Sets the flag before showing the hint, so the hint appears only once.
     */
    private void isfirst(){
        if(LoginUtil.isFirstLogin(this)){
            LoginUtil.setFirstLogin(this);
            PopupWindowShow.showRemindfirst(this);
        }
    }
    /**
     * Every back event, down and up, is consumed. The popup opens only on the first down (repeat
     * count 0), so holding the key does not stack popups. Other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                PopupWindowShow.showWhethertoshutdown(TestBaseT.this, "放弃对模板的编辑？", "继续编辑", "放弃");
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Uses a fresh FileCache and returns null when no cached file exists.
     */
    public Bitmap getBitmap(String bitmapid) {
        Bitmap bitmap = null;
        FileCache filecache = new FileCache(this);
        File file = filecache.getFile(bitmapid);
        if (file != null) {
            bitmap = BitmapHelper.decodeFile(file, null);
        }
        return bitmap;
    }

    /**
     * Scales both axes by the same factor with filtering: a 200x100 bitmap at 0.5 gives 100x50.
     */
    Bitmap scaleXY(Bitmap bmp, float scale) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float scaleWidth = 1, scaleHeight = 1;
        scaleWidth *= scale;
        scaleHeight *= scale;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        return resizeBmp;
    }
}
