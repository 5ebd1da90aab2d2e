/*
 * Sends a GET request to the configured URL and, when a handler is set, streams the response body
 * through a namespace-aware SAX reader into that handler. Callers set the handler and URL, call
 * send(), then check isSuccess() and read the results from the handler.
 */
package kr.co.welbetix.science.network;

import android.util.Log;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kr.co.welbetix.science.util.HttpRequestor;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Requestor
{
	private DefaultHandler handler;
	private String url;

	/**
	 * Starts true and only ever becomes false, so one failed send marks this instance as failed
	 * for good.
	 */
	private boolean success = true;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public DefaultHandler getHandler()
	{
		return handler;
	}

	public void setHandler(DefaultHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Any error from URL parsing, the request or the XML parsing is caught here and recorded only
	 * as success = false.
	 */
	public void send()
	{
		try
		{
			HttpRequestor httpRequester = new HttpRequestor(new URL(url));
			Log.e("raeck", "url : " + url);
			if (handler != null)
			{
				// parsing from response
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// do not resolve external entities; ignored if the reader does not know the features
				try
				{
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored)
				{
				}
				xr.setContentHandler(handler);

				// Whatever sendGet returns is wrapped as the parse input, so the handler's
				// callbacks all run on this thread before send returns.
				xr.parse(new InputSource(httpRequester.sendGet()));
			} else
				httpRequester.sendGet();
		} catch (Exception e)
		{
			success = false;
			e.printStackTrace();
		}
	}

	public boolean isSuccess()
	{
		return success;
	}
}
