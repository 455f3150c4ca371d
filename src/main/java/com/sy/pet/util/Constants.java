/*
 * Static configuration strings: app keys and ids, a redirect URL, an authorization scope list, and
 * the key names and values used for WX invite results.
 */
package com.sy.pet.util;

public class Constants {
	
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String REDIRECT_URL = "http://www.app.example/callback.php";
	/**
	 * SCOPE is a single comma-separated string with no spaces, joined from three literals.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+"follow_app_official_microblog," + "invitation_write";
	
	
  public static final String WX_APP_ID = "YOUR_WX_APP_ID"; 
	
  public static final String WX_ACTION = "action"; 
  
  public static final String WX_ACTION_INVITE = "invite"; 

  public static final String WX_RESULT = "result"; 

  public static final String WX_RESULT_MSG = "msg"; 

  public static final String WX_RESULT_CODE = "ret";
  
  /**
   * These two ids are not final, so other code can reassign them at runtime.
   */
  public static String WXAPP_ID = "YOUR_WXAPP_ID";
  public static String APP_ID = "YOUR_APP_ID";
}
