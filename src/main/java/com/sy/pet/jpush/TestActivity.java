package com.sy.pet.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sy.momopet.ui.TabMain2;

/**
 * Where an opened push notification lands: goes on to the main tabs and closes.
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, TabMain2.class));
        finish();
    }
}
