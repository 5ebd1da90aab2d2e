/*
 * Requests the app's initial configuration with job 20 and exposes the parsed URL map and alert
 * info once send() has run.
 */
package kr.co.welbetix.science.network.ytn;

import android.content.Context;

import java.util.HashMap;

import kr.co.welbetix.science.dto.AlertVo;
import kr.co.welbetix.science.network.Requestor;
import kr.co.welbetix.science.network.UrlFactory;

public class InitRequestor extends Requestor
{
	private InitParser initParser;
	private Context mCtx;
	
	public InitRequestor(Context ctx)
	{
		this.mCtx = ctx;
		
		initParser = new InitParser();
		
		// Job 20 maps to JC=2001 and adds no job parameters, so a null map is accepted.
		String url = UrlFactory.getInstance().getYtnUrl(20, mCtx, null);
		
		setHandler(initParser);
		setUrl(url);
	}
	
	/**
	 * Returns null until a document has been parsed, since the map is created at document start.
	 */
	public HashMap<String, String> getUrlMap()
	{
		return this.initParser.getUrlMap();
	}
	
	public AlertVo getAlertInfo()
	{
		return this.initParser.getAlertVo();
	}
}
