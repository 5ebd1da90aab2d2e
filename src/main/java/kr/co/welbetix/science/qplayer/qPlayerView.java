/*
 * Builds a video player overlay: a FrameLayout that stacks a black loading panel with a spinner,
 * an HTML control page in a WebView, and a half-transparent text button, and hands the video
 * itself to a qPlayer created in the constructor. The control page drives playback by loading
 * URLs, which the web view client passes to the URL-loading listener; that listener dispatches on
 * the URI host, and native code replies by loading "javascript:" URLs into the same page. Two
 * handlers share the view's state: mHandler runs the control fade-out, the start-of-playback check
 * and the hiding of the text button, while m_timer sends the play position to the page once a
 * second. The flags m_bPauseVideo and m_bAppPause decide whether a video that has just started is
 * held paused. Register an OnWebViewCallback before calling show, hide or playing anything,
 * because those paths and the error dialog call it without a null check.
 */
package kr.co.welbetix.science.qplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import kr.co.welbetix.science.util.WebJsDialog;

/**
 * Qplayer 컨트롤 화면 Class 입니다. HTML 통하여 컨트롤 화면에대한 제어가 가능합니다.
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class qPlayerView extends FrameLayout {
    // Black panel holding a centered spinner; setPlayVideo shows it, and it is hidden when
    // rendering starts or when chk_error sees the video advance.
    private FrameLayout m_loadingView;
    private ProgressBar m_loading;
    private WebView m_webView;
    // Divisor between player positions and the units the control page uses: positions go out as
    // getCurrentPosition() / m_nDivDuration, and "seek" requests are multiplied back. For example,
    // with 1000, position 65432 is sent as setSeek(65), and seek?65 becomes seekTo(65000); with
    // the default 1, both sides use the same units.
    public int m_nDivDuration = 1;
    private qPlayer m_player;
    private Activity m_activity;
    private qPlayerWebViewClient m_webViewClient;
    // True while the control page counts as shown; the touch listener only extends the fade-out
    // timer while this is set.
    private boolean m_bIsShowControl;
    // Whether the view itself is shown; sendSeek stops its loop while this is false, and show
    // reports 'show' only on a false-to-true change.
    private boolean m_bIsShow;
    // Set once the video has visibly progressed (buffering end, a position past 1000, or a passing
    // chk_error), and cleared by the constructor, hide and onPause.
    private boolean m_bBGTransParent = false;
    // Live sources skip seeking, position reports and chk_error's forward-progress test; the
    // default stays true until setPlayVideo sets it.
    private boolean m_bIsLive = true;
    // When false, setControlShow makes the page visible but neither notifies the host nor
    // schedules a fade-out; the page sets it through "setTimeOutFlag", and setControlHide resets
    // it to true.
    private boolean m_bTimeOutFlag = true;

    // Height of the parent area, used by setControlLayout to test whether the view's vertical
    // midpoint is on screen; it stays 0 until setParentLayoutHeight is called.
    private int m_parentHeight = 0;
    // True from onPause until onResume; while it is set, a video that starts is played and paused
    // at once so that it stays paused.
    private boolean m_bAppPause = false;

    // Set by setControlLayout when the view's midpoint lies outside the parent area; it has the
    // same hold-paused effect as m_bAppPause.
    private boolean m_bPauseVideo = false;
    private boolean m_bIsFullVideo = false;

    WebJsDialog webJsDialog;

    // Window brightness captured at construction and written back by onPause and onDestroy; a
    // negative value is the platform's "no override".
    private float m_startBright;

    static final int m_sdkLevel = android.os.Build.VERSION.SDK_INT;

    // Events the view raises for its host; most come from commands in the control page, and the
    // rest from player events and control visibility changes.
    public interface OnWebViewCallback {
        public void OnSetVideoSrc(String url);

        public void OnSetAutoStart(boolean bAuto);

        public void OnPlayVideo(boolean bResume);

        public void OnPauseVideo();

        public void OnSetControlHide();

        public void OnControlShow();

        public void OnControlHide();

        public void OnSetControlShow(int nTime);

        public void OnMute();

        public void OnControlLoadFinish();

        public void OnPrepareVideo();

        public void OnCompletionVideo();

        public void OnCallBack(String url);

        public void OnNavigationWeb(String tagName);

        public void OnScriptCallback(String tagName);

        public void OnScreenHold(boolean bHold);

        public void OnNextPlay();

        public void OnPrevPlay();

        public void OnCloseVideo();

        public void OnSmallVideo();

        public void OnInlineVideo();

        public void OnFullVideo();
    }

    // Last position seen by chk_error for non-live video. playVideo seeds it with 18000000, so the
    // first positive reading is only stored, and a later reading must be strictly larger. Trace: 0
    // retries; 40 is not above 18000000, so 40 is stored and the check retries; 40 again retries;
    // 140 passes.
    private int m_startTime;

    private OnWebViewCallback m_onWebViewCallback = null;

    public void setOnWebViewCallback(OnWebViewCallback callback) {
        m_onWebViewCallback = callback;
    }

    private MediaPlayer.OnPreparedListener m_onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer arg0) {
            // A failure in the host's handler is printed and not passed back to the player.
            try {
                if (m_onWebViewCallback != null)
                    m_onWebViewCallback.OnPrepareVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private MediaPlayer.OnCompletionListener m_completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The host is notified first; the player's m_bZeroPlay flag is set afterwards.
            if (m_onWebViewCallback != null)
                m_onWebViewCallback.OnCompletionVideo();
            m_player.m_bZeroPlay = true;
        }
    };

    private MediaPlayer.OnInfoListener m_infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // At buffering end, and again at the first rendered frame, a held video (off-screen or
            // app paused) is played and then paused, so that it ends up paused.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                m_bBGTransParent = true;
                if (m_bPauseVideo || m_bAppPause) {
                    m_player.play();
                    m_player.pause();
                }
            }
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // The loading panel is hidden as soon as the first frame renders, whatever the
                // hold flags say.
                m_loadingView.setVisibility(View.GONE);
                if (m_bPauseVideo || m_bAppPause) {
                    m_player.play();
                    m_player.pause();
                }
            }

            // Returning true reports the info event as handled.
            return true;
        }
    };

    // Shows a one-button alert whose button only dismisses it, then calls OnCloseVideo right away
    // without waiting for the user; the callback must already be registered.
    private void sendErrorMessage() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(m_activity);
        builder.setNegativeButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage("해당 동영상이 존재하지 않습니다.");
        builder.show();
        m_onWebViewCallback.OnCloseVideo();
    }

    private MediaPlayer.OnErrorListener m_errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            // Only MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_SERVER_DIED show the dialog. Every code
            // returns true, which tells MediaPlayer the error was handled, so it does not go on to
            // call the completion listener.
            switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sendErrorMessage();
                break;

            default:
                return true;
            }

            return true;

        }
    };
    // Count of CHK_ERROR passes: playVideo starts it at 1, a successful check sets it to -1, and
    // stop, pause and destroy reset it to 0. Reaching 100 gives up after about 99 retries of 100
    // ms, roughly 10 s.
    private int m_nErrChkCnt = 0;
    // Message codes for mHandler; SEND_SEEK reuses the value 1, but it is only posted to m_timer,
    // so the two never collide.
    private static final int FADE_OUT = 1;
    private static final int CHK_ERROR = 2;
    private static final int HIDE_TEXT_BTN = 3;

    // Polls every 100 ms after playVideo until the position shows the video has really started,
    // and then reveals the player and hides the loading panel.
    private void chk_error() {
        // Out of retries: a held video is treated as loaded and left paused, and any other video
        // gets the "not found" dialog and a close request to the host.
        if (m_nErrChkCnt >= 100) {
            if (m_bPauseVideo || m_bAppPause) {
                m_nErrChkCnt = -1;
                m_player.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                m_loadingView.setVisibility(View.GONE);
                m_bBGTransParent = true;
                m_player.play();
                m_player.pause();
            } else {
                sendErrorMessage();
            }
            return;
        }
        // A position of zero or less means nothing has played yet, so another check is queued;
        // removing pending checks first keeps at most one queued.
        if (m_player.getCurrentPosition() <= 0) {
            mHandler.removeMessages(CHK_ERROR);
            Message msg = mHandler.obtainMessage(CHK_ERROR);
            mHandler.sendMessageDelayed(msg, 100);
            m_nErrChkCnt++;
            return;
        } else {

            if (m_bIsLive == false) {
                // 재생 위치가 이전 확인 시점보다 앞서지 않았으면 다시 확인합니다.
                if (m_startTime >= m_player.getCurrentPosition()) {
                    m_startTime = m_player.getCurrentPosition();
                    mHandler.removeMessages(CHK_ERROR);
                    Message msg = mHandler.obtainMessage(CHK_ERROR);
                    mHandler.sendMessageDelayed(msg, 100);
                    m_nErrChkCnt++;
                    return;
                }
            }
            // Success: the count goes to -1 so that no further checks are scheduled. A held video
            // also gets play then pause so that it stays stopped.
            if (m_bPauseVideo || m_bAppPause) {
                m_nErrChkCnt = -1;
                m_player.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                m_loadingView.setVisibility(View.GONE);
                m_bBGTransParent = true;
                m_player.play();
                m_player.pause();
                return;
            } else {
                m_nErrChkCnt = -1;
                m_player.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                m_loadingView.setVisibility(View.GONE);
                m_bBGTransParent = true;
                return;
            }
        }

    }

    // Drives the once-a-second position loop run by sendSeek.
    private Handler m_timer = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            case SEND_SEEK:
                sendSeek();
                break;
            }
        };
    };

    private static final int SEND_SEEK = 1;

    // Self-rescheduling loop that exits without rescheduling once the view is hidden; pauseVideo,
    // stopVideo and onPause cancel it. It keeps running while the video is not playing, but it
    // reports positions only during playback of non-live video.
    private void sendSeek() {
        try {
            if (isHide())
                return;
            if (m_player.isPlaying()) {
                if (!m_bBGTransParent) {
                    // A position past 1000 counts as visible progress for the background flag.
                    if (m_player.getCurrentPosition() > 1000)
                        m_bBGTransParent = true;
                }
                if (!m_bIsLive)
                    sendJavascript("setSeek(" + m_player.getCurrentPosition()
                            / m_nDivDuration + ")");
            }
            // Removing first keeps exactly one SEND_SEEK pending, even if sendSeek is called again
            // while a message is queued.
            m_timer.removeMessages(SEND_SEEK);
            Message msg = m_timer.obtainMessage(SEND_SEEK);
            m_timer.sendMessageDelayed(msg, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The control page issues commands as URLs whose host names the action and whose query carries
    // the argument, for example seek?120 or setVideo?q=... After any branch, OnCallBack receives
    // the full URL. A null host or a non-numeric query throws; the exception is caught and
    // printed, and OnCallBack is then skipped.
    private qPlayerWebViewClient.OnUrlLoadingListener m_onUrlLoadingListener = new qPlayerWebViewClient.OnUrlLoadingListener() {

        public void OnUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);

                if (uri.getHost().equals("close")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnCloseVideo();
                }

                else if (uri.getHost().equals("default")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnInlineVideo();
                }

                else if (uri.getHost().equals("small")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnSmallVideo();
                }

                else if (uri.getHost().equals("full")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnFullVideo();
                }
                
                else if (uri.getHost().equals("getVol")) {
                    sendCurVol();
                }

                else if (uri.getHost().equals("setVol")) {
                    // The bare query is parsed as the volume and passed on without the clamping
                    // that setCurVol applies.
                    int nVol = Integer.parseInt(uri.getQuery());
                    m_player.setCurVol(nVol);
                }

                else if (uri.getHost().equals("play")) {

                    // Play marks auto-start before asking the host to start playback from the
                    // beginning of the resume logic (bResume false).
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnSetAutoStart(true);
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnPlayVideo(false);
                }

                else if (uri.getHost().equals("pause")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnSetAutoStart(false);
                    // pauseVideo stops the position loop and notifies the host as well.
                    pauseVideo();
                }

                else if (uri.getHost().equals("stop")) {
                    // Pauses the player directly, and then again through pauseVideo, which also
                    // stops the position loop and tells the host.
                    m_player.pause();
                    pauseVideo();
                }

                else if (uri.getHost().equals("mute")) {
                    // Only a query of exactly "true" mutes; any other value unmutes.
                    m_player.setMute(uri.getQuery().equals("true"));
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnMute();
                }

                else if (uri.getHost().equals("seek")) {
                    int nTime = Integer.parseInt(uri.getQuery());
                    // The page sends positions in its own units, so they are scaled back by
                    // m_nDivDuration.
                    m_player.seekTo(nTime * m_nDivDuration);
                }

                else if (uri.getHost().equals("setBright")) {
                    int nBright = Integer.parseInt(uri.getQuery());
                    // Brightness from the page has a floor of 20 but, unlike setBright, no upper
                    // limit.
                    if (nBright < 20)
                        nBright = 20;
                    m_player.setBright(nBright);
                }

                else if (uri.getHost().equals("getBright")) {

                    sendCurBright();
                }

                else if (uri.getHost().equals("setSize")) {
                    // 크기 변경 요청은 처리하지 않습니다.
                }

                else if (uri.getHost().equals("hideMenu")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnSetControlHide();
                }

                else if (uri.getHost().equals("setTimeOutFlag")) {
                    // Turning the flag on restarts a 3 s fade-out; turning it off cancels any
                    // pending fade-out, so the controls stay up.
                    m_bTimeOutFlag = uri.getQuery().equals("true");
                    if (m_bTimeOutFlag)
                        setControlShow(3000);
                    else
                        mHandler.removeMessages(FADE_OUT);
                }

                else if (uri.getHost().equals("navigateMainWeb")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback
                                .OnNavigationWeb(uri.getQueryParameter("q"));
                }

                else if (uri.getHost().equals("screenHold")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback
                                .OnScreenHold(uri.getQuery().equals("true"));
                }

                else if (uri.getHost().equals("setVideo")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback
                                .OnSetVideoSrc(uri.getQueryParameter("q"));
                }

                else if (uri.getHost().equals("getDevice")) {
                    // Answers the page's platform query and treats the reply as the moment the
                    // control page is ready.
                    sendJavascript("setDevice('android')");
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnControlLoadFinish();
                }

                else if (uri.getHost().equals("sendJsMainWeb")) {
                    // The q parameter is forwarded as a script for the host's main web page.
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnNavigationWeb("javascript:"
                                + uri.getQueryParameter("q"));
                }

                else if (uri.getHost().equals("nextPlay")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnNextPlay();
                }

                else if (uri.getHost().equals("prevPlay")) {
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnPrevPlay();

                }

                else if (uri.getHost().equals("showControl")) {
                    // The query is the delay in ms before fade-out; 0 keeps the controls up with
                    // no timer.
                    int nTime = Integer.parseInt(uri.getQuery());
                    setControlShow(nTime);

                } else {
                    // Unknown hosts are passed to the host by name so that the app can handle its
                    // own commands.
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnScriptCallback(uri.getHost());
                }
                if (m_onWebViewCallback != null)
                    m_onWebViewCallback.OnCallBack(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void OnPageFinished(WebView view) {
            // A finished page load is reported the same way as the "getDevice" handshake.
            if (m_onWebViewCallback != null)
                m_onWebViewCallback.OnControlLoadFinish();
        }
    };

    /**
     * ACTION_DOWN 시에는 컨트롤을 계속 보이게 하고, ACTION_UP 시에는 3초 후 숨깁니다.
     */

    OnTouchListener m_touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A finger on the controls keeps them up for 360000 ms, and lifting it restarts a 3 s
            // timer; the host decides when there is a callback, and otherwise the view does it
            // itself. Returning false lets the WebView still receive the touch.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (m_bIsShowControl)
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnSetControlShow(360000);
                    else
                        setControlShow(360000);
                break;

            case MotionEvent.ACTION_UP:
                if (m_bIsShowControl)
                    if (m_onWebViewCallback != null)
                        m_onWebViewCallback.OnSetControlShow(3000);
                    else
                        setControlShow(3000);
                break;

            }

            return false;
        }
    };
    OnTouchListener m_imagetouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a lift acts, and returning true consumes every event given to the listener.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (m_onWebViewCallback != null)
                    m_onWebViewCallback.OnSetControlShow(3000);
                else
                    setControlShow(3000);
                break;
            }
            return true;
        }
    };

    // FADE_OUT hides the controls, CHK_ERROR runs the start check, and HIDE_TEXT_BTN hides the
    // volume or brightness label.
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case FADE_OUT:
                setControlHide();
                break;
            case CHK_ERROR:
                chk_error();
                break;

            case HIDE_TEXT_BTN:
                m_textBtn.setVisibility(View.GONE);
                break;

            }
        };
    };

    // The context must be an Activity, because the cast and the window brightness read depend on
    // it. Children are added in order: loading panel, control WebView, text button, so each later
    // child draws above the earlier ones. All four player listeners are set here, so they are in
    // place before any source is given.
    public qPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_player = new qPlayer(context, attrs, defStyle);
        m_player.setAddView(this);

        initLoadingBar(context);
        m_activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_bIsShow = false;
        m_webView = new WebView(context, attrs, defStyle);
        initWebView();
        WindowManager.LayoutParams attributes = m_activity.getWindow()
                .getAttributes();
        m_startBright = attributes.screenBrightness;
        m_player.setOnPreparedListener(m_onPreparedListener);
        m_player.setOnCompletionListener(m_completionListener);
        m_player.setOnInfoListener(m_infoListener);
        m_player.setOnErrorListener(m_errorListener);
        setBackgroundColor(Color.TRANSPARENT);
        this.m_bBGTransParent = false;

        m_textBtn = new Button(context);
        // 0x7f000000 is half-transparent black; the button is disabled because it only displays a
        // label.
        m_textBtn.setBackgroundColor(0x7f000000);
        m_textBtn.setTextColor(Color.WHITE);
        this.addView(m_textBtn);
        m_textBtn.setVisibility(View.GONE);
        m_textBtn.setEnabled(false);
    }

    public qPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public qPlayerView(Context context) {
        this(context, null, 0);
    }

    // The web view client is created in initWebView during construction, so it is always present
    // here.
    public void setAppScheme(String szAppScheme) {
        m_webViewClient.setAppScheme(szAppScheme);
    }

    private void initWebView() {
        m_webView.clearHistory();
        m_webView.clearCache(true);

        // JavaScript alert and confirm dialogs are shown through WebJsDialog, and returning true
        // stops the WebView from showing its own.
        m_webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                webJsDialog = new WebJsDialog(m_activity);
                webJsDialog.showWebAlert(url, message, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                    String message, final JsResult result) {
                webJsDialog = new WebJsDialog(m_activity);
                webJsDialog.showWebConfirm(url, message, result);
                return true;
            }

        });

        m_webViewClient = new qPlayerWebViewClient();
        m_webViewClient.setOnAppsLoadingListener(m_onUrlLoadingListener);
        m_webViewClient.setActivity(m_activity);
        m_webView.setOnTouchListener(m_touchListener);
        m_webView.setWebViewClient(m_webViewClient);
        
        m_webView.getSettings().setJavaScriptEnabled(true);
  
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.getSettings().setSupportMultipleWindows(true);
        m_webView.getSettings().setBuiltInZoomControls(false);
        
        // setTextZoom(100) keeps page text at 100% regardless of the system font size on the
        // versions that support it.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	m_webView.getSettings().setTextZoom(100);
    
        // 0xffffff has a zero alpha byte, so the page background is fully transparent and the
        // video shows through.
        m_webView.setBackgroundColor(0xffffff);
        // Long presses are consumed, so the WebView never starts its long-press handling.
        m_webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        addView(m_webView);

    }

    private void initLoadingBar(Context context) {
        m_loadingView = new FrameLayout(context);
        addView(m_loadingView);
        m_loadingView.setBackgroundColor(Color.BLACK);
        m_loading = new ProgressBar(context);
        m_loadingView.addView(m_loading);

        // addView has already given the spinner FrameLayout parameters, which are then changed to
        // wrap and center.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_loading
                .getLayoutParams();

        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        m_loading.setLayoutParams(params);
    }

    public void setControlUrl(String sSrcUrl) {
        m_webView.loadUrl(sSrcUrl);
    }

    public boolean isShowControl() {
        return m_bIsShowControl;
    }

    // Shows the controls and schedules a fade-out after 100 ms, so they appear only briefly.
    public void setControlOnePosition() {
        try {
            m_webView.setVisibility(View.VISIBLE);
            m_bIsShowControl = true;

            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, 100);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    // Always cancels any pending fade-out and resets the timeout flag; the host and the page's
    // hideControl() are told only when controls were showing and a callback is registered.
    public void setControlHide() {
        try {
            m_bTimeOutFlag = true;
            mHandler.removeMessages(FADE_OUT);
            m_webView.setVisibility(View.GONE);
            if (m_bIsShowControl) {
                if (m_onWebViewCallback != null) {
                    m_bIsShowControl = false;
                    m_onWebViewCallback.OnControlHide();
                    sendJavascript("hideControl()");
                }
            }
            m_bIsShowControl = false;
        } catch (IllegalArgumentException e) {
            m_bIsShowControl = false;
        }
    }

    // nTime is the delay before fade-out. A nonzero delay is ignored until the page has finished
    // loading, while 0 shows the controls with no timer even before then. For example,
    // setControlShow(3000) shows the controls, cancels any older fade, and hides them after 3 s.
    public void setControlShow(int nTime) {
        try {

            if (nTime != 0 && !m_webViewClient.getLoadFinish())
                return;
            m_textBtn.setVisibility(View.GONE);
            m_webView.setVisibility(View.VISIBLE);
            if (!m_bTimeOutFlag)
                return;

            if (!m_bIsShowControl)
                if (m_onWebViewCallback != null) {
                    m_bIsShowControl = true;
                    m_onWebViewCallback.OnControlShow();
                }
            m_bIsShowControl = true;
            mHandler.removeMessages(FADE_OUT);
            if (nTime == 0)
                return;
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, nTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The parent must use FrameLayout parameters for the cast. Below Ice Cream Sandwich the left
    // margin is shifted one pixel left.
    public void setControlLayout(int nLeft, int nTop, int nWidth, int nHeight) {
        try {
            FrameLayout.LayoutParams lpr = (FrameLayout.LayoutParams) this
                    .getLayoutParams();
            lpr.gravity = Gravity.TOP;
            lpr.leftMargin = nLeft;
            if (m_sdkLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lpr.leftMargin = nLeft-1;
            }
            
            lpr.topMargin = nTop;
            lpr.width = nWidth;
            lpr.height = nHeight;
            this.setLayoutParams(lpr);

            // In full mode the view is never treated as off-screen.
            if (m_bIsFullVideo) {
                m_bPauseVideo = false;
                return;
            }

            // The view is held when its vertical midpoint leaves the parent area. For example, top
            // -300 and height 400 give a midpoint of -100, so it is held; top 100 and height 400
            // with a parent of 800 give 300, so it is not.
            int nMidHeight = nTop + (nHeight / 2);
            if (nMidHeight >= 0 && nMidHeight <= m_parentHeight)
                m_bPauseVideo = false;
            else
                m_bPauseVideo = true;
            m_textBtn.setVisibility(GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the loading panel and hides the player until chk_error or rendering start reveals it;
    // the referer is set before the source is.
    public void setPlayVideo(String sVideoSrc, boolean bIsLive, boolean bIsLand,
            String sReferer) {
        try {
            m_loadingView.setVisibility(View.VISIBLE);
            m_player.setVisibility(View.GONE);
            m_bIsLive = bIsLive;
            m_player.setReferer(sReferer);
            m_player.setVideoSrc(sVideoSrc);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCurVol() {
        try {
            String sCall = "setVol(" + m_player.getCurVolume() + ")";
            sendJavascript(sCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // screenBrightness runs from 0 to 1 and is sent as a percent, so 0.35 becomes setBright(35); a
    // negative value (no override) is sent as 50.
    public void sendCurBright() {
        try {
            WindowManager.LayoutParams attributes = m_activity.getWindow()
                    .getAttributes();
            int nBright = (int) (attributes.screenBrightness * 100f);
            String sCall = "setBright("
                    + (attributes.screenBrightness < 0 ? 50 : nBright) + ")";
            sendJavascript(sCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Runs script in the control page by loading a javascript: URL.
    public void sendJavascript(String sCall) {
        try {
            String sJsfun = "javascript:" + sCall;
            m_webView.loadUrl(sJsfun);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only a false-to-true change tells the main page 'show'; the callback must be set.
    public void show(int nLeft, int nTop) {
        try {
            this.setVisibility(VISIBLE);
            if (!m_bIsShow)
                m_onWebViewCallback
                        .OnNavigationWeb("javascript:sendPlayerViewStatus('show')");
            m_bIsShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Hides the controls before the view and the player, and always reports 'hide' to the main
    // page.
    public void hide() {
        try {
            m_bIsShow = false;
            setControlHide();
            this.setVisibility(GONE);
            m_player.setVisibility(GONE);
            this.m_bBGTransParent = false;

            m_onWebViewCallback
                    .OnNavigationWeb("javascript:sendPlayerViewStatus('hide')");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMute(boolean bMute) {
        m_player.setMute(bMute);

    }

    public boolean isShow() {
        return m_bIsShow;
    }

    public boolean isHide() {
        return !m_bIsShow;
    }

    public boolean isMute() {
        return m_player.getIsMute();
    }

    public int getMaxVolume() {
        return m_player.getMaxVolume();
    }

    // Returns 0 if the player throws.
    public int getDuration() {
        try {

            return m_player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getCurrentPlayTime() {
        try {
            return m_player.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // For sources that are not from the file picker, non-live video is seeked first, and the start
    // check is armed with a count of 1 and a very large m_startTime. The position loop is started
    // only when nothing is playing yet. The transparent background undoes the black set by
    // onPause.
    public void playVideo(boolean bAutoStart, boolean bIsVideoFilePicker,
            int nSeekTime) {
        try {
            if (!bIsVideoFilePicker) {
                if (!m_bIsLive)
                    m_player.seekTo(nSeekTime);
                m_startTime = 18000000;
                m_nErrChkCnt = 1;
                mHandler.removeMessages(CHK_ERROR);
                Message msg = mHandler.obtainMessage(CHK_ERROR);
                mHandler.sendMessageDelayed(msg, 100);
            }
            if (!m_player.isPlaying())
                sendSeek();

            m_player.play();

            this.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Takes a position in player units, without the m_nDivDuration scaling that the page's "seek"
    // uses.
    public void setSeek(int nCurTime) {
        try {
            if (m_bIsLive)
                return;

            m_player.seekTo(nCurTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Stopping the position loop first means no setSeek reaches the page after the pause.
    public void pauseVideo() {
        try {
            m_timer.removeMessages(SEND_SEEK);

            m_player.pause();
            
            if (m_onWebViewCallback != null)
                m_onWebViewCallback.OnPauseVideo();
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Cancels both polling loops and resets the check count before stopping, so no late check
    // shows an error for a stopped video.
    public void stopVideo() {
        try {
            m_timer.removeMessages(SEND_SEEK);

            mHandler.removeMessages(CHK_ERROR);

            m_nErrChkCnt = 0;

            m_player.stop();
            hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isPlaying() {
        return m_player.isPlaying();
    }

    public int getCurVolume() {
        try {
            return m_player.getCurVolume();
        } catch (Exception e) {
        }
        return 0;
    }

    // Uses the same mapping as sendCurBright, with 50 for no override, and returns 0 if reading
    // the window fails.
    public int getCurBright() {
        try {
            WindowManager.LayoutParams attributes = m_activity.getWindow()
                    .getAttributes();
            int nBright = (int) (attributes.screenBrightness * 100f);
            return attributes.screenBrightness < 0 ? 50 : nBright;
        } catch (Exception e) {
        }
        return 0;
    }

    public void setParentLayoutHeight(int nParentHeight) {
        m_parentHeight = nParentHeight;
    }

    // Clears only the pause flag; playback and the position loop are not restarted here.
    public void onResume() {
        m_bAppPause = false;
    }

    public void setReVolumPer(int nMediaVolumePer) {

        m_player.setReVolumPer(nMediaVolumePer);
    }

    public void setFull(boolean bIsFullVideo) {
        m_bIsFullVideo = bIsFullVideo;
    }

    // Pauses the player, hides the controls, restores the starting brightness, stops position
    // reports and shows a black background; m_bAppPause then keeps a video that starts later held
    // until onResume.
    public void onPause() {
        m_player.onPause();
        setControlHide();
        m_player.pause();
        WindowManager.LayoutParams attributes = m_activity.getWindow()
                .getAttributes();
        attributes.screenBrightness = m_startBright;
        m_activity.getWindow().setAttributes(attributes);
        this.m_bBGTransParent = false;
        m_bIsShowControl = false;
        m_nErrChkCnt = 0;
        m_timer.removeMessages(SEND_SEEK);
        setBackgroundColor(Color.BLACK);
        m_bAppPause = true;

    }

    // The WebView is destroyed last, so the view must not be used after this call.
    public void onDestroy() {
        mHandler.removeMessages(CHK_ERROR);
        m_nErrChkCnt = 0;
        m_player.stop();
        setControlHide();
        WindowManager.LayoutParams attributes = m_activity.getWindow()
                .getAttributes();
        attributes.screenBrightness = m_startBright;
        m_activity.getWindow().setAttributes(attributes);
        m_player.onDestroy();
        m_webView.destroy();

    }

    // Clamps the volume to 0..getMaxVolume() and then shows it for 500 ms in a label sized at 20%
    // of the view, centered horizontally, with its top two label heights above the bottom. For
    // example, a 1000x500 view gives a 200x100 label at left 400 and top 300.
    public void setCurVol(int nVol) {
        if (nVol > getMaxVolume())
            nVol = getMaxVolume();
        else if (nVol < 0)
            nVol = 0;
        m_player.setCurVol(nVol);

         Log.i("aaaa", "vol"+nVol);
        int nLeft = this.getWidth() / 2 - (int) (this.getWidth() * 0.2) / 2;
        int nTop = this.getHeight() - (int) (this.getHeight() * 0.2) * 2;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_textBtn
                .getLayoutParams();
        params.leftMargin = nLeft;
        params.topMargin = nTop;
        params.width = (int) (this.getWidth() * 0.2);
        params.height = (int) (this.getHeight() * 0.2);

        m_textBtn.setVisibility(VISIBLE);
        m_textBtn.setLayoutParams(params);
        m_textBtn.setText("음량 : " + nVol);

        mHandler.removeMessages(HIDE_TEXT_BTN);
        Message msg = mHandler.obtainMessage(HIDE_TEXT_BTN);
        mHandler.sendMessageDelayed(msg, 500);

    }

    // Overlay label for volume and brightness changes, hidden by HIDE_TEXT_BTN and by
    // setControlShow and setControlLayout.
    private Button m_textBtn;

    // Clamps brightness to 20..100 and shows it in the same label, placed the same way as in
    // setCurVol.
    public void setBright(int nBright) {
        if (nBright < 20)
            nBright = 20;
        if (nBright > 100)
            nBright = 100;
        m_player.setBright(nBright);

        int nLeft = this.getWidth() / 2 - (int) (this.getWidth() * 0.2) / 2;
        int nTop = this.getHeight() - (int) (this.getHeight() * 0.2) * 2;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_textBtn
                .getLayoutParams();
        params.leftMargin = nLeft;
        params.topMargin = nTop;
        params.width = (int) (this.getWidth() * 0.2);
        params.height = (int) (this.getHeight() * 0.2);

        m_textBtn.setVisibility(VISIBLE);
        m_textBtn.setLayoutParams(params);
        m_textBtn.setText("밝기: " + nBright);

        mHandler.removeMessages(HIDE_TEXT_BTN);
        Message msg = mHandler.obtainMessage(HIDE_TEXT_BTN);
        mHandler.sendMessageDelayed(msg, 500);
    }

}
