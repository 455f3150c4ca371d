/*
 * Shows a full-width dialog anchored to the bottom, with three wheels whose positions map onto one
 * Calendar. The year wheel counts from 1900, the month wheel has twelve entries, and the day wheel
 * is rebuilt for whichever year and month are selected. The start value fills the Calendar and
 * sets the wheels. A change of year or month refills the days and keeps the chosen day where it
 * still fits. OK writes the wheel positions back into the same Calendar, so the hours, minutes and
 * seconds of the start value survive.
 */
package com.sy.momopet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Date picker with year, month and day wheels. Takes "date" ("yyyy-MM-dd HH:mm:ss") as the start
 * value and returns the chosen "date" in the same form (time of day kept) with RESULT_OK.
 */
public class DateActivity extends Activity {
    /**
     * Year of wheel index 0; every year index is offset by this, so index 124 means 2024.
     */
    private static final int FIRST_YEAR = 1900;

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final Calendar date = Calendar.getInstance();
    private WheelView year, month, day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_layout);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);

        String start = getIntent().getStringExtra("date");
        if (start != null) {
            try {
                date.setTime(format.parse(start));
            } catch (ParseException e) {
                // An unreadable date starts the wheels at today.
            }
        }
        // The year list runs to the current year, or further if the start date lies in the future:
        // a start of 2030 read in 2024 gives 131 entries, 1900 to 2030.
        int lastYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), date.get(Calendar.YEAR));
        String[] years = new String[lastYear - FIRST_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (FIRST_YEAR + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = (i + 1) + "月";
        }
        year = (WheelView) findViewById(R.id.year);
        month = (WheelView) findViewById(R.id.month);
        day = (WheelView) findViewById(R.id.day);
        year.setViewAdapter(adapter(years));
        month.setViewAdapter(adapter(months));
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        day.setVisibleItems(5);
        // A start year before 1900 is clamped to the first entry.
        year.setCurrentItem(Math.max(0, date.get(Calendar.YEAR) - FIRST_YEAR));
        month.setCurrentItem(date.get(Calendar.MONTH));
        // Must follow the year and month selections, because updateDays reads them to size the day
        // wheel; the day of month is one-based and the wheel index zero-based.
        updateDays(date.get(Calendar.DAY_OF_MONTH) - 1);

        // The number of days follows the chosen year and month.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Passing the current day index keeps the day wherever the new month allows it.
                updateDays(day.getCurrentItem());
            }
        };
        year.addChangingListener(listener);
        month.addChangingListener(listener);

        Button ok = (Button) findViewById(R.id.bath_okBt);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.YEAR, FIRST_YEAR + year.getCurrentItem());
                date.set(Calendar.MONTH, month.getCurrentItem());
                // The day wheel was built for the selected year and month, so this one-based day
                // never exceeds that month's length.
                date.set(Calendar.DAY_OF_MONTH, day.getCurrentItem() + 1);
                Intent intent = new Intent();
                intent.putExtra("date", format.format(date.getTime()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        Button cancel = (Button) findViewById(R.id.bath_cancelBt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private ArrayWheelAdapter<String> adapter(String[] items) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
        adapter.setTextSize(18);
        return adapter;
    }

    /** Fills the day wheel for the chosen year and month and selects index (kept in range). */
    private void updateDays(int index) {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time and every other field, so only the year, month and first
        // day set next decide the month length: year index 124 and month index 1 give February
        // 2024 and 29 days.
        c.clear();
        c.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        String[] days = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        day.setViewAdapter(adapter(days));
        // Clamps to the new month's last day: day 31 (index 30) chosen in January becomes index
        // 27, the 28th, when switching to February 2023.
        day.setCurrentItem(Math.min(index, days.length - 1));
    }
}
