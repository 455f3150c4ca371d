/*
 * Puts a CommunityList fragment into content_frame and wires the publish button. Publishing opens
 * PublishedActivity only for a logged-in user whose pet list is non-null. Otherwise a popup asks
 * the user to log in or add a pet.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sy.pet.fragment.CommunityList;
import com.sy.pet.util.LoginUtil;
import com.sy.pet.util.Utils;

public class Community extends FragmentActivity {
    Fragment mContent;
	ImageView edit_sendmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainpage);
        edit_sendmessage = (ImageView)findViewById(R.id.edit_sendmessage);
        edit_sendmessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.notEmpty(LoginUtil.getUserId(Community.this))){
					if(LoginUtil.getlistPet(Community.this)!=null){
				   Intent publish = new Intent(Community.this,PublishedActivity.class);
				    startActivity(publish);
					}else{ 
						PopupWindowShow.islogin(Community.this, "未添加宠物，不能发布话题", "前去添加", "取消");
					}
				}else{ PopupWindowShow.islogin(Community.this, "需要登录后才可使用", "登录", "取消");}
			}
		});

        // mContent is null at this point on each onCreate, so a new CommunityList is created every
        // time. replace then swaps out whatever fragment content_frame held.
        if(mContent == null){
        	mContent = new CommunityList();
        }
        
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, mContent);
        transaction.commit();
        
    }

}
