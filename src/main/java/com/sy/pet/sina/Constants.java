/*
 * Holds the Weibo app key, OAuth redirect address and permission scope that SinaSharaUtil passes
 * to WeiboAuth.
 */
package com.sy.pet.sina;

public interface Constants {

	/**
	 * Friendships also sends this key as the source parameter.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String REDIRECT_URL = "http://www.petshare.example/callback.php";

	/**
	 * 应用申请高级权限 划分
	 **/
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

}
