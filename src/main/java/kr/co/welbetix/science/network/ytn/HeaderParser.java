/*
 * Parses the standard response header tags into one XmlResponseHeaderVo, which is also published
 * in dataMap under HEADER. Text is gathered between the start and end of each tracked element and
 * assigned on its end tag; subclasses pass their own tag names so their fields are tracked
 * alongside the header ones.
 */
package kr.co.welbetix.science.network.ytn;

import kr.co.welbetix.science.dto.XmlResponseHeaderVo;
import kr.co.welbetix.science.network.DefaultParser;
import kr.co.welbetix.science.util.CommonUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HeaderParser extends DefaultParser
{
	public static String HEADER = "HEADER";
	private static String JobCode = "JobCode", ResultCode = "ResultCode", ResultMsg = "ResultMsg", Updatetime = "Updatetime", TotalCount = "TotalCount";
	/**
	 * Header tags, tracked by both constructors; the second one combines them with a subclass's
	 * tags.
	 */
	private static String[] keys = {JobCode, ResultCode, ResultMsg, Updatetime, TotalCount};
	private XmlResponseHeaderVo mHeader;
	
	public HeaderParser()
	{
		super(keys);
	}
	
	public HeaderParser(String[] childKeys)
	{
		super(CommonUtil.stringJoin(childKeys, keys));
	}

	@Override
	protected void manageStartDocument()
	{
		// A new object per document, so header values from an earlier parse are not overwritten.
		mHeader = new XmlResponseHeaderVo();
		dataMap.put(HEADER, mHeader);
	}

	@Override
	protected void manageElementAtStartElement(String uri, String localName,
			String qName, Attributes attributes)
	{
		// Cleared at each tracked start tag so the buffer holds only that element's text.
		strBuilder.delete(0, strBuilder.length());
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		// SAX may deliver one text node in several chunks, so chunks are appended, including text
		// from untracked elements.
		strBuilder.append(ch, start, length);
	}

	@Override
	protected void manageElementAtEndElement(String uri, String localName,
			String qName)
	{
		if(JobCode.equals(localName))
		{
			mHeader.setJobCode(strBuilder.toString());
		}
		
		else if(ResultCode.equals(localName))
		{
			mHeader.setResultCode(strBuilder.toString());
		}
		
		else if(ResultMsg.equals(localName))
		{
			mHeader.setResultMsg(strBuilder.toString());
		}
		
		else if(Updatetime.equals(localName))
		{
			mHeader.setUpdateTime(strBuilder.toString());
		}
		
		else if(TotalCount.equals(localName))
		{
			// Empty or non-numeric text throws NumberFormatException, which Requestor.send records
			// as a failure.
			mHeader.setTotalCount(Integer.parseInt(strBuilder.toString()));
		}
	}
	
	public XmlResponseHeaderVo getHeader()
	{
		return mHeader;
	}
}
