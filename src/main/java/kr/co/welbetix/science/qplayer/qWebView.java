/*
 * A WebView that forwards each scroll change to one optional listener, set through
 * setOnScrollListener.
 */
package kr.co.welbetix.science.qplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class qWebView extends WebView {

    public interface OnScrollListener
    {
    	void OnScrollChanged(int x, int y, int oldx, int oldy);
    }

    private OnScrollListener m_onScrollListener = null;

    public qWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public void setOnScrollListener(OnScrollListener listener)
	{
		m_onScrollListener = listener;
	}
	
	@Override public void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		// The base handler runs first, and then the listener gets the new and previous scroll
		// offsets in the same order.
		super.onScrollChanged(l, t, oldl, oldt);  
		if( m_onScrollListener != null )
			m_onScrollListener.OnScrollChanged(l, t, oldl, oldt);
    }

}
