/*
 * Parses the initial configuration response: header tags via HeaderParser, alert fields into one
 * AlertVo, and every other tracked tag's text into a name-to-value map. Both objects are recreated
 * for each document and also stored in dataMap under URL and ALERT.
 */
package kr.co.welbetix.science.network.ytn;

import java.util.HashMap;

import kr.co.welbetix.science.dto.AlertVo;

public class InitParser extends HeaderParser
{
	/**
	 * ResultCode and ResultMsg here hide the parent's private fields of the same name and hold the
	 * same strings.
	 */
	public static String URL = "URL",
	// URLS
	SciDomain = "SciDomain", News_main = "News_main", Live_url = "Live_url", Out_link1 = "Out_link1",
			Out_link2 = "Out_link2", Out_link3 = "Out_link3", Market_ytn = "Market_ytn",
			Market_weather = "Market_weather", Market_radio = "Market_radio",
	// AlertInfo
	ResultCode = "ResultCode", ResultMsg = "ResultMsg", ALERT = "ALERT";
	private static String Alert_id = "Alert_id",
			Alert_subject = "Alert_subject", Alert_content = "Alert_content", Alert_linktype = "Alert_linktype",
			Alert_link = "Alert_link", Alert_button = "Alert_button",
	// MarketInfo
	AppIcon = "AppIcon", AppTitle = "AppTitle", AppDesc = "AppDesc", AppMarketUrl = "AppMarketUrl";

	/**
	 * These names are combined with the header tags by HeaderParser's array constructor.
	 */
	private static String[] keys = { ResultCode, ResultMsg, SciDomain, News_main, Live_url, Out_link1, Out_link2,
			Out_link3, Market_ytn, Market_weather, Market_radio, Alert_id, Alert_subject, Alert_content, Alert_linktype,
			Alert_link, Alert_button, AppIcon, AppTitle, AppDesc, AppMarketUrl };
	
	private HashMap<String, String> urlMap;
	
	private AlertVo alertVo;
	
	public InitParser()
	{
		super(keys);
	}

	public HashMap<String, String> getUrlMap()
	{
		return urlMap;
	}
	
	public AlertVo getAlertVo()
	{
		return alertVo;
	}
	
	@Override
	protected void manageStartDocument()
	{
		// Runs the parent first so the header object exists before the maps are added.
		super.manageStartDocument();
		urlMap = new HashMap<String, String>();
		alertVo = new AlertVo();
		dataMap.put(InitParser.URL, urlMap);
		dataMap.put(InitParser.ALERT, alertVo);
	}

	@Override
	protected void manageElementAtEndElement(String uri, String localName,
			String qName)
	{
		// The parent fills header fields first; because the else branch below catches every
		// tracked tag that is not an alert field, tags such as ResultCode and the market info also
		// land in urlMap.
		super.manageElementAtEndElement(uri, localName, qName);
		if(Alert_id.equals(localName))
		{
			// An empty alert id is stored as 0 instead of being parsed.
			if(strBuilder.toString().equals(""))
				alertVo.setId(0);
			else
				alertVo.setId(Integer.parseInt(strBuilder.toString()));
		}
		else if(Alert_subject.equals(localName))
		{
			alertVo.setSubject(strBuilder.toString());
		}
		else if(Alert_content.equals(localName))
		{
			alertVo.setContent(strBuilder.toString());
		}
		else if(Alert_linktype.equals(localName))
		{
			// An empty link type leaves the AlertVo's existing value unchanged.
			if(!strBuilder.toString().equals(""))
				alertVo.setLinkType(Integer.parseInt(strBuilder.toString()));
		}
		else if(Alert_link.equals(localName))
		{
			alertVo.setLink(strBuilder.toString());
		}
		else if(Alert_button.equals(localName))
		{
			alertVo.setButtonText(strBuilder.toString());
		}
		else
		{
			// Key is the tag's local name, for example SciDomain maps to its text.
			urlMap.put(localName, strBuilder.toString());
		}
	}
}
