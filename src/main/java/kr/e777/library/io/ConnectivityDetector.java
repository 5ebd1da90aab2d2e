package kr.e777.library.io;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import kr.e777.library.util.Logger;

/**
 * 네트워크 상태를 검사하는 클래스. Wifi AP 이름도 얻어오고 
 */
public class ConnectivityDetector {
	
	/**
	 * 과금이 되는 네트워크가 연결 되었는지 검사한다. 현재는 3G 여부로 판단한다.
	 * @param context
	 * @return			Wifi로 연결되어 있으면 false, 그 외(연결된 네트워크가 없는 경우 포함)에는 true
	 */
	public static boolean isChargedNetworkActivated( Context context) {
		// Currently "charged" simply means "not on connected Wi-Fi". See is3GNetworkActivated.
		return is3GNetworkActivated( context);
	}
	
	

	/**
	 * 3G 연결이 되어 있는지 검사한다. 
	 * <ul>
	 * 	<li>연결이 되어 있는 활성 네트워크가 있는지 검사한다.</li>
	 * 	<li>활성 네트워크의 Type 이 Wifi인지 검사한다.</li>
	 * </ul>
	 * @param context
	 * @return				활성 네트워크가 Wifi로 연결되어 있으면 false, 그 외(연결된 네트워크가 없는 경우 포함)에는 true
	 */
	public static boolean is3GNetworkActivated(Context context) {
		// Starts as true, so having no active or connected network also counts as charged. Only a
		// connected Wi-Fi network clears it.
		boolean ret = true;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);        
        
    	NetworkInfo nwInfo = cm.getActiveNetworkInfo();
    	if( null != nwInfo && nwInfo.isConnected()) {
    		if( nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
    			ret = false;
    		}
    	}
        return ret;
	}
	
	/**
	 * 현재 연결된 Wifi 의 SSID를 얻어온다. 
	 * @param context
	 * @return
	 */
	public static String getCurrentWifiSSID( Context context) {
		WifiManager wm = (WifiManager)context.getSystemService( Context.WIFI_SERVICE);
    	WifiInfo wifiInfo = wm.getConnectionInfo();
    	String ssid = null;
    	
    	// Returns null when no connection info is available. Otherwise the SSID is returned
    	// exactly as WifiInfo reports it.
    	if( null != wifiInfo) {
    		ssid = wifiInfo.getSSID();
    		Logger.log( "SSID = " + wifiInfo.getSSID() + " BSSID = " + wifiInfo.getBSSID());
    	} else {
    		ssid = null;
    	}
    	
    	return ssid;
	}
	
	
	public static boolean isWifiAvailable( Context context) {
		boolean ret = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);        
        NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        int i = 0;
        
        // The scan stops at the first null entry. The first Wi-Fi entry decides the result:
        // connected gives true, otherwise false with no further search.
        while( i < networkInfoArray.length && null != networkInfoArray[i]) {
        	if( networkInfoArray[ i].getType() == ConnectivityManager.TYPE_WIFI) {
        		if( networkInfoArray[ i].isConnected()) {
        			ret = true;
        		}
        		break;
        	}
        	i++;
        }
		
		return ret;
	}
	
	public static String getCurrentAPN(Context context) {
		String apnName = null;
		ContentResolver cr = context.getContentResolver();
		// Asks the telephony provider for the row marked current=1. A null cursor or no rows gives
		// a null name.
		Cursor mCursor = cr.query(Uri.parse("content://telephony/carriers"), new String[] { "name" }, "current=1",
				null, null);
		
		if (mCursor != null) {
			try {
				if (mCursor.moveToFirst()) {
					apnName = mCursor.getString(0);
					Logger.log( "APN Name = " + apnName);
				} 
			} finally {
				// The cursor is closed in finally, even if reading the name throws.
				mCursor.close();
			}
		}
		return apnName;
	}
}
