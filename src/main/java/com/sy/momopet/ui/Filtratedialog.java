/*
 * Shows a bottom-sheet style picker with three choices and a cancel button, and reports the pick
 * to the caller through the result code. The window is stretched to the full screen width,
 * undimmed, and offset vertically from the screen height. Clicks on the four views all go to one
 * handler, which sets code 0, 1, 2 or 3 and finishes.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Filtratedialog extends Activity implements View.OnClickListener {

    private TextView downed;
    private TextView udown;
    private TextView alltmp;
    private TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filtratedialog);

        // Views are bound and the window is sized before any result is set.
        initview();
        // A back press returns the cancel code, as 取消 does.
        setResult(3);

    }

    private void initview() {

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen width in pixels becomes the window width, so the sheet spans the whole
        // screen.
        int width = metric.widthPixels - 0; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度

        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = width; // 宽度设置为屏幕宽度
        p.alpha = 1.0f;
        p.dimAmount = 0.0f;
        p.x = 0;
        // The vertical offset is the screen height minus 300 dp in pixels: with a height of 1920
        // px and a density of 2.0, y = 1920 - 600 = 1320.
        p.y = height - (int) (300 * density);
        this.getWindow().setAttributes(p);
        // Gravity is only horizontal centring, so the sheet sits centred across the width.
        this.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

        downed = findViewById(R.id.downed);
        udown = findViewById(R.id.udown);
        alltmp = findViewById(R.id.alltmp);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        downed.setOnClickListener(this);
        udown.setOnClickListener(this);
        alltmp.setOnClickListener(this);
        try {
            // The type extra is read inside a try block, so a launch without extras falls into the
            // empty catch and keeps the layout's own labels.
            int type = getIntent().getExtras().getInt("type");
            if (type == 0) {
                downed.setText("线上");
                udown.setText("线下");
                alltmp.setText("全部");
            } else {
                downed.setText("线上");
                udown.setText("线下");
                alltmp.setText("全部");
            }
        } catch (Exception e) {

        }

    }

    /**
     * Every click finishes the sheet with its pick's code.
     */
    @Override
    public void onClick(View v) {
        // Codes map as follows: downed to 0, udown to 1, alltmp to 2 and cancel to 3. Any other id
        // leaves the earlier result, which is 3 from onCreate.
        switch (v.getId()) {
            case R.id.downed:
                setResult(0);
                break;
            case R.id.udown:
                setResult(1);
                break;
            case R.id.alltmp:
                setResult(2);
                break;
            case R.id.cancel:
                setResult(3);
                break;
            default:
                break;
        }
        finish();
    }
}
