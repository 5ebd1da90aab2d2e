/*
 * Base SAX handler that tracks a fixed set of element names, resets its state at every document
 * start, and hands only the start and end of those tracked elements to subclass hooks, which store
 * their results in dataMap for callers to read after parsing.
 */
package kr.co.welbetix.science.network;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DefaultParser extends DefaultHandler
{
	protected HashMap<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Holds each tracked name as a key; the value is true while that element is open.
	 */
	protected HashMap<String, Boolean> booleanTag = new HashMap<String, Boolean>();
	protected StringBuilder strBuilder = new StringBuilder();
	protected String[] keys;
	
	public DefaultParser()
	{
		super();
		// With no keys, no element is tracked, so no hook other than manageStartDocument ever
		// runs.
		this.keys = new String[0];
	}
	
	public DefaultParser(String[] keys)
	{
		super();
		this.keys = keys;
	}
	
	@Override
	public void startDocument()
	{
		dataMap.clear();
		booleanTag.clear();
		
		// Rebuilt on each document, so a reused parser starts with every tag closed.
		for(String key : keys)
		{
			booleanTag.put(key, false);
		}
		
		manageStartDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)
	{
		// Matching uses localName, which SAX fills only when the reader is namespace aware.
		if(booleanTag.containsKey(localName))
		{
			booleanTag.put(localName, true);
			manageElementAtStartElement(uri, localName, qName, attributes);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if(booleanTag.containsKey(localName))
		{
			booleanTag.put(localName, false);
			manageElementAtEndElement(uri, localName, qName);
		}
	}
	
	protected abstract void manageElementAtEndElement(String uri,
			String localName, String qName);

	protected abstract void manageElementAtStartElement(String uri,
			String localName, String qName, Attributes attributes);

	protected abstract void manageStartDocument();
	
	
	public HashMap<String, Object> getDataMap()
	{
		return dataMap;
	}
}
