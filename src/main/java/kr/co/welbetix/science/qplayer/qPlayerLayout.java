/*
 * A FrameLayout that places one qPlayerView over a separate main WebView and moves and resizes it
 * between inline, zoom and full-screen layouts. Layout rules arrive as JSON in setPlayerProperty
 * and are staged in m_propertyNew; setPlayerVideo or setPlayerPropertyChange copies them into the
 * live m_property when its change count differs from m_nCurPropertyCnt. Touches pass from
 * onTouchEvent through qGestureDetector, which picks a volume or brightness stroke, a
 * ViewDragHelper drag or a swipe-seek fling; DragHelperCallback clamps, interpolates and settles
 * the player. Player events return through m_ctrlCallback, which also walks the play list, and
 * state goes out as setPlayer/setupVideo scripts to the control page and as javascript: URLs to
 * the main WebView. m_property exists only after initSetting has run on a nonzero size, so the
 * property-dependent methods need that first.
 */
package kr.co.welbetix.science.qplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.welbetix.science.qplayer.qPlayerProperty.DRAG_MODE;
import kr.co.welbetix.science.qplayer.qPlayerProperty.DRAG_TYPE;

public class qPlayerLayout extends FrameLayout{

	/**
	 * Notifications to the host about full, zoom, drag and screen-hold changes; each call site
	 * checks for a null listener first.
	 */
	public interface OnChangeStyleListener {
		void OnIsFull(boolean bFull);
		void OnIsZoom(boolean bZoom); 
		/**
		 * The only caller, onViewPositionChanged, passes the drag deltas dx and dy as left and
		 * top, and the interpolated player position as posx and posy.
		 */
		void OnDragPlayer(int left, int top, int posx, int posy);
		/**
		 * Called when a vertical drag has settled, with the snapped position and the zoom flag as
		 * it now stands.
		 */
		void OnDragEnd(int posx, int posy, boolean bZoom);
		void OnScreenHold(boolean bOnHold);
	}
	private OnChangeStyleListener m_onChangeStyleListener = null;
	public void setOnChangeStyleListener(OnChangeStyleListener listener) {
		m_onChangeStyleListener = listener;
	}

	// Activity
	private Activity m_activity;
	
	// Webview
	private WebView m_mainWeb = null;
	
	// Player
	private qPlayerView 	m_playerView;	
	/**
	 * Set false in onViewReleased and back to true at STATE_IDLE, so a tap in onTouchEvent does
	 * not show controls while the player is still sliding.
	 */
	private boolean 		m_bDragComplete = true;
	/**
	 * Sent as the second argument of playVideo; it is false for the first play after
	 * setPlayerVideo and true for every later call.
	 */
	private boolean 		m_bPlayStartFlag = false;
	/**
	 * Taken from parser.autoplay or OnSetAutoStart; it gates the play in OnPrepareVideo and the
	 * scroll auto play/pause in setWebScroll.
	 */
	private boolean			m_bAutoStartFlag = false;
	/**
	 * Fallback control page used whenever the current play-list entry has an empty control URL.
	 */
	private String 			m_defControlUrl = "";
	
	// Property
	private qPlayerProperty m_property = null;
	/**
	 * Staging copy filled by setPlayerProperty; it only reaches m_property through copy() once the
	 * change count differs.
	 */
	private qPlayerProperty m_propertyNew = null; 
	/**
	 * Makes initSetting run once; later size or focus changes do not rebuild the properties.
	 */
	private boolean 		m_bFrameInited = false;

	// Device Size
	private int m_dw = 0;
	/**
	 * Display size read once in initSetting; setFullVideo uses m_dw as the full-screen height
	 * after asking for landscape, and m_dh when it stays in portrait.
	 */
	private int m_dh = 0;

	// FullScreen Position
	private int m_defLayoutWidth = 0;
	/**
	 * Size of this layout at initSetting; setPlayerProperty falls back to it when the JSON has no
	 * "layout" key.
	 */
	private int m_defLayoutHeight = 0;

	// Drag Enable
	private boolean drag_zoom = false; 

	// Lock Touch Event
	private boolean m_bMovePlayer = false;
	/**
	 * Set while a touch that started in the right or left fifth of the player drives volume or
	 * brightness; cleared on ACTION_UP.
	 */
	private boolean m_bMoveVolume = false;
	private boolean m_bMoveBright = false;
	/**
	 * Last size given to setPlayerLayout or set by the zoom interpolation; sendSetPlayer reports
	 * it and the drag clamps use it.
	 */
	private int m_playerWidth = 0;
	private int m_playerHeight = 0;	
	
	/**
	 * Raw screen point of the ACTION_DOWN that landed on a draggable player; MOVE thresholds are
	 * measured from it.
	 */
	private int m_nTouchPosX = 0;
	private int m_nTouchPosY = 0;
	
	// Save Player Property
	private int m_playerWidth_Old = 0;
	/**
	 * Pre-full geometry saved by setFullVideo only when not already full, and put back by
	 * setResumePlayerPos.
	 */
	private int m_playerHeight_Old = 0;
	private int m_nPosX_Old = 0;
	private int m_nPosY_Old = 0;
	/**
	 * Status bar height, subtracted from the full-screen height when the property keeps the status
	 * bar visible.
	 */
	private int m_statusHeight = 0;
	/**
	 * Change count of the property last copied into m_property; it differs from m_property's count
	 * while a staged property is waiting.
	 */
	private int m_nCurPropertyCnt = 0;
	
	// Save HTML ID
	private String m_htmlid = "";
	/**
	 * Start offset given to playVideo, in the unit of getCurrentPlayTime; setPlayerVideo forces it
	 * to 0 for live sources.
	 */
	private int m_startPlayTime = 0;
	
	// From WebView Property
	private boolean m_bMoveHor = false;
	/**
	 * Axis lock chosen by the first large MOVE in zoom-close mode; a horizontal lock freezes the
	 * vertical clamp and skips the zoom interpolation and the settle on release.
	 */
	private boolean m_bMoveVer = false;
	/**
	 * Set once OnPrepareVideo has run for the current source; control show-on-load and scroll auto
	 * play wait for it.
	 */
	private boolean m_bPrepareFinish = false;
	/**
	 * Full-only mode from parser.onlyFull: prepare goes straight to landscape full screen, and
	 * leaving full closes the player.
	 */
	private boolean m_bOnlyFull = false;
	/**
	 * Set by onPause, so setWebScroll still moves the player but skips auto play/pause while the
	 * app is paused.
	 */
	private boolean m_bAppPause = false;
	/**
	 * Set through OnScreenHold; while true, OnInlineVideo does nothing, and OnControlLoadFinish
	 * reports it to the control page.
	 */
	public boolean m_bScreenHold = false;
	
	// video duration divide
	private int m_nDivDuration = 1000;
	
