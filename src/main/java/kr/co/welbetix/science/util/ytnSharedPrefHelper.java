/*
 * Wraps one SharedPreferences file, named by PREFERENCE_NAME and opened in private mode, behind
 * typed setters and getters. These cover notice settings, cellular use, Twitter and Facebook login
 * data, the push registration id and state, and a first-permission-notice flag. Every read and
 * write goes through the inherited setSharedPreferences and getSharedPreferences overloads, which
 * take a key and, for reads, a default value. Call getInstance before anything else; it creates
 * the one shared instance lazily and binds it to the preferences of the context given on that
 * first call.
 */
package kr.co.welbetix.science.util;

import android.content.Context;

import java.util.HashMap;

public class ytnSharedPrefHelper extends SharedPrefHelper {
	public static final String PREFERENCE_NAME = "YTN_PREF";
	public static final String NOTI_VERSION = "NOTI_VERSION";
	public static final String NOTI_CONTINUE_CHECK = "NOTI_CONTINUE_CHECK";
	
	public static final String CONFIRM_3G_USE = "CONFIRM_3G_USE";
	public static final String CONFIRM_NEWS_ALARM = "CONFIRM_NEWS_ALARM";
	
	public static final String TWITTER_ID = "TWITTER_ID";								//트위터 아이디
	public static final String TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";				//트위터 OAuth토큰
	public static final String TWITTER_OAUTH_VERIFIER = "TWITTER_OAUTH_VERIFIER";		//트위터 OAuth인증토큰
	
	public static final String FACEBOOK_NAME = "FACEBOOK_NAME";							//페이스북 계정명
	public static final String FACEBOOK_OAUTH_TOKEN = "FACEBOOK_OAUTH_TOKEN";			//페이스북 OAuth토큰
	
	public static final String C2DM_REGISTOR_ID = "C2DM_REGISTOR_ID";
	/**
	 * YTNUtil.sendAlarmState writes this key after the alarm request: true for result code "000",
	 * false for any other code.
	 */
	public static final String C2DM_REGISTOR_STATE = "C2DM_REGISTOR_STATE";
	public static final String FIRST_PERMISSION_NOTICE = "FIRST_PERMISSION_NOTICE";
    
	private ytnSharedPrefHelper() {}
	
	private static ytnSharedPrefHelper instance;
	
	/**
	 * The instance is created lazily without synchronization. Only the first caller's context
	 * opens the preferences file; contexts passed on later calls are ignored.
	 */
	public static ytnSharedPrefHelper getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new ytnSharedPrefHelper();
			// prefs is a field of the parent class, and it is set before the instance is returned,
			// so every getter and setter can rely on it.
			instance.prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
		return instance;
	}


	/**
	 * 공지사항 저장하기
	 * @param version 공지사항 버전
	 * @param continueCheck 계속 사용 체크 여부
	 */
	public void setNoti(int version,boolean continueCheck)
	{
		setSharedPreferences(NOTI_VERSION, version);
		setSharedPreferences(NOTI_CONTINUE_CHECK, continueCheck);
	}

	/**
	 * Builds a new map on each call. If nothing was saved, the entries hold the defaults 0 for the
	 * version and false for the continue check.
	 */
	public HashMap<String,Object> getNoti()
	{
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put(NOTI_VERSION, getSharedPreferences(NOTI_VERSION, 0));
		map.put(NOTI_CONTINUE_CHECK, getSharedPreferences(NOTI_CONTINUE_CHECK, false));
		
		return map;
	}

	/**
	 * 셀룰러 3G 사용 설정 저장하기
	 * @param useCellular
	 */
	public void setCellular(boolean useCellular)
	{
		setSharedPreferences(CONFIRM_3G_USE, useCellular);
	}

	public Boolean getCellular()
	{
		return getSharedPreferences(CONFIRM_3G_USE, false);
	}
	
	/**
	 * Twitter 계정정보 저장하기
	 * @param id
	 * @param oauthToken
	 * @param oauthVerifier
	 */
	public void setTwitterInfo(String id,String oauthToken,String oauthVerifier)
	{
		setSharedPreferences(TWITTER_ID, id);
		setSharedPreferences(TWITTER_OAUTH_TOKEN, oauthToken);
		setSharedPreferences(TWITTER_OAUTH_VERIFIER, oauthVerifier);
	}

	/**
	 * An entry is null when that field was never stored, because null is the default passed for
	 * each key.
	 */
	public HashMap<String,String> getTwitterInfo()
	{
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(TWITTER_ID, getSharedPreferences(TWITTER_ID, null));
		map.put(TWITTER_OAUTH_TOKEN, getSharedPreferences(TWITTER_OAUTH_TOKEN, null));
		map.put(TWITTER_OAUTH_VERIFIER, getSharedPreferences(TWITTER_OAUTH_VERIFIER, null));
		
		return map;
	}

	/**
	 * 트위터가 로그인되어있는지 체크하기
	 * @return Boolean 토큰값이 없으면 false
	 */
	public boolean isTwitterLogin()
	{
		// Only the OAuth token decides login state; the id and verifier are not checked, so a
		// stored token alone counts as logged in.
		String twitterStorageToken = getSharedPreferences(TWITTER_OAUTH_TOKEN, null);
		return twitterStorageToken != null;
	}
	
	
	/**
	 * FaceBook 계정정보 저장하기
	 * @param name
	 * @param oauthToken
	 */
	public void setFacebookInfo(String name,String oauthToken)
	{
		setSharedPreferences(FACEBOOK_NAME, name);
		setSharedPreferences(FACEBOOK_OAUTH_TOKEN, oauthToken);
	}

	public HashMap<String,String> getFacebookInfo()
	{
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(FACEBOOK_NAME, getSharedPreferences(FACEBOOK_NAME, null));
		map.put(FACEBOOK_OAUTH_TOKEN, getSharedPreferences(FACEBOOK_OAUTH_TOKEN, null));
		
		return map;
	}

	/**
	 * 페이스북이 로그인되어있는지 체크하기
	 * @return Boolean 토큰값이 없으면 false
	 */
	public boolean isFacebookLogin()
	{
		// Same rule as isTwitterLogin: a stored Facebook token alone means logged in, whatever the
		// name holds.
		String token = getSharedPreferences(FACEBOOK_OAUTH_TOKEN, null);
		return token != null;
	}	

	public String getC2DMRegisterId() {
		return getSharedPreferences(C2DM_REGISTOR_ID,null);		
	}
	
	
	public void setC2DMRegisterId(String register_id) {
		setSharedPreferences(C2DM_REGISTOR_ID,register_id);
	}
	
	/**
	 * 권한 안내 팝업을 아직 보여주지 않았으면 true.
	 */
	public boolean getFirstPermissionNotice() {
		// Defaults to true, so the notice counts as not yet shown until
		// setFirstPermissionNotice(false) is called.
		return getSharedPreferences(FIRST_PERMISSION_NOTICE, true);
	}

	public void setFirstPermissionNotice(boolean isFirst) {
		setSharedPreferences(FIRST_PERMISSION_NOTICE, isFirst);
	}
}
