/*
 * A WebView that returns false for every touch without running WebView's own handling, leaving
 * touches to the surrounding views.
 */
package kr.co.welbetix.science.qplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class qImageWebView extends WebView {

	public qImageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