	// property 변경 리스너
	qPlayerProperty.OnPropertyListener m_propertyListener = new qPlayerProperty.OnPropertyListener() {
			// Applies window-level effects of a full-screen change: the fullscreen flag unless the
			// status bar stays shown in full, landscape for vertical-full, and portrait on exit
			// unless in full-only mode.
			@Override
			public void OnFullVideo(boolean bFull) {
				try {
					m_playerView.setFull(bFull);
					
					if (bFull) {
						if(!m_property.isShowStatus_FULL()){
							m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						}
						if(m_property.isVerticalFull()){
							m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					} else {
						if(!m_property.isShowStatus_FULL()){
							m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						}
						if (!m_bOnlyFull) {
							m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
						}
					}
					// changeStyle function call
					if (m_playerView.isShow()) {
						if (m_onChangeStyleListener != null) {
							m_onChangeStyleListener.OnIsFull(bFull);
						}
						// This goes through OnNavigationWeb, so the script runs in the main
						// WebView's page, not in the control page.
						String script = "javascript:sendPlayerViewStatus('" + m_property.getPlayerStyle() + "')";
						m_ctrlCallback.OnNavigationWeb(script);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// On a zoom change while shown, tells the host listener and the page, then resends
			// setPlayer so the control page sees the current size.
			@Override
			public void OnIsZoom(boolean bZoom) {
				// changeStyle function call
				if (m_playerView.isShow()) {
					if (m_onChangeStyleListener != null) {
						m_onChangeStyleListener.OnIsZoom(bZoom);
					}
					if (m_playerView.isShow()) {
						String script = "javascript:sendPlayerViewStatus('" + m_property.getPlayerStyle() + "')";
						m_ctrlCallback.OnNavigationWeb(script);
					}
					sendSetPlayer(m_playerWidth, m_playerHeight);
				}				
			}
	};
	
	// Playerview 리스너
	qPlayerView.OnWebViewCallback m_ctrlCallback = new qPlayerView.OnWebViewCallback() {
		// Runs when the source is prepared: passes the layout height to the player, plays if
		// auto-start is on, reports state, then in full-only mode enters landscape full screen.
		@Override
		public void OnPrepareVideo() {
			m_playerView.setParentLayoutHeight(getHeight());
			
			if (m_bAutoStartFlag) {
				// The first play after a new source uses m_bPlayStartFlag false; setting it true
				// makes every later play call pass true.
				m_playerView.playVideo(true, m_bPlayStartFlag, m_startPlayTime);
				m_bPlayStartFlag = true;
			}			
			sendSetPlayer(m_playerWidth, m_playerHeight);
			
			m_bPrepareFinish = true;
			
			if (m_bOnlyFull) {
				m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);				
				setFullVideo(true);
			}
		}
		
		@Override
		public void OnCompletionVideo() {
			// On completion the player is paused and the control page told, then the next
			// non-empty source plays with its own control page.
			m_playerView.pauseVideo();
			sendSetPlayer(m_playerWidth, m_playerHeight);
			
			String script = "completionVideo()";
			m_playerView.sendJavascript(script);
			
			// next play
			int nidx = m_playListIdx + 1;
			// The search starts after the current entry and skips empty URLs; with list ["a", "",
			// "c"] and index 0, it lands on 2.
			m_playListIdx = -1;
			for (int i = nidx; i < m_srcUrlList.size(); i++) {
				if (!m_srcUrlList.get(i).equals("")) {
					m_playListIdx = i;
					break;
				}
			}	
			// At the end of the list the index is parked on m_replaynum and the replay flag set,
			// so the next OnPlayVideo restarts from that entry and does not resume the finished
			// one.
			if (m_playListIdx < 0) {
				m_playListIdx = m_replaynum;

				m_bReplayFlag = true;

				return;
			}

			// Each entry may carry its own control page; an empty one falls back to
			// m_defControlUrl.
			if (!m_ctrlUrlList.get(m_playListIdx).equals("")) {
				m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));	
			} else {
				m_playerView.setControlUrl(m_defControlUrl);
			}

			setPlayVideo(m_srcUrlList.get(m_playListIdx));
		}
		
		@Override
		public void OnFullVideo() {
			setFullVideo(true);
		}
		
		@Override
		public void OnSmallVideo() {
			// Ignored in full-only mode. The main WebView is made invisible as well as gone, and
			// setCloseVideo restores both.
			if (m_bOnlyFull) return;
			setZoomVideo();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				m_mainWeb.setAlpha(0);
			}					
			m_mainWeb.setVisibility(View.GONE); 		
		}
		
		@Override
		public void OnInlineVideo() {
			// In full-only mode a request to go inline closes the player instead.
			if (m_bOnlyFull) {
				setCloseVideo();
				return;
			}
			
			if (m_bScreenHold) return;
			
			setInlineVideo();
		}
		
		@Override
		public void OnScriptCallback(String key) {
			// Looks up a script by key in the property; an empty result means no such key and
			// nothing happens. Otherwise controls hide unless held and the script loads in the
			// main WebView.
			String script = m_property.getScript(key);
			if (script.equals("")) {
				 return;
			}
			if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
				m_playerView.setControlHide();
			}
			
			if (m_mainWeb != null) {
				m_mainWeb.loadUrl(script);
			}
		}
		
		@Override
		public void OnCloseVideo() {
			setCloseVideo();
		}
		
		@Override
		public void OnNavigationWeb(String url) {
			if (m_mainWeb != null) {
				m_mainWeb.loadUrl(url);
			} 			
		}
		@Override
		public void OnScreenHold(boolean bOnHold) {
			// The host hears of the change first, then the flag is stored; setCloseVideo calls
			// this with false so the host also sees the release.
			if (m_onChangeStyleListener != null) {
				m_onChangeStyleListener.OnScreenHold(bOnHold);
			}
			m_bScreenHold = bOnHold;
		}
		
		@Override
		public void OnSetVideoSrc(String url) {
			// The control page can swap the video; the JSON takes the same path as a host call to
			// setPlayerVideo.
			setPlayerVideo(url);
		}
		
