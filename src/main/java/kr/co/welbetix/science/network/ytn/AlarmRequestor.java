/*
 * Prepares a request that sends this device's stored push registration id and an alarm on or off
 * flag to the gateway, parsing only the response header.
 */
package kr.co.welbetix.science.network.ytn;

import android.content.Context;

import java.util.HashMap;

import kr.co.welbetix.science.network.Requestor;
import kr.co.welbetix.science.network.UrlFactory;
import kr.co.welbetix.science.util.ytnSharedPrefHelper;

public class AlarmRequestor extends Requestor
{
	private HeaderParser parser;
	
	public AlarmRequestor(Context ctx, boolean isOnAlarm)
	{
		parser = new HeaderParser();
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Ten-character flag; only the first character differs between on and off.
		String pushString = isOnAlarm ? "1000000000" : "0000000000";
		map.put(UrlFactory.TKDATA, ytnSharedPrefHelper.getInstance(ctx).getC2DMRegisterId());
		map.put(UrlFactory.POPUPKIND, pushString);
		// Job 6 becomes JC=1004 and adds the TKDATA and POPUPKIND parameters set above.
		String url = UrlFactory.getInstance().getYtnUrl(6, ctx, map);
		
		setHandler(parser);
		setUrl(url);
	}
}
