/*
 * A WebViewClient that takes over every link navigation in its WebView and sorts each URL by
 * scheme. URLs in the configured app scheme go to the registered listener, intent: and smsaction:
 * URLs start activities through the Activity given by setActivity, and every other URL is loaded
 * into the same WebView. It also records whether the current page has finished loading.
 */
package kr.co.welbetix.science.qplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class qPlayerWebViewClient extends WebViewClient {
	
	private Activity m_activity;
		
	public interface OnUrlLoadingListener {
		void OnPageFinished(WebView view);
		void OnUrlLoading(WebView view, String url);
	}

	/**
	 * Static, so setAppScheme changes the scheme for every instance of this client.
	 */
	private static String APP_SCHEME = "apps";
	private OnUrlLoadingListener m_onAppsLoadingListener = null;
	
	private boolean  m_bLoadFinish;

	// Getter
	public boolean 	getLoadFinish() 											{ return m_bLoadFinish; }
	
	public void			setActivity(Activity activ) 						 	{ m_activity 	= activ; }
	public void			setAppScheme(String strScheme) 							{ APP_SCHEME = strScheme; }
	public void 		setOnAppsLoadingListener(final OnUrlLoadingListener listener) { 

		
		m_onAppsLoadingListener = listener; 
	}


	@Override
//-----------------------------------------------------------------------------------------------------------------------
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		m_bLoadFinish 		= false;
	}
		
		
	@Override 
//-----------------------------------------------------------------------------------------------------------------------
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if(m_onAppsLoadingListener != null )
			m_onAppsLoadingListener.OnPageFinished(view);
		
		// The listener runs before this flag is set, so getLoadFinish still returns false inside
		// OnPageFinished.
		m_bLoadFinish = true;
	}

	
	@Override
//-----------------------------------------------------------------------------------------------------------------------
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			Uri uriLoadingUrl = Uri.parse(url); 

			if ( uriLoadingUrl.getScheme().equals(APP_SCHEME) ) { 	// App://~
				
				if(m_onAppsLoadingListener != null )
					m_onAppsLoadingListener.OnUrlLoading(view, url);

				return true; 
			}
			else if( uriLoadingUrl.getScheme().equals("intent") ) { //intent:#Intent;...
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector leaves only intent filters carrying the
					// BROWSABLE category to choose the target activity.
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					m_activity.startActivity(intent);
				} 
				catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				return true; 
			}
			else if( url.startsWith("smsaction:") ) { //smsaction:?addr=111&body=222
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				// The scheme-specific part "?addr=111&body=222" is read as a query.
				Uri query = Uri.parse(uriLoadingUrl.getEncodedSchemeSpecificPart());

				String body = "";
				try {
					// Each "--" in the body becomes a newline before URL decoding.
					if (query.getQueryParameter("body") != null)
						body = URLDecoder.decode(query.getQueryParameter("body").replaceAll("--", "\n"), "UTF-8");
				} 
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Example: smsaction:?addr=111&body=a--b yields address 111 and a body of a,
				// newline, b.
				sendIntent.putExtra("address", query.getQueryParameter("addr"));
				sendIntent.putExtra("sms_body", body);
				sendIntent.setType("vnd.android-dir/mms-sms");

				m_activity.startActivity(sendIntent);
				return true; 
			}
			else { 
				// Loading through view.loadUrl and returning true keeps every ordinary link inside
				// this WebView and this client.
				view.loadUrl(url);
				return true; 
			} 
		}
		catch (Exception e) { 
		}

		// Also reached when parsing or starting an activity throws, for example for a URL without
		// a scheme, where getScheme returns null, or when no activity matches; such a URL is
		// dropped without being loaded.
		return true;
	}
}