		@Override
		public void OnSetControlHide() {
			if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
				m_playerView.setControlHide();
			}
		}
		
		@Override
		public void OnSetControlShow(int nTime) {
			// The show time comes from the property for the current play state; the nTime argument
			// is not read.
			if (m_property.isMenuAble()) {
				m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
			}
		}
		
		@Override
		public void OnPauseVideo() {
			// Controls stay up on pause only when the property holds them on pause and menus are
			// allowed.
			if (m_property.getControlViewHold_Pause()) {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
				}
			}			
			sendSetPlayer(m_playerWidth, m_playerHeight);
		}
		
		@Override
		public void OnPlayVideo(boolean bHide) {
			// Replay after the list ended: the search includes m_playListIdx itself, which holds
			// m_replaynum, so with replaynum 0 the first non-empty entry from 0 plays again.
			if (m_bReplayFlag) {
				m_bReplayFlag = false;

				// next play
				int nidx = m_playListIdx;

				m_playListIdx = -1;
				for (int i = nidx; i < m_srcUrlList.size(); i++) {
					if (!m_srcUrlList.get(i).equals("")) {
						m_playListIdx = i;
						break;
					}
				}	
				// No non-empty entry from the replay index leaves nothing playing; the replay flag
				// is already cleared.
				if (m_playListIdx < 0) return;

				if (!m_ctrlUrlList.get(m_playListIdx).equals("")) {
					m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));	
				} else {
					m_playerView.setControlUrl(m_defControlUrl);
				}

				setPlayVideo(m_srcUrlList.get(m_playListIdx));	
				return;

			} else {

				m_playerView.playVideo(true, m_bPlayStartFlag, m_startPlayTime);
				m_bPlayStartFlag = true;

				// After a play, held controls are shown; otherwise bHide picks hide or show.
				if (m_property.getControlViewHold(m_playerView.isPlaying())) {
					if (m_property.isMenuAble()) {
						m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
					}					
				} else {
					if (bHide) {
						m_playerView.setControlHide();
					} else {
						if (m_property.isMenuAble()) {
							m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
						}
					}					
				}
			}
			sendSetPlayer(m_playerWidth, m_playerHeight);
		}
		
		@Override
		public void OnControlLoadFinish() {
			// Joins the two JSON objects as text: the property JSON loses its closing brace and
			// the video JSON its opening brace. For {"a":1} and {"b":2} this gives {"a":1,"b":2}.
			// Both strings must be set, by setPlayerProperty and setPlayerVideo, before the
			// control page loads.
			String attr1 = m_propertyJSON.substring(0, m_propertyJSON.length() - 1);
			String attr2 = m_videoJSON.substring(1, m_videoJSON.length());
			String setupArgs = attr1 + "," + attr2;
			sendSetupPlayer(setupArgs);
			
			// Held controls are shown on load only once the video is prepared.
			if (m_bPrepareFinish) {
				if (m_property.getControlViewHold(m_playerView.isPlaying())) {
					if (m_property.isMenuAble()) {
						m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
					}
				}
			}
			sendSetPlayer(m_playerWidth, m_playerHeight);

			// A freshly loaded control page gets the current screen-hold state.
			if (m_bScreenHold) {
				m_playerView.sendJavascript("setScreenHold(1)");
			} else {
				m_playerView.sendJavascript("setScreenHold(0)");
			}
		}
		
		@Override
		public void OnControlShow() {
			sendSetPlayer(m_playerWidth, m_playerHeight);
		}
		
		@Override
		public void OnControlHide() {
			sendSetPlayer(m_playerWidth, m_playerHeight);
		}
		
		@Override
		public void OnSetAutoStart(boolean bAutoStart) {
			m_bAutoStartFlag = bAutoStart;
		}
		
		@Override
		public void OnMute() {
			sendSetPlayer(m_playerWidth, m_playerHeight);
		}
		
		@Override
		public void OnNextPlay() {
			// next play
			int nidx = m_playListIdx + 1;
			// Forward search with no wrap-around; at the last non-empty entry nothing happens, but
			// the index is left at -1.
			m_playListIdx = -1;
			for (int i = nidx; i < m_srcUrlList.size(); i++) {
				if (!m_srcUrlList.get(i).equals("")) {
					m_playListIdx = i;
					break;
				}
			}	
			if (m_playListIdx < 0) return;

			if (!m_ctrlUrlList.get(m_playListIdx).equals("")) {
				m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));	
			} else {
				m_playerView.setControlUrl(m_defControlUrl);
			}

			setPlayVideo(m_srcUrlList.get(m_playListIdx));
		}
		
		@Override
		public void OnPrevPlay() {
			// prev play
			int nidx = m_playListIdx - 1;
			// Stepping back from index 0, or from -1, wraps to the last entry; the search then
			// walks back over empty URLs, so in a list of 3 at index 0 it starts at 2.
			if (nidx < 0) nidx = m_srcUrlList.size() - 1;
			m_playListIdx = -1;
			for (int i = nidx; i >= 0; i--) {
				if (!m_srcUrlList.get(i).equals("")) {
					m_playListIdx = i;
					break;
				}
			}	
			if (m_playListIdx < 0) return;

			if (!m_ctrlUrlList.get(m_playListIdx).equals("")) {
				m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));	
			} else {
				m_playerView.setControlUrl(m_defControlUrl);
			}

			setPlayVideo(m_srcUrlList.get(m_playListIdx));
		}
		
		@Override
		public void OnCallBack(String val) {
			// Passes any string from the player view on to the host callback when one is set.
			if (m_onCallbackString != null) {
				m_onCallbackString.OnCallbackString(val);
			}			
		}
	};
	
	// callback interface
	public interface OnControlCallback {
		void OnCallbackString(String val);
	}	
	
	public OnControlCallback m_onCallbackString;
	public void setOnControlCallback(OnControlCallback callback) {
		m_onCallbackString = callback;
	}

	// Swipe View
	private boolean m_bSwipeSeek = false;
	/**
	 * Step for one swipe seek, in the unit of getCurrentPlayTime; setPlayerVideo sets it from
	 * parser.swipeseektime, and 0 marks the swipe as used without seeking.
	 */
	private int m_swipeSeekTime = 5000;

	// Play List
	private int m_replaynum = 0;
	/**
	 * Parallel lists of source and control URLs indexed together; setPlayerVideo fills both to the
	 * length of the source list.
	 */
	private ArrayList<String> m_srcUrlList = new ArrayList<String>();
	private ArrayList<String> m_ctrlUrlList = new ArrayList<String>();
	/**
	 * Index of the entry now playing, or -1 when no non-empty entry was found.
	 */
	private int m_playListIdx = -1;

	// replay
	private boolean m_bReplayFlag = false;

	// Save Player Property for Full
	private int m_layoutWidth = 0; 
	/**
	 * Layout params from the "layout" key, reapplied by the inline, zoom, resume and
	 * property-change paths.
	 */
	private int m_layoutHeight = 0;
	private int m_layoutYPos = 0;
	private int m_layoutXPos = 0;

	// Touch return
	private int touchDownPosX = 0;
	/**
	 * Raw screen point of the last ACTION_DOWN seen by onTouchEvent, used for the 30-pixel tap
	 * test on ACTION_UP.
	 */
	private int touchDownPosY = 0;
	
	// Property
	private String m_propertyJSON = null;
	/**
	 * Raw JSON kept from the last setPlayerProperty and setPlayerVideo calls, merged into the
	 * setupVideo argument.
	 */
	private String m_videoJSON = null;
	
	// Gesture
	private qGestureDetector m_gestureDetector;

	// DragHelper
	private final ViewDragHelper m_DragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
	private class DragHelperCallback extends ViewDragHelper.Callback {
		/**
		 * Only the player view can be dragged, and only when the property allows moving it.
		 */
		@Override
	    public boolean tryCaptureView(View child, int pointerId) {
			if (child == m_playerView) {
				if (m_property.isTransAble()) {
		    		return true;
				}
			}
			return false;
		}

		/**
		 * Returning top - dy keeps the old top, so a horizontal lock freezes vertical motion. With
		 * zoom and DOWN the top stays between getPosY and getPosY_ZOOM; for 100 and 500, a top of
		 * 600 becomes 500 and 50 becomes 100. UP mirrors this.
		 */
		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			try {
				int newY = 0;
				if (m_bMoveHor) {
					newY = top - dy;
				} else {
					if (m_property.isZoomAble()) {
						if (m_property.getDragType() == DRAG_TYPE.DOWN) {
							if (top > m_property.getPosY_ZOOM()) {
								newY = m_property.getPosY_ZOOM();
							} else { 
								newY = top;
							}
							if (newY < m_property.getPosY()) {
								newY = m_property.getPosY();
							}							
						} else if (m_property.getDragType() == DRAG_TYPE.UP) {
							if (top < m_property.getPosY_ZOOM()) {
								newY = m_property.getPosY_ZOOM();
							} else { 
								newY = top;
							}
							if (newY > m_property.getPosY()) {
								newY = m_property.getPosY();
							}	
						} else {
							newY = top;
						}
					} else {
						newY = top;
					}				
				}

				// A limit edge of -1 leaves that side unbounded; the bottom test uses the player
				// height, so bottom 800, height 200 and top 700 give 600.
				Rect rect = m_property.getLimitPos();
				if (newY < rect.top && rect.top != -1) {
					newY = rect.top;
				}
				if (m_playerHeight + newY > rect.bottom && rect.bottom != -1) {
					newY = rect.bottom - m_playerHeight;
				}
				return newY;
			} catch (Exception e) {
				// If the property throws, the view keeps its previous top.
				return top - dy;
			}			
		}

		/**
		 * When zoomable and not horizontally locked, left - dx keeps x fixed, because the x
		 * position then comes from the interpolation in onViewPositionChanged.
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			try {
				int newX = 0;
				if (m_property.isZoomAble()) {
					if (m_bMoveHor) {
						newX = left;
					} else {
						newX = left - dx;
					}
				} else {
					newX = left;
				}

				Rect rect = m_property.getLimitPos();
				if (newX < rect.left && rect.left != -1) {
					newX = rect.left;
				}
				if (m_playerWidth + newX > rect.right && rect.right != -1) {
					newX = rect.right - m_playerWidth;
				}
				return newX;
			} catch (Exception e) {
				return left - dx;
			}			
		}

		/**
		 * Moving with zoom keeps the zoom size and moving without it keeps the default size;
		 * otherwise, in zoomable mode, the size follows the drag.
		 */
		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			try {
				if (m_property.isZoom() && m_property.isMoveAble()) {
					int newWidth = m_property.getWidth_ZOOM();
					int newHeight = m_property.getHeight_ZOOM();	
					setPlayerLayout(left, top, newWidth, newHeight);
					return;
				}

				if (m_property.isMoveAble()) {
					int newWidth = m_property.getWidth();
					int newHeight = m_property.getHeight();
					setPlayerLayout(left, top, newWidth, newHeight);
					return;
				}

				if (m_property.isZoomAble()) {
					int newWidth = 0;
					int newHeight = 0;
					int newX = 0;
					int newY = top;	

					if (m_bMoveHor) {
						newWidth = m_property.getWidth_ZOOM();
						newHeight = m_property.getHeight_ZOOM();	
						newX = left;
						setPlayerLayout(newX, newY, newWidth, newHeight);
					} else {
						// interpolate size and x position by the vertical drag progress
						float nn = newY - m_property.getPosY();					
						// For posY 100, posY_ZOOM 500, width 1000, zoom width 400, posX 0 and zoom
						// posX 600, a top of 300 gives progress 200/400 = 0.5, width 1000 -
						// 600*0.5 = 700 and x 0 + 600*0.5 = 300.
						float width = m_property.getWidth();
						float width_zoom = m_property.getWidth_ZOOM();
						float dest = m_property.getPosY_ZOOM() - m_property.getPosY();
						float move_x = m_property.getPosX() + ((m_property.getPosX_ZOOM() - m_property.getPosX()) * nn / dest);
						newWidth = (int)(width - ((width - width_zoom) * nn / dest));
						newHeight = (int)(m_property.getHeight() - ((m_property.getHeight() - m_property.getHeight_ZOOM()) * nn / dest));
						newX = (int)move_x;
						m_playerWidth = newWidth;
						m_playerHeight = newHeight;
						setPlayerLayout(newX, newY, newWidth, newHeight);
						if (m_onChangeStyleListener != null) {
							m_onChangeStyleListener.OnDragPlayer(dx, dy, newX, newY);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Only STATE_IDLE is handled: once a settle ends, the zoom choice made at release is
		 * committed and the player snapped to the exact stored position.
		 */
		@Override
	    public void onViewDragStateChanged(int state) {			
			switch (state) {
			case ViewDragHelper.STATE_IDLE:
				try {
					m_bDragComplete = true;

					if (!m_property.isZoomAble()) return;

					if (m_bMoveHor) {
						return;
					} 

					// drag_zoom is set in onViewReleased and only applied here, so isZoom changes
					// after the slide ends and not when the finger lifts.
					m_property.setIsZoom(drag_zoom);

					if (m_property.isZoom()) {			
						// changeStyle function call 
						if (m_property.getDragMode_ZOOM() == DRAG_MODE.ZOOM) {
							// The snap and OnDragEnd happen only when the drag mode for the target
							// state is ZOOM.
							setPlayerLayout(m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM(), m_property.getWidth_ZOOM(), m_property.getHeight_ZOOM());
							if (m_onChangeStyleListener != null) {
								m_onChangeStyleListener.OnDragEnd(m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM(), m_property.isZoom());
							}		
						}
					} else {
						if (m_property.getDragMode() == DRAG_MODE.ZOOM) {
							setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());

							if (m_onChangeStyleListener != null) {
								m_onChangeStyleListener.OnDragEnd(m_property.getPosX(), m_property.getPosY(), m_property.isZoom());
							}		
						}				
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}				
			    break;
			}
	    }
		
		/**
		 * Picks the settle target from the sign of the vertical velocity and records it in
		 * drag_zoom; in all four branches a velocity of zero keeps the current state.
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			
			try {
				if (!m_property.isZoomAble()) return;
				
				if (m_bMoveHor) {
					return;
				}
				
				m_bDragComplete = false;
				
				// With DOWN, a downward fling (yvel > 0) from inline goes to zoom, and an upward
				// fling from zoom returns to inline; UP reverses the signs.
				if (m_property.getDragType() == DRAG_TYPE.DOWN) {
					if (m_property.isZoom()) { // Zoom
						if (yvel < 0) { // Normal
							final int left = m_property.getPosX() + 1;
							final int top = m_property.getPosY() + 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = false;
						} else { // Zoom
							final int left = m_property.getPosX_ZOOM() - 1;
							final int top = m_property.getPosY_ZOOM() - 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = true;
						}
					} else { // Normal
						if (yvel > 0) { // Zoom
							final int left = m_property.getPosX_ZOOM() - 1;
							final int top = m_property.getPosY_ZOOM() - 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = true;
						} else { // Normal
							final int left = m_property.getPosX() + 1;
							final int top = m_property.getPosY() + 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = false;
						}
					}
				} else if (m_property.getDragType() == DRAG_TYPE.UP) {
					if (m_property.isZoom()) { // Zoom
						if (yvel > 0) { // Normal
							final int left = m_property.getPosX() + 1;
							final int top = m_property.getPosY() + 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = false;
						} else { // Zoom
							final int left = m_property.getPosX_ZOOM() - 1;
							final int top = m_property.getPosY_ZOOM() - 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = true;
						}
					} else { // Normal
						if (yvel < 0) { // Zoom
							final int left = m_property.getPosX_ZOOM() - 1;
							final int top = m_property.getPosY_ZOOM() - 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = true;
						} else { // Normal
							final int left = m_property.getPosX() + 1;
							final int top = m_property.getPosY() + 1;
							
							m_DragHelper.settleCapturedViewAt(left, top);
							drag_zoom = false;
						}
					}
				}
				// Triggers computeScroll, which advances the settle begun by settleCapturedViewAt.
				invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A double tap returns to inline when the property allows it; false leaves the event
		 * unconsumed.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (m_property.isDoubleTapAble()) {
				setInlineVideo();
			}			
			return false;
		}		
		
		/**
		 * A fling counts only with less than 100 px of vertical travel, at least 100 px/s of
		 * horizontal speed and at least 20 px of horizontal travel; every fling returns true.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float diffRight = e2.getX() - e1.getX();
			float diffY = e1.getY() - e2.getY();

			if (Math.abs(diffY) < 100.0f && Math.abs(velocityX) >= 100.0f
					&& Math.abs(diffRight) >= 20.0f) {	// x
				if (diffRight > 0) {
					// In zoom-close mode a horizontal fling either way closes the player; swipe
					// seek is checked afterwards.
					if (m_property.isZoomCloseAble()) {
						setCloseVideo();
					}					
					// Swipe seek runs only when no drag is active; a forward seek stops at the
					// duration, so 58000 + 5000 against 60000 gives 60000.
					if (m_property.isSwipeSeekAble() && !m_bMovePlayer) {
						m_bSwipeSeek = true;
						if (m_swipeSeekTime == 0) return true;

						int seektime = m_playerView.getCurrentPlayTime() + m_swipeSeekTime;
						if (seektime > m_playerView.getDuration()) {
							seektime = m_playerView.getDuration();							
						}
						m_playerView.setSeek(seektime);
					}
				} else {
					if (m_property.isZoomCloseAble()) {
						setCloseVideo();
					}
					if (m_property.isSwipeSeekAble() && !m_bMovePlayer) {
						m_bSwipeSeek = true;
						if (m_swipeSeekTime == 0) return true;

						// A backward seek stops at the start.
						int seektime = m_playerView.getCurrentPlayTime() - m_swipeSeekTime;
						if (seektime < 0) {
							seektime = 0;							
						}
						m_playerView.setSeek(seektime);					
					}
				}
			}
			return true;
		}
	}
	
	/**
	 * Converts a point local to this layout into screen coordinates by adding the layout's own
	 * screen origin, then tests it against the player's screen rectangle with right and bottom
	 * edges excluded. A hidden player or any exception gives false.
	 */
	private boolean isPlayerViewHit(int x, int y) {
		try {
			if (m_playerView.isHide()) {
				return false;
			}
			
			int[] playerViewLoc = new int[2];
			m_playerView.getLocationOnScreen(playerViewLoc);
			
			int[] parentViewLoc = new int[2];
			getLocationOnScreen(parentViewLoc);
			
			int rawX = parentViewLoc[0] + x;
			int rawY = parentViewLoc[1] + y;
			
			if (rawX >= playerViewLoc[0] && rawX < playerViewLoc[0] + m_playerView.getWidth() &&
					rawY >= playerViewLoc[1] && rawY < playerViewLoc[1] + m_playerView.getHeight()) {
				return true;
			}
			
			return false;
			
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Preprocesses each event for volume and brightness strokes and drag decisions, then hands it
	 * to GestureDetector for double taps and flings. oldx and oldy hold the last raw point, and
	 * curVol and curBright the values at touch-down.
	 */
	private class qGestureDetector extends GestureDetector {
		int oldx = 0;
		int oldy = 0;

		int curVol = 0;
		int curBright = 0;

		public qGestureDetector(Context context, OnGestureListener listener) {
			super(context, listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			try {
				int x = (int) e.getRawX();
				int y = (int) e.getRawY();
				
				int action = e.getAction();
				
				// A pending swipe-seek flag swallows one event: it is cleared and the event
				// neither drives the logic below nor reaches GestureDetector.
				if (m_bSwipeSeek) {
					m_bSwipeSeek = false;
					return true;
				}
				
				int volumeChange;
				int brightChange;
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:				// touch finish
					m_bMoveVolume = false;
					m_bMoveBright = false;					
					break;
					
				case MotionEvent.ACTION_DOWN:		// touch started
					
					// Any touch-down hides visible controls unless the property holds them.
					if (m_playerView.isShowControl()) {
						if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
							m_playerView.setControlHide();
						}						
					}
					m_bMovePlayer = false;
					m_bMoveHor = false;
					m_bMoveVer = false;
					
					// The drag helper needs this ACTION_DOWN to capture the player on later MOVE
					// events, so it gets it only when the touch is on a draggable player.
					if (isPlayerViewHit((int)e.getX(), (int)e.getY()) && m_property.isTransAble()) {
						m_nTouchPosX = x;
						m_nTouchPosY = y;

	    				m_DragHelper.processTouchEvent(e);
	    			}
					
					oldx = x;
	    			oldy = y;
	    			
					// The 80% and 20% bands are measured from the player's own left edge.
					int[] playerLoc = new int[2];
					m_playerView.getLocationOnScreen(playerLoc);
					// With a player 1000 px wide, a touch 850 px from its left edge starts a
					// volume stroke and one at 150 px starts a brightness stroke.
					if (isPlayerViewHit((int)e.getX(), (int)e.getY())) {
		    			if (x - playerLoc[0] > (int)(m_playerView.getWidth()*0.8)) {
		    				m_bMoveVolume = true;
		    				curVol = m_playerView.getCurVolume();
		    			}
	    			} else {
	    				// A touch off the player skips both band checks.
	    				break;
	    			}
	    			
	    			if (isPlayerViewHit((int)e.getX(), (int)e.getY())) {
	    			if (x - playerLoc[0] < (int)(m_playerView.getWidth()*0.2)) {
	    				m_bMoveBright = true;
	    				curBright = m_playerView.getCurBright();
	    			}
	    			}
    				break;
    				
				case MotionEvent.ACTION_MOVE:		// touch moved
					// When the player cannot be moved, vertical travel past 27 px changes volume
					// or brightness. The scale makes 80% of the player height span the full range;
					// with max volume 15 and height 1000, 400 px up adds 400*15/800 = 7, and
					// brightness adds 400*100/800 = 50. oldy is not updated here, so each change
					// is measured from touch-down.
					if (!m_property.isTransAble()) {
		    			if ((oldy - y) > 27 || (oldy - y) < -27) {
		    				if (m_bMoveVolume) {
		    					volumeChange = (oldy - y)*m_playerView.getMaxVolume()/(int)(m_playerView.getHeight()*0.8);		        			
		    					m_playerView.setCurVol(curVol + volumeChange);		        			
		    				} else if (m_bMoveBright) {
		    					brightChange = (oldy - y)*100/(int)(m_playerView.getHeight()*0.8);
		    					m_playerView.setBright(curBright + brightChange);
		    				}
		    			}
		    			break;
					}
					// playerView move check
					if (m_property.isZoomCloseAble()) {
						// The first MOVE past 48 px horizontally or 27 px vertically from
						// touch-down fixes the axis, with horizontal checked first; events reach
						// the drag helper only after that.
						if ((m_bMoveHor == false) && (m_bMoveVer == false)) {
							if (m_nTouchPosX - x > 48 || m_nTouchPosX - x < -48) {
						    	m_bMoveHor = true;
						    	m_bMovePlayer = true;
						    } else if (m_nTouchPosY - y > 27 || m_nTouchPosY - y < -27) {
						    	m_bMoveVer = true;
						    	m_bMovePlayer = true;
						    }
						}
						
						if (m_bMoveHor || m_bMoveVer) {
				    		m_DragHelper.processTouchEvent(e);
				    	}
					} else {
			    		// With swipe seek available and no drag yet, a jump of more than 20 px
			    		// between two moves is left to fling detection and not dragged.
			    		if (!m_bMovePlayer && m_property.isSwipeSeekAble()) {
			    			if ((x - oldx > 20) || (x - oldx < -20)) {
			    				oldx = x;
			    				break;
			        		}
			    		}

			    		oldx = x;

			    		// A drag starts once the touch is more than 30 px from touch-down on
			    		// either axis; after that every MOVE is fed to the helper.
			    		if (m_nTouchPosX - x > 30 || m_nTouchPosX - x < -30 || 
			    			m_nTouchPosY - y > 30 || m_nTouchPosY - y < -30 ||
			    			m_bMovePlayer) {
			    			m_bMovePlayer = true;
			    			m_DragHelper.processTouchEvent(e);
			        	}
					}
	    			break;
    			default:
    				break;
				} 
				
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Apart from the swallowed case, every event also reaches GestureDetector, which fires
			// onFling and onDoubleTap.
			return super.onTouchEvent(e);
		}
	}

	public qPlayerLayout(Context context) {
        this(context, null);
    }

	public qPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	/**
	 * The player view is built from the same attributes, added as the only child and hidden. The
	 * context must be an Activity, since window flags and orientation are set through it.
	 */
	public qPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		m_playerView = new qPlayerView(context, attrs, defStyle);		
		m_playerView.setOnWebViewCallback(m_ctrlCallback);
        addView(m_playerView);

		setBackgroundColor(Color.TRANSPARENT);
		m_activity = (Activity)context;
		
		m_playerView.hide();
		
		m_gestureDetector = new qGestureDetector(context, new GestureListener());
		
		m_statusHeight = getStatusBarHeight();
	}

	/**
	 * Both this and onSizeChanged call initSetting, because either may be the first moment the
	 * layout has a nonzero size.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        initSetting();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged( w, h, oldw, oldh );
    	
    	initSetting();
    }
    /**
     * Builds the live and staged properties from the first nonzero frame size, records the display
     * size, asks for portrait and keeps the frame size as the default layout.
     */
    private void initSetting() {
    	if (m_bFrameInited) return;
    	if (getWidth() <= 0 || getHeight() <= 0) return;
    	m_bFrameInited = true;
    	
    	m_property = new qPlayerProperty(getWidth(), getHeight());
    	m_propertyNew = new qPlayerProperty(getWidth(), getHeight());
    	m_property.setOnPropertyListener(m_propertyListener);
    	
        DisplayMetrics metrics = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        m_dw = metrics.widthPixels;
        m_dh = metrics.heightPixels;
        
        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	m_defLayoutWidth = getWidth();
    	m_defLayoutHeight = getHeight();
    }
    
	public void setAppScheme(String scheme) {
		m_playerView.setAppScheme(scheme);
	}

	public void setDefControlUrl(String url) {
		m_defControlUrl = url;
	}
	
	/**
	 * Reads the platform status_bar_height dimension; 0 if the resource is missing or the lookup
	 * throws.
	 */
	public int getStatusBarHeight() {
		try {
			int statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if(resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			return statusBarHeight;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public void setMainWebView(WebView web) {
		m_mainWeb = web;
	}
	
	/**
	 * A width equal to this layout's width is cut by one pixel, so on a 1080 px layout a 1080
	 * request is stored and sent as 1079. The stored size is what sendSetPlayer reports next.
	 */
	private void setPlayerLayout(int x, int y, int width, int height) {
		try {
			if (getWidth() == width) {
				m_playerWidth = width - 1;
			} else {
				m_playerWidth = width;
			}

			m_playerHeight = height;
			m_playerView.setControlLayout(x, y, m_playerWidth, m_playerHeight);	
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Saves the pre-full geometry only when not already full, so repeated calls keep the first
	 * inline position. bFullSize true fills the parent in landscape; false keeps portrait and
	 * places a 16:9 box centred on the display height.
	 */
	public void setFullVideo(boolean bFullSize) {
		try {
			if (m_playerView.isHide()) {
				return;
			}
			
			
			if (!m_property.isFull()) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_playerView.getLayoutParams();
				m_nPosX_Old = lp.leftMargin;
				m_nPosY_Old = lp.topMargin;

				m_playerWidth_Old = m_playerWidth;
				m_playerHeight_Old = m_playerHeight;
			}
			
			m_property.setIsFull(true);
			
			if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
				m_playerView.setControlHide();
			} else {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
				}		
			}					
			setBackgroundColor(Color.BLACK);
			
			int playerWidth;
			int playerHeight;
			if (bFullSize) {
				m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.leftMargin = 0;
				lp.topMargin = 0;
				if(m_property.isShowStatus_FULL()){
					lp.height = m_dw - m_statusHeight;
				}
				setLayoutParams(lp);	
				
				// lp.width is MATCH_PARENT here, so the player gets that constant as its width,
				// and as its height too unless the status bar is kept.
				playerWidth = lp.width; 
				playerHeight = lp.height;
				setPlayerLayout(0, 0, playerWidth, playerHeight);	
				
			} else {
				m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();				
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.leftMargin = 0;
				lp.topMargin = 0;
				if(m_property.isShowStatus_FULL()){
					lp.height = m_dh - m_statusHeight;
				}
				setLayoutParams(lp);	
				
				// For width 1080 the height is 1080*9/16 = 607 after integer truncation, and with
				// m_dh 1920 the top is (1920 - 607)/2 = 656.
				playerWidth = getWidth();
				playerHeight = playerWidth * 9/16;
				int y = (m_dh - playerHeight)/2;
				setPlayerLayout(0, y, playerWidth, playerHeight);					
			}
			
			// Unless the controls are held, they are set to a single position after the resize.
			if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
				m_playerView.setControlOnePosition();
			}
			sendSetPlayer(m_playerWidth, m_playerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Restores the "layout" params, clears full and zoom and puts the player at the default
	 * position. Afterwards controls show if paused with pause-hold, and otherwise are set to one
	 * position.
	 */
	public void setInlineVideo() {
		try {
			if (m_playerView.isHide())	 return;
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.width = m_layoutWidth;
			lp.height = m_layoutHeight;
			lp.leftMargin = m_layoutXPos;
			lp.topMargin = m_layoutYPos;
			setLayoutParams(lp);			
			
			setBackgroundColor(Color.TRANSPARENT);
			
			m_property.setIsFull(false);
			m_property.setIsZoom(false);
			
			if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
				m_playerView.setControlHide();
			} else {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
				}				
			}
			
			setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());
			
			if ((!m_playerView.isPlaying()) && m_property.getControlViewHold_Pause()) {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));					
				} 
			} else {
				if (m_property.isMenuAble()) {
					m_playerView.setControlOnePosition();
				}
			}		
			sendSetPlayer(m_playerWidth, m_playerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The layout params are restored before the drag-mode check, so with a drag mode other than
	 * ZOOM the layout resets but the zoom and full flags stay as they were.
	 */
	public void setZoomVideo() {
		try {
			if (!m_property.isZoomAble()) return;
			if (m_playerView.isHide())	 return;
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.width = m_layoutWidth;
			lp.height = m_layoutHeight;
			lp.leftMargin = m_layoutXPos;
			lp.topMargin = m_layoutYPos;
			setLayoutParams(lp);	
			
			if (m_property.getDragMode() != DRAG_MODE.ZOOM) return;
			setBackgroundColor(Color.TRANSPARENT);
			
			m_property.setIsFull(false);
			m_property.setIsZoom(true);
			
			if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
				m_playerView.setControlHide();
			} else {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
				}				
			}
			
			setPlayerLayout(m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM(), m_property.getWidth_ZOOM(), m_property.getHeight_ZOOM());
			
			if ((!m_playerView.isPlaying()) && m_property.getControlViewHold_Pause()) {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));					
				} 
			} else {
				if (m_property.isMenuAble()) {
					m_playerView.setControlOnePosition();
				}				
			}		
			sendSetPlayer(m_playerWidth, m_playerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isZoom() {
		return m_property.isZoom();
	}
	
	/**
	 * Works only from full screen: restores the geometry setFullVideo saved and clears the full
	 * flag, leaving the zoom flag as it is.
	 */
	public void setResumePlayerPos() {
		try {
			if (m_playerView.isHide()) {
				return;
			}
			
			if (!m_property.isFull()) {
				return;
			}
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.width = m_layoutWidth;
			lp.height = m_layoutHeight;
			lp.leftMargin = m_layoutXPos;
			lp.topMargin = m_layoutYPos;
			setLayoutParams(lp);	
			
			setBackgroundColor(Color.TRANSPARENT);
			
			m_property.setIsFull(false);

			if (!m_property.getControlViewHold(m_playerView.isPlaying())) {
				m_playerView.setControlHide();
			} else {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
				}				
			}

			setPlayerLayout(m_nPosX_Old, m_nPosY_Old, m_playerWidth_Old, m_playerHeight_Old);
			
			if ((!m_playerView.isPlaying()) && m_property.getControlViewHold_Pause()) {
				if (m_property.isMenuAble()) {
					m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));					
				} 
			} else {
				if (m_property.isMenuAble()) {
					m_playerView.setControlOnePosition();
				}				
			}		
			sendSetPlayer(m_playerWidth, m_playerHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The change count is bumped and the raw JSON kept as soon as the text parses as an object. A
	 * first pass reads only "layout" to get the frame size, and a second pass parses "default",
	 * "zoom", "scroll" and "full" against that frame into the staged property; other keys are
	 * ignored.
	 */
	public void setPlayerProperty(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			m_property.setPropertyChangeCnt();
			m_propertyJSON = json;
			
			String key = "";
			JSONObject resultObject;
			
			Iterator<String> iter = jsonObject.keys();
			// The staged property is cleared and the layout reset to the defaults, so a JSON
			// without "layout" falls back to the size recorded in initSetting.
			m_propertyNew.init();
			
			m_layoutWidth	= m_defLayoutWidth;
			m_layoutHeight	= m_defLayoutHeight;
			m_layoutXPos = 0;
			m_layoutYPos = 0;
			
			while (iter.hasNext()) {
				key = iter.next();
				// Every top-level value must be an object; otherwise getJSONObject throws, the
				// exception is caught and the staged property stays partly filled.
				resultObject = jsonObject.getJSONObject(key);
				parserJson parser = new parserJson(m_property.getFrameWidth(), m_property.getFrameHeight());
				parser.setJson(resultObject);
				
				if(key.equals("layout")){
					m_layoutWidth = parser.w;
					m_layoutHeight = parser.h;
					m_layoutXPos = parser.x;
					m_layoutYPos = parser.y;
				}
			}
			m_propertyNew.setFrameSize(m_layoutWidth, m_layoutHeight);
			
			iter = jsonObject.keys();
			while (iter.hasNext()) {
				key = iter.next();
				resultObject = jsonObject.getJSONObject(key);
				parserJson parser = new parserJson(m_propertyNew.getFrameWidth(), m_propertyNew.getFrameHeight());
				parser.setJson(resultObject);
				if (key.equals("default")) {	
					m_propertyNew.setPositionMode(parser.XMODE, parser.YMODE, parser.WMODE, parser.HMODE, parser.MMODE);
					m_propertyNew.setDragMode(parser.drag_mode);
					m_propertyNew.setPlayerPosition(parser.x, parser.y, parser.w, parser.h);
					m_propertyNew.setLimitPos(parser.limitRect.left, parser.limitRect.top, parser.limitRect.right, parser.limitRect.bottom);
					m_propertyNew.setControlViewHold(parser.isControlViewHold, parser.isControlViewHold_Pause);
					m_propertyNew.setSwipeSeek(parser.swipeSeek);
				} else if (key.equals("zoom")) {
					m_propertyNew.setPositionMode_ZOOM(parser.XMODE, parser.YMODE, parser.WMODE, parser.HMODE, parser.MMODE);
					m_propertyNew.setDragZoom(parser.drag_mode, parser.drag_type, parser.x, parser.y, parser.w, parser.h);
					m_propertyNew.setReturnArea(parser.returnArea.left, parser.returnArea.top, parser.returnArea.right, parser.returnArea.bottom);	
					m_propertyNew.setControlViewHold_ZOOM(parser.isControlViewHold, parser.isControlViewHold_Pause);
					m_propertyNew.setSwipeSeek_ZOOM(parser.swipeSeek);
				} else if (key.equals("scroll")) {
					m_propertyNew.setAttach(parser.isAttach);
					m_propertyNew.setLimitPos_ATTACH(parser.limitRect.left, parser.limitRect.top, parser.limitRect.right, parser.limitRect.bottom);
					m_propertyNew.setScrollPosX(parser.x);
					m_propertyNew.setScrollPosY(parser.y);
					m_propertyNew.setAutoPause(parser.autopause);
				} else if (key.equals("full")) {
					m_propertyNew.setFullMode(parser.showStatusBar, parser.MMODE);
					m_propertyNew.setControlViewHold_FULL(parser.isControlViewHold, parser.isControlViewHold_Pause);
					m_propertyNew.setSwipeSeek_FULL(parser.swipeSeek);
					m_propertyNew.setIsVerticalFull(parser.isVerticalfull);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Applies the staged property only when the change count moved since it was last applied.
	 * Current full, zoom and web scroll state are carried over so the swap does not jump the
	 * player. The new layout params are assigned and applied.
	 */
	public void setPlayerPropertyChange() {
		if (m_nCurPropertyCnt != m_property.getPropertyChangeCnt()) {
			boolean bFull = m_property.isFull();
			boolean bZoom = m_property.isZoom();
			int old_webscroll_posx = m_property.getWebScrollPosX();
			int old_webscroll_posy = m_property.getWebScrollPosY();
			
			m_nCurPropertyCnt = m_property.getPropertyChangeCnt();
			m_property.copy(m_propertyNew);
			m_property.setZoomFull(bZoom, bFull);
			
			m_property.setWebScrollPosX(old_webscroll_posx);
			m_property.setWebScrollPosY(old_webscroll_posy);
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.gravity = Gravity.TOP;
			lp.width = m_layoutWidth;
			lp.height = m_layoutHeight;
			lp.leftMargin = m_layoutXPos;
			lp.topMargin = m_layoutYPos;
			setLayoutParams(lp);
			
			// Same brace-joining as OnControlLoadFinish; it needs m_videoJSON, so it must follow a
			// setPlayerVideo call.
			String attr1 = m_propertyJSON.substring(0, m_propertyJSON.length() - 1);
			String attr2 = m_videoJSON.substring(1, m_videoJSON.length());
			String setupArgs = attr1 + "," + attr2;
			sendSetupPlayer(setupArgs);
		}
	}
	
	public void setPlayerVideo(String json) {
		
		// Ignored while the property change count is zero, that is until setPlayerProperty has
		// run.
		if (m_property.getPropertyChangeCnt() == 0) {
			return;
		}
		m_videoJSON = json;

		try {			
			// save playtime
			if (!m_htmlid.equals("")) {
				// Before switching, the previous video's position is sent to the page under its
				// html id. Only positions more than 5 s in and at least 5 s from the end are kept:
				// 30000 of 60000 is sent, 3000 becomes 0.
				if (!m_property.isLive()) {
					int ntime = m_playerView.getCurrentPlayTime();
					int ntotaltime = m_playerView.getDuration();
					if (ntime > 5*1000 && ntotaltime - ntime >= 5*1000) {
						String script = "javascript:setPlayTime('" + toJsString(m_htmlid) + "','" + ntime + "')";
						m_ctrlCallback.OnNavigationWeb(script);
					} else {
						String script = "javascript:setPlayTime('" + toJsString(m_htmlid) + "','0')";
						m_ctrlCallback.OnNavigationWeb(script);
					}
				}				
			}
			
			JSONObject jsonObject = new JSONObject(json);
			parserJson parser = new parserJson(m_property.getFrameWidth(), m_property.getFrameHeight());
			parser.setJson(jsonObject);
			
			// Play starts at the first non-empty source from playnum; with none, the method
			// returns with the lists unchanged but m_videoJSON already replaced.
			m_playListIdx = -1;
			for (int i = parser.playnum; i < parser.srcUrl.size(); i++) {
				if (!parser.srcUrl.get(i).equals("")) {
					m_playListIdx = i;
					break;
				}
			}			
			if (m_playListIdx < 0) return;
			
			m_replaynum = parser.replaynum;

			m_srcUrlList.clear();
			m_ctrlUrlList.clear();
			
			// ctrlUrl is read at every index of srcUrl, so it must be at least as long.
			for (int i = 0; i < parser.srcUrl.size(); i++) {
				m_srcUrlList.add(i, parser.srcUrl.get(i));
				m_ctrlUrlList.add(i, parser.ctrlUrl.get(i));
			}			

			m_bReplayFlag = false;
			
			// The layout is shown while the player stays hidden until setPlayVideo calls show;
			// per-video flags are reset here.
			setVisibility(VISIBLE);
			m_bPrepareFinish = false;
			m_playerView.hide();
			
			m_bPlayStartFlag = false;
			m_bAutoStartFlag = parser.autoplay;
			m_bOnlyFull = false;
			m_swipeSeekTime = parser.swipeseektime;
			
			if (!m_ctrlUrlList.get(m_playListIdx).equals("")) {
				m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));	
			} else {
				m_playerView.setControlUrl(m_defControlUrl);
			}
			
			// The player view gets the same duration divisor that sendSetPlayer uses.
			m_playerView.m_nDivDuration = m_nDivDuration;
			
			// save id
			m_htmlid = parser.htmlid;
			m_startPlayTime = parser.playtime;
			
			// A property staged since the last apply is copied in here with zoom cleared and the
			// player placed at its default position.
			if (m_nCurPropertyCnt != m_property.getPropertyChangeCnt()) {
				drag_zoom = false;
				m_nCurPropertyCnt = m_property.getPropertyChangeCnt();
				m_property.copy(m_propertyNew);
				m_property.setIsZoom(false);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
				lp.gravity = Gravity.TOP;
				lp.width = m_layoutWidth;
				lp.height = m_layoutHeight;
				lp.leftMargin = m_layoutXPos;
				lp.topMargin = m_layoutYPos;
				setLayoutParams(lp);
				
				m_playerView.setParentLayoutHeight(getHeight());
				setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());
			} 

			m_property.setDeviceOrienEnable(parser.isdeviceorienenable);
			m_property.setIsLive(parser.isLive);
			for (int i = 0; i < parser.m_scriptKey.size(); i++) {
				m_property.addScript(parser.m_scriptKey.get(i), parser.m_scriptVal.get(i));
			}
			
			if (parser.isLive) {
				m_startPlayTime = 0;
			}
			
			setPlayVideo(m_srcUrlList.get(m_playListIdx));	
			
			m_playerView.setMute(parser.playMute);
			m_playerView.setReVolumPer(parser.reVolumPer);
			
			// m_bOnlyFull is read again only after setup, so OnPrepareVideo sees the new value.
			m_bOnlyFull = parser.onlyFull;
			// Keeps the screen on while a video is up; setCloseVideo clears the flag.
			m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static String toJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * The merged JSON is escaped and passed as one string argument to setupVideo in the control
	 * page.
	 */
	private void sendSetupPlayer(String setupArgs) {
		try {
			String script = "setupVideo('" + toJsString(setupArgs) + "')";
			m_playerView.sendJavascript(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Skipped while the player is being dragged. Duration is divided by m_nDivDuration, so 125000
	 * with 1000 sends 125; live sources send 0, a muted player sends volume 0, and booleans appear
	 * as true or false literals.
	 */
	private void sendSetPlayer(int width, int height) {
		try {
			if (m_bMovePlayer) {
				return;
			}
			int nDuration = 0;
			
			if (!m_property.isLive()) {
				nDuration = m_playerView.getDuration() / m_nDivDuration;	
			}
			
			int nCurVol = 0;
			if (!m_playerView.isMute()) {
				nCurVol = m_playerView.getCurVolume();	
			}			
			String script = "setPlayer(" +
					"'" + m_property.getPlayerStyle() + "'," + 
					width + "," + 
					height + "," + 
					m_playerView.getMaxVolume() + "," +
					m_playerView.isPlaying() + "," +
					m_property.isLive() + "," +
					nDuration + "," +
					m_playerView.getCurBright() + "," +
					nCurVol +
			")";
			
			m_playerView.sendJavascript(script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the player at its last size and passes along the main WebView's current URL, or ""
	 * without one.
	 */
	public void setPlayVideo(String url) {
		try {
			// player layout show
			m_playerView.show(m_playerWidth, m_playerHeight);
			String currenturl = "";
			if (m_mainWeb != null) {
				currenturl = m_mainWeb.getUrl();	
			}
			
			m_playerView.setPlayVideo(url, m_property.isLive(), m_bAutoStartFlag, currenturl);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Records the scroll even when the player is hidden, so later property swaps keep it. The
	 * default position is clamped to the attach limits, with -1 meaning unbounded; a top limit of
	 * 0 turns y = -50 into 0.
	 */
	public void setWebScroll(int l, int t, int oldl, int oldt) {
		try {
			m_property.setWebScrollPosX(l);
			m_property.setWebScrollPosY(t);

			if (!m_playerView.isShow())	return;
			if (!m_property.isScrollAble()) return;

			int width = m_playerWidth;
			int height = m_playerHeight;

			int x = m_property.getPosX();
			int y = m_property.getPosY();

			Rect rect = m_property.getLimitPos_ATTACH();
			if (rect.left != -1) {
				if (x < rect.left) x = rect.left;
			}

			if (rect.top != -1) {
				if (y < rect.top) y = rect.top;
			}

			if (rect.right != -1) {
				if (x + width > rect.right) x = rect.right - width;
			}

			if(rect.bottom != -1) {
				if (y + height > rect.bottom) y = rect.bottom - height;
			}

			setPlayerLayout(x, y, width, height);

			if (m_bAppPause) return;

			// auto pause
			if (m_bAutoStartFlag && m_bPrepareFinish) {
				// The player plays while its vertical centre lies inside this layout and pauses
				// otherwise; y = -150 with height 200 puts the centre at -50, which pauses.
				if (m_property.isScrollAble() && m_property.getAutoPause()) {
					if (((y + height/2) >= 0) && ((y + height/2) <= getHeight())) {
						if (!m_playerView.isPlaying()) {
							m_playerView.playVideo(true, true, m_startPlayTime);
							if (m_playerView.isShowControl()) {								
								m_playerView.setControlHide();
							}
						}
					} else {
						setPauseVideo();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the main WebView again, stops the video, clears full, zoom and any drag, puts the
	 * player back at its default position and hides the layout. The screen-hold release goes
	 * through the callback so the host hears it. m_mainWeb must be set, since it is used directly.
	 */
	public void setCloseVideo() {
		try {
			Log.e("1111", "1111");
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				m_mainWeb.setAlpha(1.0f);
			}
			m_mainWeb.setVisibility(View.VISIBLE);
			m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			m_playerView.stopVideo();
			setBackgroundColor(Color.TRANSPARENT);

			m_property.setIsFull(false);
			m_property.setIsZoom(false);

			m_DragHelper.cancel();

			setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());
			setVisibility(GONE);

			m_bMoveHor = false;
			m_bMoveVer = false;
			m_bOnlyFull = false;
			m_ctrlCallback.OnScreenHold(false);
			
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void setPauseVideo() {
		m_playerView.pauseVideo();
	}

	/**
	 * Steps the settle animation started by settleCapturedViewAt or smoothSlideViewTo and reposts
	 * until done, after which the helper goes idle and onViewDragStateChanged runs.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		try {
			if (m_DragHelper.continueSettling(true)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Every event goes to the gesture detector first. An ACTION_UP counts as a tap when within 30
	 * px of touch-down, or always when the player can be moved.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		int x = (int)ev.getRawX();
		int y = (int)ev.getRawY();
		
		m_gestureDetector.onTouchEvent(ev);
		
	    switch (action) {
	    case MotionEvent.ACTION_DOWN:
	    	touchDownPosX = x;
	    	touchDownPosY = y;
	        break;
	        
	    case MotionEvent.ACTION_UP:
	    	if((touchDownPosX - x <= 30 && touchDownPosX - x >= -30 && 
	    			touchDownPosY - y <= 30 && touchDownPosY - y >= -30) || 
	    			m_property.isTransAble()) {
	    		
	    		// A tap on the player shows the controls only when menus are allowed and no drag,
	    		// swipe seek or settle is in progress.
	    		if (isPlayerViewHit((int)ev.getX(), (int)ev.getY()) && m_property.isMenuAble() && !m_bMovePlayer && !m_bSwipeSeek && m_bDragComplete) {
	    			if (!m_playerView.isShowControl() && m_property.isMenuAble()) {
	    				m_playerView.setControlShow(m_property.getControlShowTime(m_playerView.isPlaying()));
	    			}
		    		m_bSwipeSeek = false;
		    		m_bMovePlayer = false;
	    			break;
	    		}

	    		m_bSwipeSeek = false;
	    		m_bMovePlayer = false;
	    		
	    		if (m_property.isTransAble()) {
	    			// When the player can be moved, a release inside the return area goes inline,
	    			// and a horizontal drag slides back to the zoom position.
	    			if (m_property.isReturnAreaPos(x, y)) {
	    				setInlineVideo();
	    				break;
	    			}
	    			
	    			if (m_bMoveHor) {
	    				m_DragHelper.smoothSlideViewTo(m_playerView, m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM());
	    				invalidate();
	    			}
	    			// Passing ACTION_UP to the helper ends the drag and calls onViewReleased.
	    			m_DragHelper.processTouchEvent(ev);
	    		}
	    	} else {
	    		m_bSwipeSeek = false;
	    		m_bMovePlayer = false;
	    	}
	    	
	        break;
	    }
	   
	    boolean isTouch = false;	    
	    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
	    	isTouch = true;
	    }
	    // Outside full screen, with the player fixed, moves over it go to the main WebView with x
	    // pinned to the recorded touch-down x, so the WebView sees only vertical movement.
	    if (!m_property.isFull()) {
	    	if (!m_property.isTransAble() && !isTouch) {
				if (isPlayerViewHit((int)ev.getX(), (int)ev.getY())) {
					ev.setLocation(touchDownPosX, ev.getY());
					if (m_mainWeb != null) {
						m_mainWeb.onTouchEvent(ev);	
					}
				}
			}
	    }
	    
		// Events on the player, or any event in full screen, are consumed; returning false on
		// ACTION_DOWN elsewhere stops the rest of that gesture from reaching this layout.
		if (isPlayerViewHit((int)ev.getX(), (int)ev.getY()) || m_property.isFull()) {
			return true;
		}
		
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Clearing the pause flag lets setWebScroll drive auto play and pause again.
	 */
	public void onResume() {
		m_playerView.onResume();
		m_bAppPause = false;
	}
	
	public void onPause() {
		m_playerView.onPause();
		m_bAppPause = true;
	}
	
	public void onDestroy() {
		m_playerView.onDestroy();
	}
	
	public boolean isShow() {
		return m_playerView.isShow();
	}
	
	public boolean isOnlyFull() {
		return m_bOnlyFull;
	}

	public boolean isDeviceOrienEnable() {
		return m_property.getDeviceOrienEnable();
	}
	
	public boolean isPlaying() {
		return m_playerView.isPlaying();
	}

	/**
	 * Reports true unconditionally.
	 */
	public boolean isWifi() {
		return true;
	}
}
