/*
 * Sends the alarm on or off state through an AlarmRequestor, then reads the result code from the
 * HeaderParser that the requestor returns as its handler, and saves whether registration succeeded
 * in the YTN preferences.
 */
package kr.co.welbetix.science.util;

import android.content.Context;

import kr.co.welbetix.science.network.ytn.AlarmRequestor;
import kr.co.welbetix.science.network.ytn.HeaderParser;

public class YTNUtil {
	//C2DM서버 등록
	public static void sendAlarmState(Context context, boolean isOn)
	{
		AlarmRequestor requestor = new AlarmRequestor(context, isOn);
		
		requestor.send();

		//결과 코드가 "000"이면 등록 상태를 true로 저장한다.
		HeaderParser parser = (HeaderParser)requestor.getHandler();
		
		// When there is no parser, header or result code, the stored state is left as it was.
		if(parser != null && parser.getHeader() != null && parser.getHeader().getResultCode() != null)
		{
			if(parser.getHeader().getResultCode().equals("000"))
			{
				ytnSharedPrefHelper.getInstance(context).setSharedPreferences(ytnSharedPrefHelper.C2DM_REGISTOR_STATE, true);
			}
			else
			{
				ytnSharedPrefHelper.getInstance(context).setSharedPreferences(ytnSharedPrefHelper.C2DM_REGISTOR_STATE, false);
			}
		}
	}
}
