/*
 * Runs the app's main screen: a WebView that shows the news site, with a slide-in settings panel
 * and a terms/privacy viewer layered over it. On startup it reads the config map passed in the
 * launching intent and builds the app-download list from it. Every navigation goes through
 * shouldOverrideUrlLoading, which routes each link to one of several places: the qPlayerLayout
 * video overlay, a media player activity, other apps through intents, or back to the WebView. A
 * WebChromeClient handles JavaScript dialogs, file picking and HTML5 fullscreen video. An
 * orientation listener switches the player between portrait and fullscreen landscape as the device
 * turns.
 */
package kr.co.welbetix.science.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.StringTokenizer;

import kr.co.welbetix.science.R;
import kr.co.welbetix.science.dto.AlertVo;
import kr.co.welbetix.science.network.ytn.InitRequestor;
import kr.co.welbetix.science.qplayer.qPlayerLayout;
import kr.co.welbetix.science.qplayer.qWebView;
import kr.co.welbetix.science.util.WebJsDialog;
import kr.co.welbetix.science.util.ytnSharedPrefHelper;

/**
 * The activity keeps all screen state in its own fields, so the setup order in onCreate matters:
 * views must be bound before listeners are attached, and the player must exist before the first
 * page loads.
 */
public class Home extends Activity {

    /**
     * Static flags that the mp4/m3u8 branch sets just before handing a stream to
     * MediaPlayerActivity; being static, they live on after this activity instance is gone.
     */
    public static boolean isPlaying = false;
    public static int indexMovie = 100;

    /**
     * Intro cover layout; only setIntroScreen hides it, after a delay.
     */
    private RelativeLayout introLayout;

    /**
     * Main browser view; initPlayer also hands it to the player and reads its layout params as the
     * starting geometry.
     */
    private qWebView webview;
    private TextView extraWebviewTitle;
    private ImageView buttonBack;
    private ImageView buttonHome;
    private LinearLayout appInfoLayout;
    private LinearLayout ytnDownLoadLayout;
    private LinearLayout radioDownLoadLayout;
    private LinearLayout weatherDownLoadLayout;
    private CheckBox cellularCheckBox;

    private LinearLayout settingLayout;
    private ImageView settingCloseButton;
    private RelativeLayout termsLayout;
    private RelativeLayout privacyLayout;
    private LinearLayout termsDetailLayout;
    private ImageView termsBackButton;

    /**
     * Modal loading dialog created in init; setCancelable(false) means only dismissProgress can
     * close it.
     */
    private ProgressDialog progress;

    /**
     * Never added to the layout; it serves only as a target for postDelayed in showProgress.
     */
    private View progressDump;
    private WebView termsWebView;

    /**
     * Loaded into termsWebView, not the main webview, when the terms or privacy row is tapped.
     */
    private String termsURL = "https://www.portal.example/member_m/contract.php?inApp=Y";
    private String privacyURL = "https://www.portal.example/member_m/privacy.php?inApp=Y";

    /**
     * Track which overlay is logically open; the show and dismiss methods flip them when the
     * animation starts, not when it ends.
     */
    private boolean isVisibleTerms;
    private boolean isVisibleSetting;

    /**
     * Preference helper; HP_NetWorkCheck reads its cellular flag to decide whether video may play
     * on mobile data.
     */
    private ytnSharedPrefHelper sharedPref;

    /**
     * Video overlay created in initPlayer; shouldOverrideUrlLoading, onBackPressed and the
     * JavaScript bridge all close or drive it.
     */
    private qPlayerLayout player;

    /**
     * Stream URL handed from shouldOverrideUrlLoading to playVideo.
     */
    private String vodUrl;

    /**
     * Config map received from the launching intent and later replaced by Wait.onPostExecute;
     * onCreate, ErrorMsgShow and downLoadAppLink all read keys from it.
     */
    private HashMap<String, String> mInitMap;
    private AlertVo notice;

    private String mErrorCode;
    private String mErrorMsg;
    private String mErrorUrl;
    private String mSciDomain;
    private String mNews_main;
    private String mLive_url;
    private String mOut_link1;
    private String mOut_link2;
    private String mOut_link3;

    /**
     * Set only by loadMainPage, which records the last URL loaded through the home button.
     */
    private String loadedMainPage = "";
    /**
     * Start page from the News_main key; both the first load and the home button use it.
     */
    private String pageURL;
    private String mMarket_ytn;
    private String mMarket_weather;
    private String mMarket_radio;

    private String mAppIcon;
    private String mAppTitle;
    private String mAppDesc;
    private String mAppMarketUrl;
    /**
     * Parallel arrays split from the config strings; entry i of each describes the same app row.
     */
    private String[] mAppIconArr;
    private String[] mAppTitleArr;
    private String[] mAppDescArr;
    private String[] mAppMarketUrlArr;

    /**
     * Renders onJsAlert and onJsConfirm as native dialogs and completes the JsResult.
     */
    WebJsDialog webJsDialog;

    /**
     * Current and starting webview geometry, copied from its layout params at the end of
     * initPlayer.
     */
    private int m_webViewPosX = 0;
    private int m_webViewPosY = 0;
    private int m_webViewWidth = 0;
    private int m_webViewHeight = 0;

    private int m_startWebViewWidth = 0;
    private int m_startWebViewHeight = 0;
    private int m_startWebViewPosX = 0;
    private int m_startWebViewPosY = 0;

    /**
     * Request codes that let onActivityResult tell the single-Uri chooser result apart from the
     * Uri-array result.
     */
    private static final int FILECHOOSER_RESULTCODE   = 1;
    private static final int FILECHOOSER_RESULTCODE_UP5 = 2;
    /**
     * Pending WebView file callbacks; each is answered once in onActivityResult and then cleared
     * so it can't be answered twice.
     */
    private ValueCallback<Uri> uploadMessage = null;
    private ValueCallback<Uri[]> uploadMessageUp5 = null;
    /**
     * Request code for the READ_PHONE_STATE request made in onStart and onRestart and checked in
     * onRequestPermissionsResult.
     */
    private final int P_READ_PHONE_STATE = 101;

    /**
     * Kept so the sensor listener created in initPlayer stays referenced after it is enabled.
     */
    private OrientationEventListener m_orien;

    /**
     * Filled from SciDomain in onCreate and appended as the route parameter when building the
     * share link in the science_band.php branch.
     */
    private String sciDomain = "";

    /**
     * Created on the main thread when the activity is constructed, so runnables posted from the
     * JavaScript bridge run on the UI thread.
     */
    private final Handler webAppHandler = new Handler();

    public Home() {
    }

    /**
     * Reads the config map, builds one tappable row per configured app, then wires the views,
     * WebView, listeners and player before loading the start page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        webJsDialog = new WebJsDialog(this);


        introLayout = (RelativeLayout) findViewById(R.id.rl_main_intro_layout);
        // The launching intent must carry mInitMap; without it the get calls below throw, and
        // AppIcon, AppTitle, AppDesc and AppMarketUrl must all be present for the splits.
        mInitMap = (HashMap<String,String>) getIntent().getSerializableExtra("mInitMap");
        pageURL = mInitMap.get("News_main");
        sciDomain = mInitMap.get("SciDomain");
        mMarket_ytn = mInitMap.get("Market_ytn");
        mMarket_weather = mInitMap.get("Market_weather");
        mMarket_radio = mInitMap.get("Market_radio");
        mAppIcon = mInitMap.get("AppIcon");
        mAppTitle = mInitMap.get("AppTitle");
        mAppDesc = mInitMap.get("AppDesc");
        mAppMarketUrl = mInitMap.get("AppMarketUrl");

        // The split takes a regex, so the pipes are escaped; "a||b||c" gives three entries. The
        // row count follows the icon list, so the other three lists need at least as many entries
        // or indexing throws.
        mAppIconArr = mAppIcon.split("\\|\\|");
        mAppTitleArr = mAppTitle.split("\\|\\|");
        mAppDescArr = mAppDesc.split("\\|\\|");
        mAppMarketUrlArr = mAppMarketUrl.split("\\|\\|");

        appInfoLayout = (LinearLayout) findViewById(R.id.appInfoLayout);
        // Each row holds a 60dp icon, a column with the title and description, and a right-aligned
        // 21dp arrow, followed by a 1px divider line.
        for (int i=0; i < mAppIconArr.length; i++) {
            LinearLayout contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayoutParams.setMargins(0, convertDPToPX(8), 0, convertDPToPX(8));
            contentLayout.setLayoutParams(contentLayoutParams);

            ImageView appIcon = new ImageView(this);
            // bitmapFromUrl waits for its download thread, so onCreate blocks for each icon in
            // turn; a failed download gives a null bitmap and an empty icon.
            appIcon.setImageBitmap(bitmapFromUrl(mAppIconArr[i]));
            appIcon.setLayoutParams(new LinearLayout.LayoutParams(convertDPToPX(60), convertDPToPX(60)));
            appIcon.setPadding(convertDPToPX(15), 0, 0, 0);

            LinearLayout textLayout = new LinearLayout(this);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textLayoutParams.setMargins(convertDPToPX(10), 0, 0, 0);
            textLayout.setLayoutParams(textLayoutParams);
            textLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView titleText = new TextView(this);
            titleText.setText(mAppTitleArr[i]);
            titleText.setTextSize(17);
            titleText.setTextColor(Color.parseColor("#000000"));

            TextView descText = new TextView(this);
            descText.setText(mAppDescArr[i]);
            descText.setTextSize(13);
            descText.setTextColor(Color.parseColor("#808080"));

            textLayout.addView(titleText);
            textLayout.addView(descText);

            RelativeLayout arrowLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            arrowLayoutParams.setMargins(0, 0, convertDPToPX(15), 0);
            arrowLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            arrowLayout.setLayoutParams(arrowLayoutParams);
            ImageView arrowIcon = new ImageView(this);
            arrowIcon.setImageResource(R.drawable.btn_arrow);
            arrowIcon.setMaxWidth(convertDPToPX(21));
            arrowIcon.setMaxHeight(convertDPToPX(21));
            arrowIcon.setLayoutParams(new LinearLayout.LayoutParams(convertDPToPX(21), convertDPToPX(21)));
            arrowLayout.addView(arrowIcon);

            View dividerLine = new View(this);
            LinearLayout.LayoutParams dividerLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            dividerLine.setLayoutParams(dividerLineParams);
            dividerLine.setBackgroundColor(Color.parseColor("#DADADA"));

            contentLayout.addView(appIcon);
            contentLayout.addView(textLayout);
            contentLayout.addView(arrowLayout);

            // The loop index is stored as the tag, so the shared click code can find which market
            // URL belongs to the tapped row.
            contentLayout.setTag(i);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was stored as an int, so it auto-boxes to Integer and unboxes here.
                    int index = (int)v.getTag();
                    downLoadAppLink(mAppMarketUrlArr[index]);
                }
            });

            appInfoLayout.addView(contentLayout);
            appInfoLayout.addView(dividerLine);
        }


        // Must be set before any video link is tapped, because HP_NetWorkCheck reads it.
        sharedPref = ytnSharedPrefHelper.getInstance(this);

        // Order matters: initLayout binds webview, initWebView and initPlayer use it, initListener
        // needs the bound buttons, and initPlayer must create player before any link reaches
        // shouldOverrideUrlLoading.
        init();
        initLayout();
        initWebView();
        initListener();
        initPlayer();

        // First navigation, which happens only after the player exists.
        webview.loadUrl(pageURL);
        setIntroScreen();
    }


    /**
     * Prepares the reusable loading dialog and the unattached view that showProgress uses for its
     * delayed dismiss.
     */
    private void init() {
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.loading));
        progress.setCancelable(false);

        progressDump = new View(this);
    }

    /**
     * Binds the views from activity_home; every other init step uses these fields.
     */
    private void initLayout() {
        webview = (qWebView)findViewById(R.id.wv_main_target);

        buttonBack = (ImageView)findViewById(R.id.iv_button_back);
        buttonHome = (ImageView)findViewById(R.id.iv_button_home);
        settingLayout = (LinearLayout)findViewById(R.id.ll_setting_layout);

        settingCloseButton = (ImageView)findViewById(R.id.iv_button_setting_close);

        termsLayout = (RelativeLayout)findViewById(R.id.rl_button_terms);
        privacyLayout = (RelativeLayout)findViewById(R.id.rl_button_privacy);
        extraWebviewTitle = (TextView)findViewById(R.id.extra_webview_title);

        termsDetailLayout = (LinearLayout)findViewById(R.id.ll_terms_layout);
        termsBackButton = (ImageView)findViewById(R.id.iv_button_terms_close);
        termsWebView = (WebView)findViewById(R.id.terms_webview);
        cellularCheckBox = (CheckBox)findViewById(R.id.cb_setting_cellular);
    }

    /**
     * Configures the main WebView: storage and caching, the JavaScript bridge, and the chrome and
     * navigation clients that route its events back into this activity.
     */
    private void initWebView() {
        webview.setVerticalScrollBarEnabled(false);

        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);
        // The app cache lives in the app's private cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);

        // Exposes WebAppInterface to page scripts as window.android, so a page can call
        // android.getQPlayerPlaying().
        webview.addJavascriptInterface(new WebAppInterface(), "android");

        // The chrome client turns JavaScript dialogs, file inputs and HTML5 fullscreen requests
        // into native UI.
        webview.setWebChromeClient(new WebChromeClient() {
            
            // Returning true tells WebView the dialog is handled; webJsDialog must later confirm
            // or cancel the result, or the page's script stays blocked.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                webJsDialog.showWebAlert(url, message, result);
                return true;
            };
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
            {
                webJsDialog.showWebConfirm(url, message, result);
                return true;
            }
            
            // Not an override: hidden legacy WebView builds call these overloads by name, and all
            // of them end in the two-argument version, which asks only for images.
            public void openFileChooser( ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }
         
            // Saves the callback for onActivityResult and opens the system chooser for openable
            // image content.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Newer WebViews route file inputs here; the chooser accepts any type, and
            // onActivityResult answers through uploadMessageUp5.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (uploadMessageUp5 != null) {
                    // A callback still pending from an earlier chooser is answered with null
                    // first, so the earlier file input is released before it is replaced.
                    uploadMessageUp5.onReceiveValue(null);
                    uploadMessageUp5 = null;
                }

                uploadMessageUp5 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                //Select all files type
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE_UP5);

                // Returning true takes over the chooser, so the callback must be answered later in
                // onActivityResult.
                return true;
            }

            // State of one fullscreen video session: the page-supplied view, its callback, the
            // orientation to restore and the black container added to the decor view.
            private View             mCustomView;
            private CustomViewCallback  mCustomViewCallback;
            private int              mOriginalOrientation;
            private FrameLayout         mFullscreenContainer;
            private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

           // Shows the page's fullscreen video above everything by wrapping it in a black
           // FullscreenHolder attached to the window's decor view.
           @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Only one custom view at a time: a second request while one is showing is
                    // refused by telling WebView the new view is already hidden.
                    if (mCustomView != null)
                    {
                        callback.onCustomViewHidden();
                        return;
                    }
                    // The current requested orientation is remembered so onHideCustomView can
                    // restore it.
                    mOriginalOrientation = getRequestedOrientation();
                    FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                    mFullscreenContainer = new FullscreenHolder(Home.this);
                    // COVER_SCREEN_PARAMS makes both the holder and the video fill the screen.
                    mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                    decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
                    mCustomView = view;
                    setFullscreen(true);
                    mCustomViewCallback = callback;
                    // Lets the user rotate freely while the video is fullscreen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                super.onShowCustomView(view, callback);
            }

            // The overload with a requested orientation ignores that value and reuses the
            // two-argument path.
            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
            {
                onShowCustomView(view, callback);
            }

            // Undoes onShowCustomView in reverse order: clears fullscreen, detaches the holder,
            // clears the view, then tells WebView the view is hidden.
            @Override
            public void onHideCustomView()
            {
                // Returns at once if nothing is showing, so a repeated hide does no harm.
                if (mCustomView == null)
                {
                    return;
                }
                setFullscreen(false);
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
                setRequestedOrientation(mOriginalOrientation);
                // Called right after restoring the saved orientation, so the screen always ends up
                // locked to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Sets or clears FLAG_FULLSCREEN on the window; on exit it also resets the custom
            // view's system UI flags while that view is still referenced.
            private void setFullscreen(boolean enabled)
            {
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if (enabled)
                {
                    winParams.flags |= bits;
                }
                else
                {
                    winParams.flags &= ~bits;
                    if (mCustomView != null)
                    {
                        mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                window.setAttributes(winParams);
            }

            // Black background container for fullscreen video.
            class FullscreenHolder extends FrameLayout
            {
                public FullscreenHolder(Context ctx)
                {
                    super(ctx);
                    setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
                }

                /**
                 * Consumes every touch on the container itself, so taps that the video view
                 * doesn't take never reach the page below.
                 */
                @Override
                public boolean onTouchEvent(MotionEvent evt)
                {
                    return true;
                }
            }
        });

        // The navigation client decides, for every URL, whether the page, the player or another
        // app handles it.
        webview.setWebViewClient(new WebViewClient() {

            // Always resends the form data, so a POST page reloads without asking the user.
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                resend.sendToTarget();
            }

            // Branches are tried top to bottom and the first match wins; each handled branch
            // returns true so WebView does not also load the URL. The order matters, because
            // several branches test for substrings that a URL matched by an earlier branch could
            // also contain.
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("hptop", "== OverrideUrl == : "+url);
                Uri uri=Uri.parse(url) ;
                // Any navigation closes a visible player before the new link is handled.
                if(player.isShow()==true)
                    player.setCloseVideo();

                // The three page types are rewritten to variant page names and loaded in place;
                // returning true keeps WebView from also loading the unmodified URL.
                if(url.contains("/view.php"))
                {
                    url=url.replace("/view.php","/view_qubitech.php");
                    webview.loadUrl(url);
                    return true;
                }
                else if(url.contains("/view_hotclip.php"))
                {
                    url=url.replace("/view_hotclip.php","/view_hotclip_qubitech.php");
                    webview.loadUrl(url);
                    return true;
                }
                else if(url.contains("/live.php"))
                {
                    url=url.replace("/live.php","/live_qubitech.php");
                    webview.loadUrl(url);
                    return true;
                }
                else if(uri.getScheme().equals("apps")){
                    // Plays the clip and goes straight to fullscreen if the device is already
                    // landscape.
                    if(uri.getHost().equals("playVideo")){
                        player.setPlayerVideo(uri.getQueryParameter("q"));
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)player.setFullVideo(true);
                    }
                    else if(uri.getHost().equals("setupVideo")){
                        // setupVideo only sets properties, while propertyChange also tells the
                        // player to apply them.
                        player.setPlayerProperty(uri.getQueryParameter("q"));
                    }
                    else if(uri.getHost().equals("propertyChange")){
                        player.setPlayerProperty(uri.getQueryParameter("q"));
                        player.setPlayerPropertyChange();
                    }
                    else if(uri.getHost().equals("stopVideo")){
                        // stopVideo pauses rather than closes, so the player stays on screen.
                        player.setPauseVideo();
                    }
                    else if(uri.getHost().equals("closeVideo")){
                        player.setCloseVideo();
                    }
                    else if(uri.getHost().equals("playFullVideo")){
                        // Like playVideo, but the fullscreen state is set explicitly both ways to
                        // match the current orientation.
                        player.setPlayerVideo(uri.getQueryParameter("q"));
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            player.setFullVideo(true);
                        else
                            player.setFullVideo(false);
                    }
                    else if(uri.getHost().equals("playZoomVideo")){
                        player.setPlayerVideo(uri.getQueryParameter("q"));
                        player.setZoomVideo();
                    }

                    return true;
                }
                else if (url.startsWith("sms:")) {
                    // Expects "sms:" followed by two parts separated by "|"; the message body
                    // becomes both parts on separate lines. For "sms:abc|def" the body is
                    // "abc\ndef\n".
                    String decoded_str = null;
                    try {
                        decoded_str = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return true;
                    }
                    // substring(4) skips the "sms:" prefix; a link without "|" carries no text to
                    // share, so it sets no body.
                    String mess = decoded_str.indexOf("|") < 0 ? null : decoded_str.substring(4, decoded_str.indexOf("|")) + "\n" + decoded_str.substring(decoded_str.indexOf("|") + 1, decoded_str.length()) + "\n";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decoded_str));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                    // Only this SENDTO intent is started, carrying the decoded URL as the address
                    // and the text in sms_body.
                    Intent sms_intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(decoded_str));
                    sms_intent.putExtra("sms_body", mess);

                    startActivity(sms_intent);
                    return true;
                }
                else if (url.contains("url_copy:")){
                    String decoded_str = null,share_url = null;
                    try {
                        decoded_str = URLDecoder.decode(url, "UTF-8");
                        share_url=decoded_str.substring(decoded_str.indexOf("url_copy:")+9, decoded_str.length());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return true;
                    }
                    // API 11 and later use the content ClipboardManager; older versions fall back
                    // to the text-only one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("", share_url);
                        clipboardManager.setPrimaryClip(clipData);
                    }
                    else {
                        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setText(share_url);
                    }

                    Toast.makeText(Home.this, "URL이 복사되었습니다.", Toast.LENGTH_LONG).show();
                    return true;
                }
                else if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                    Intent phone_intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(phone_intent);
                    return true;
                }
                else if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    String mail_cc, mail_bcc, mail_subject, mail_body;

                    // A part that the link leaves out is null.
                    mail_cc = mailTo.getCc();
                    mail_bcc = mailTo.getHeaders().get("bcc");
                    mail_subject = mailTo.getSubject();
                    mail_body = mailTo.getBody();

                    // Builds a send intent that only mail apps accept; see newEmailIntent.
                    Intent intent = newEmailIntent(Home.this, mailTo.getTo(), mail_subject, mail_body, mail_cc);
                    startActivity(intent);
                    return true;
                }
                else if(url.startsWith("kakaolink:") || url.startsWith("intent:kakaolink:") ) {
                    // The "intent:" prefix (7 characters) is removed, so both URL forms reach the
                    // same kakaolink: URI.
                    if(url.startsWith("intent:kakaolink:")){
                        String prefix = "intent:";
                        url = url.substring(prefix.length(), url.length());
                    }

                    // If no launchable package with that id is installed, the URL becomes the
                    // store details page for the package, so the user is sent to install it.
                    if(getPackageManager().getLaunchIntentForPackage("com.kakao.talk") == null){
                        url = "market://details?id="+ "com.kakao.talk";
                        Log.d("================== (Intent == null) aURL = %s =========", url);
                    }else{
                        Log.d("================== (Intent != null) aURL = %s =========", url);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else if (url.startsWith("http://line.me/R/msg/text")){
                    // Same fallback as above: the share URL opens only if the named package can be
                    // launched, otherwise its store page opens.
                    if(getPackageManager().getLaunchIntentForPackage("jp.naver.line.android") == null){
                        url = "market://details?id=" + "jp.naver.line.android";
                        Log.d("================== (Intent == null) aURL = %s =========", url);
                    }else{
                        Log.d("================== (Intent != null) aURL = %s =========", url);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);


                    return true;
                }
                // band
                else if (url.contains("science_band.php")) {
                    // Keeps only the text after "body=" as the post text; if the marker is
                    // missing, indexOf gives -1 and the substring starts at index 4.
                    url = url.substring(url.indexOf("body=") + "body=".length(), url.length());
                    // With the package missing the store page opens; otherwise a post-creation URI
                    // is built from the text, with the domain from the config as the route.
                    if(getPackageManager().getLaunchIntentForPackage("com.nhn.android.band") == null)
                    {
                        url = "market://details?id=" + "com.nhn.android.band";
                    }
                    else
                    {
                        Log.e("11111", sciDomain);
                        url = "bandapp://create/post?text=" + url + "&route=" + sciDomain;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    return true;
                }
                else if (url.contains("www.facebook.com")){
                    // Social-network and out-link URLs open in an external app or browser through
                    // ACTION_VIEW, leaving the main WebView where it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else if (url.contains("twitter.com")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else if(url.contains("market://details?id=kr.co.welbetix.weather")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else if(url.contains("/out_link")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                else if(url.endsWith("mp4") || url.endsWith("m3u8")){
                    // Direct video streams play only when HP_NetWorkCheck returns -3 (mobile data
                    // allowed) or 0 (not mobile); for -2 the link is swallowed and only the
                    // warning toast shows.
                    int netConnect = HP_NetWorkCheck();
                    // The static flags are set before the player activity starts, and indexMovie
                    // becomes 0.
                    if(netConnect == -3 || netConnect == 0){Home.this.vodUrl = url;isPlaying=true;indexMovie =0;
                        playVideo();
                    }
                    return  true;
                }
                else if(url.startsWith("rtsp://")){
                    // rtsp links pass the same network gate before LivePlayFunc gets the URL.
                    int netConnect = HP_NetWorkCheck();
                    if(netConnect == -3 || netConnect == 0){
                        LivePlayFunc(url);
                    }
                    return true;
                }
                else if(url.endsWith("mp3")){
                    int netConnect = HP_NetWorkCheck();
                    if(netConnect == -3 || netConnect == 0){
                        Intent intent =  new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url),"audio/*");
                        startActivity(intent);
                    }
                    return true;
                }
                else if(url.contains("/settingAppData.php")){
                    // This page is never loaded; it opens the native settings panel, which slides
                    // up from the bottom.
                    showSetting(AnimDirection.FROM_DOWN);
                    return true;
                }
                else if(url.contains("app_outlink_temp_url.php")){
                    Intent temp_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(temp_intent);
                    return true;
                }
                else if(url.contains("app_outlink_temp_url2.php")){
                    Intent temp_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(temp_intent);
                    return true;
                }
                else if(url.contains("app_outlink_temp_url3.php")){
                    Intent temp_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(temp_intent);
                    return true;
                }
                else if(url.contains("market://")){
                    Intent temp_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(temp_intent);
                    return true;
                }
                else{
                    // Once there is history, ordinary links are loaded through loadUrl instead of
                    // being left to WebView.
                    if(view.canGoBack()){
                        view.loadUrl(url);
                        return true;
                    }
                }
                    // Reached only when no branch matched and there is no back history, so WebView
                    // loads the URL itself.
                    return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Newer WebView error callback; file, I/O, URL, SSL and authentication failures of
            // the page itself replace it with the bundled network_error.html, and other codes
            // and failed subresources get the default handling.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,  WebResourceError error) {
                if (!request.isForMainFrame()) {
                    super.onReceivedError(view, request, error);
                    return;
                }
                switch (error.getErrorCode()) {
                    case ERROR_IO:
                    case ERROR_FILE_NOT_FOUND:
                    case ERROR_FILE:
                    case ERROR_BAD_URL:
                    case ERROR_FAILED_SSL_HANDSHAKE:
                    case ERROR_AUTHENTICATION:
                    case ERROR_UNSUPPORTED_AUTH_SCHEME:
                        webview.loadUrl("file:///android_asset/www/network_error.html");
                        super.onReceivedError(view, request, error);
                        break;
                    default:
                        super.onReceivedError(view, request, error);
                        break;
                }
            }

            // Older error callback with the same mapping, for WebView versions that only call this
            // form.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                switch (errorCode) {
                    case ERROR_IO:
                    case ERROR_FILE_NOT_FOUND:
                    case ERROR_FILE:
                    case ERROR_BAD_URL:
                    case ERROR_FAILED_SSL_HANDSHAKE:
                    case ERROR_AUTHENTICATION:
                    case ERROR_UNSUPPORTED_AUTH_SCHEME:
                        webview.loadUrl("file:///android_asset/www/network_error.html");
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        break;
                    default:
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        break;
                }
            }
        });
    }

    /**
     * Both main buttons share one listener and the four settings controls share another; each
     * listener tells the buttons apart by view id.
     */
    private void initListener() {
        buttonBack.setOnClickListener(mainButtonListener);
        buttonHome.setOnClickListener(mainButtonListener);
        settingCloseButton.setOnClickListener(settingButtonListener);
        termsLayout.setOnClickListener(settingButtonListener);
        privacyLayout.setOnClickListener(settingButtonListener);
        termsBackButton.setOnClickListener(settingButtonListener);
        cellularCheckBox.setOnCheckedChangeListener(settingCheckBoxListener);
    }

    /**
     * Back first closes an open overlay; otherwise it asks to quit on a page whose URL contains
     * index.html, or steps back in history, and it also closes a visible player.
     */
    @Override
    public void onBackPressed() {
        String url = webview.getUrl();
        // isShown is checked rather than the boolean flags, so a panel still sliding out counts as
        // showing.
        if(settingLayout.isShown() || termsDetailLayout.isShown()) {
            dismissIfShowingOtherView();
        } else {
            // getUrl can return null before any page has loaded, in which case contains throws.
            if(url.contains("index.html")){
                showAlertDialog();
            } else{
                webview.goBack();
            }
            if(player.isShow()){
                player.setCloseVideo();
            }
        }
    }


    /**
     * The inline player follows this activity's lifecycle, so it stops behind other apps and
     * releases its MediaPlayer when Home ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    protected void onPause() {
        player.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        m_orien.disable();
        player.onDestroy();
        super.onDestroy();
    }

    /**
     * From Android 6.0 on, READ_PHONE_STATE is requested at runtime each time the activity starts
     * while it is still denied.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, P_READ_PHONE_STATE);
            }
        }
    }

    /**
     * Repeats the check when the user comes back, so a permission revoked while the app was in the
     * background is asked for again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, P_READ_PHONE_STATE);
            }
        }
    }

    /**
     * A denied or cancelled request (empty grantResults) shows a dialog whose only button ends the
     * process; a grant does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case P_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                    dlg.setMessage("필수권한 부족으로 앱을 종료합니다.");
                    dlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // System.exit ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    });
                    dlg.show();
                };
            }
        }

    /**
     * Exit confirmation: OK finishes the activity and Cancel only closes the dialog;
     * setCancelable(false) blocks dismissal by the back key or an outside tap.
     */
    private void showAlertDialog() {
        //DIALOG CONFIRM
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("프로그램을 종료 하시겠습니까?")
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });

        // stretch both buttons to equal width once the dialog is shown
        new Handler(new Handler.Callback() {
            // The dialog is built and shown in a message handled on the current thread's looper,
            // after the current call has returned.
            @Override
            public boolean handleMessage(Message msg) {
                final AlertDialog alert = alertBuilder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The buttons exist only after the dialog is shown, which is why the
                        // layout change happens in OnShowListener.
                        Button positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button negative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

                        LinearLayout.LayoutParams positiveParams = (LinearLayout.LayoutParams) positive.getLayoutParams();
                        // Weight 1 on both buttons, with MATCH_PARENT width, makes them split the
                        // button row evenly.
                        positiveParams.weight = 1;
                        positiveParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        positiveParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                        LinearLayout.LayoutParams negativeParams = (LinearLayout.LayoutParams) negative.getLayoutParams();
                        negativeParams.weight=1;
                        negativeParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        negativeParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        positive.setLayoutParams(positiveParams);
                        negative.setLayoutParams(negativeParams);
                    }
                });
                alert.show();
                return false;
            }
        }).sendEmptyMessage(0);
    }

    /**
     * Sends the chooser result back to whichever WebView callback is waiting, then clears it so it
     * is answered only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode==FILECHOOSER_RESULTCODE)
        {
            // A result that arrives with no pending callback is ignored.
            if (null == uploadMessage) return;
            // A cancel or an empty intent is reported as null, which tells the page that no file
            // was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
        else if(requestCode==FILECHOOSER_RESULTCODE_UP5)
        {
            if (null == uploadMessageUp5) return;
            // parseResult turns the result code and intent into a Uri array, or null on cancel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 이상
                uploadMessageUp5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            } else {
                // The pre-Lollipop path wraps the single data Uri in a one-element array.
                uploadMessageUp5.onReceiveValue (new Uri[]{intent.getData()});
            }
            uploadMessageUp5 = null;
        }
    }

    /**
     * Hides the intro cover 3000 ms after the call, using the layout's own message queue.
     */
    private void setIntroScreen() {
        introLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                introLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private void initSettingLayoutStat() {
        cellularCheckBox.setChecked(sharedPref.getCellular());
    }

    /**
     * Makes the settings panel visible at once and slides it in from the given side over 600 ms.
     */
    private void showSetting(AnimDirection animDirection) {
        initSettingLayoutStat();
        settingLayout.setVisibility(View.VISIBLE);

        // getAnimation adds the translate to this set, and the set drives the children's layout
        // animation, with each child starting 0.25 of the duration after the previous one.
        AnimationSet animation = new AnimationSet(true);
        Animation translateAnimation = getAnimation(animation, animDirection, null);

        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.25f);
        settingLayout.setLayoutAnimation(controller);
        settingLayout.startAnimation(translateAnimation);

        // Set at the start of the animation, so dismissIfShowingOtherView sees the panel as open
        // straight away.
        isVisibleSetting = true;
    }

    /**
     * Reads the result code and message from the config map and shows a notice dialog unless the
     * code is empty or "000"; codes containing 202, 1000 or FFF end the activity when OK is
     * pressed.
     */
    private void ErrorMsgShow()
    {
        String button_text[] = {"확인","취소"};

        String button_text1[] = {"확인"};
        mErrorCode=mInitMap.get("ResultCode");
        mErrorMsg=mInitMap.get("ResultMsg");
        mSciDomain=mInitMap.get("SciDomain");
        mNews_main=mInitMap.get("News_main");
        mLive_url=mInitMap.get("Live_url");
        mOut_link1=mInitMap.get("Out_link1");
        mOut_link2=mInitMap.get("Out_link2");
        mOut_link3=mInitMap.get("Out_link3");
        mMarket_ytn=mInitMap.get("Market_ytn");
        mMarket_weather=mInitMap.get("Market_weather");
        mMarket_radio=mInitMap.get("Market_radio");

        // An empty code or "000" means there is nothing to show.
        if(mErrorCode.length()<1 || mErrorCode.equals("000"))
            return;

        // A message of the form "text|url" is split into the shown text and the URL opened on OK;
        // without the pipe, mErrorUrl keeps its earlier value.
        if(mErrorMsg.contains("|")) {
            StringTokenizer token = new StringTokenizer(mErrorMsg, "|");
            mErrorMsg=token.nextToken();
            mErrorUrl=token.nextToken();
        }
        ImitateToastDialog dialog=null;
        // Codes containing 202 get OK and Cancel buttons; every other code gets OK only.
        if(mErrorCode.contains("202")){

            dialog = new ImitateToastDialog(Home.this, ImitateToastDialog.DialogType.Dialog_OkCancel, "알림!!",mErrorMsg);
            dialog.setButtonCaptions(button_text);
        }
        else
        {
            dialog = new ImitateToastDialog(Home.this, ImitateToastDialog.DialogType.Dialog_Ok, "알림!!",mErrorMsg);
            dialog.setButtonCaptions(button_text1);
        }
        // setResult records the pressed button as the activity result before any action runs.
        dialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which describes which button was pressed
                setResult(which);
                Intent error_intent;
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // For 202 or 1000, OK opens mErrorUrl externally and then closes this
                        // screen.
                        if(mErrorCode.contains("202") || mErrorCode.contains("1000")) {
                            error_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mErrorUrl));
                            startActivity(error_intent);
                            finish();
                        }
                        else if(mErrorCode.contains("FFF"))
                        {
                            // For FFF, OK just closes the screen; for any other code OK only
                            // dismisses the dialog.
                            finish();
                        }
                        break;

                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Shows the terms viewer and slides it in from the right, the reverse of the TO_RIGHT exit
     * used in dismissTerms.
     */
    private void showTerms() {
        termsDetailLayout.setVisibility(View.VISIBLE);

        AnimationSet animation = new AnimationSet(true);
        Animation translateAnimation = getAnimation(animation, AnimDirection.FROM_RIGHT, null);

        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.25f);
        termsDetailLayout.setLayoutAnimation(controller);
        termsDetailLayout.startAnimation(translateAnimation);

        isVisibleTerms = true;
    }

    /**
     * Slides the settings panel out; the panel becomes GONE only when outSettingAnimationListener
     * sees the animation end, so it stays visible while moving.
     */
    private void dismissSetting(AnimDirection animDirection) {
        AnimationSet animation = new AnimationSet(true);
        Animation translateAnimation = getAnimation(animation, animDirection, outSettingAnimationListener);

        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.25f);
        settingLayout.setLayoutAnimation(controller);
        settingLayout.startAnimation(translateAnimation);
        // Cleared at the start of the slide, so a second back press during the animation goes to
        // the page instead of the panel.
        isVisibleSetting = false;
    }

    /**
     * Same pattern as dismissSetting for the terms viewer, whose exit listener hides it when the
     * slide ends.
     */
    private void dismissTerms(AnimDirection animDirection) {
        AnimationSet animation = new AnimationSet(true);
        Animation translateAnimation = getAnimation(animation, animDirection, outTermsAnimationListener);

        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.25f);
        termsDetailLayout.setLayoutAnimation(controller);
        termsDetailLayout.startAnimation(translateAnimation);
        isVisibleTerms = false;
    }

    /**
     * Closes only the top overlay: terms sit above settings, so one call closes terms and leaves
     * settings open.
     */
    private void dismissIfShowingOtherView() {
        if(isVisibleTerms) {
            dismissTerms(AnimDirection.TO_RIGHT);
        }
        else if(isVisibleSetting) {
            dismissSetting(AnimDirection.TO_DOWN);
        }
    }

    /**
     * Shows the loading dialog and schedules its dismissal 3000 ms later, so it never stays up
     * longer than that on its own.
     */
    private void showProgress() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                progress.show();
                // Goes through the view's postDelayed so the delay is tied to the UI thread.
                progressDump.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }, 3000);
                return false;
            }
        }).sendEmptyMessage(0);
    }

    /**
     * Dismisses through a posted message and checks isShowing, so a second call or a call after
     * the auto-dismiss does nothing.
     */
    private void dismissProgress() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(progress.isShowing()) {
                    progress.dismiss();
                }
                return false;
            }
        }).sendEmptyMessage(0);
    }

    /**
     * Records the URL before loading it, so loadedMainPage always holds the last page loaded
     * through here.
     */
    private void loadMainPage(String url) {
        loadedMainPage = url;
        webview.loadUrl(url);
    }

    /**
     * Tries the given store URI first; if no app can open it, the exception path maps three fixed
     * store URIs to the Market_ytn, Market_weather and Market_radio config entries and opens that
     * instead.
     */
    private void downLoadAppLink(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // 통합 스토어 링크를 열 수 없으면 구글 플레이 스토어 주소로 연결
            Toast.makeText(this, "통합 스토어가 설치되어 있지 않습니다. 구글 플레이 스토어로 이동합니다.", Toast.LENGTH_SHORT).show();
            String marketUrl = "";
            // Any other URI leaves marketUrl empty; a fallback that can't open either is dropped.
            if (url.equals("onestore://common/product/0000261986")) {
                marketUrl = mInitMap.get("Market_ytn");
            } else if (url.equals("onestore://common/product/0000277734")) {
                marketUrl = mInitMap.get("Market_weather");
            } else if (url.equals("onestore://common/product/0000660188")) {
                marketUrl = mInitMap.get("Market_radio");
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hands the stream URL to MediaPlayerActivity with the response extra set to false.
     */
    private void playVideo() {
        final Intent intent = new Intent(Home.this, MediaPlayerActivity.class);
        intent.putExtra("url", vodUrl);
        intent.putExtra("response", false);
        startActivity(intent);

    }

    /**
     * ACTION_SEND with type message/rfc822 limits the chooser to mail apps; EXTRA_EMAIL and
     * EXTRA_CC must be arrays, so the one address and any cc are wrapped.
     */
    public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Creates the video overlay over the content, links it to the main WebView, feeds it scroll
     * and orientation events, and records the WebView's starting geometry.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initPlayer() {
        // addContentView places the player above the existing layout at full size, so it can cover
        // the WebView.
        player = new qPlayerLayout(this);
        player.setMainWebView(webview);
        player.setDefControlUrl("http://m.media.example/app/control_vod.html");
        // Must match the scheme shouldOverrideUrlLoading treats as player commands.
        player.setAppScheme("apps");
        addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Page scroll offsets are forwarded so the player can follow the page as it scrolls.
        webview.setOnScrollListener(new qWebView.OnScrollListener() {
            @Override
            public void OnScrollChanged(int l, int t, int oldl, int oldt) {
                player.setWebScroll(l, t, oldl, oldt);
            }
        });

        // Turns sensor angles into portrait or landscape and acts only on a change from one to the
        // other.
        m_orien = new OrientationEventListener(this) {
            private int m_nOldOrientation = 0;
            private int m_nOrientation = Configuration.ORIENTATION_PORTRAIT;

            @Override
            public void onOrientationChanged(int orientation) {
                // 센서 각도를 세로/가로로 구분
                if (orientation < 335 && orientation >= 25) {
                    // Angles from 65 to 114 and from 245 to 294 count as landscape and 155 to 204
                    // as portrait; angles in the gaps keep the last value, so the result doesn't
                    // flicker near a boundary. For example 90 gives landscape, 140 keeps the
                    // previous state, and 10 or 340 gives portrait.
                    if (orientation >= 65 && orientation < 115) {
                        m_nOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    } else if (orientation >= 155 && orientation < 205) {
                        m_nOrientation = Configuration.ORIENTATION_PORTRAIT;
                    } else if (orientation >= 245 && orientation < 295) {
                        m_nOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    }
                } else {
                    // Near 0 degrees (below 25 or from 335 up) counts as portrait; this branch
                    // also catches ORIENTATION_UNKNOWN (-1), so a phone lying flat reads as
                    // portrait.
                    m_nOrientation = Configuration.ORIENTATION_PORTRAIT;
                }

                // 자동 회전이 꺼져 있으면 회전하지 않음
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                    // With auto-rotate off, the state is still tracked, so turning auto-rotate on
                    // later doesn't cause a change based on an old reading.
                    m_nOldOrientation = m_nOrientation;
                    return;
                }
                // When the player's m_bScreenHold is set, rotations are tracked but not acted on.
                if (player.m_bScreenHold) {
                    m_nOldOrientation = m_nOrientation;
                    return;
                }

                // Going from landscape back to portrait restores the player's inline position if
                // it is showing and locks the screen to portrait.
                if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT && m_nOldOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (player.isShow()) {
                        player.setResumePlayerPos();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE && m_nOldOrientation == Configuration.ORIENTATION_PORTRAIT && player.isShow()) {
                    // Going from portrait to landscape changes the screen only while the player is
                    // showing, and then switches it to fullscreen; without a player the activity
                    // stays in portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    player.setFullVideo(true);
                }
                // Updated on every path, so a change triggers only once.
                m_nOldOrientation = m_nOrientation;
            }
        };
        // The listener gets no readings until it is enabled.
        m_orien.enable();

        // The WebView's parent must be a FrameLayout for this cast; the width and height taken
        // here are the layout-param values, which may be MATCH_PARENT or WRAP_CONTENT rather than
        // pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webview.getLayoutParams();
        m_webViewWidth = layoutParams.width;
        m_webViewHeight = layoutParams.height;
        m_startWebViewWidth = layoutParams.width;
        m_startWebViewHeight = layoutParams.height;
        m_startWebViewPosX = layoutParams.leftMargin;
        m_startWebViewPosY = layoutParams.topMargin;
    }

    /**
     * densityDpi over 160 gives the scale factor, and the product is cut to an int. At 480 dpi, 60
     * dp gives 60 × 3 = 180 px; at 240 dpi, 21 dp gives 31.5, stored as 31.
     */
    public int convertDPToPX(float dp) {
        return (int) (dp * (getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    // 이미지를 별도 스레드에서 받아오고 끝날 때까지 대기
    public Bitmap bitmapFromUrl(final String sUrl) {
        // A one-element array lets the worker thread hand its result back, since the anonymous
        // class can only capture final locals.
        final Bitmap[] bitmap = new Bitmap[1];
        // The worker opens the connection, reads the stream and decodes it; an I/O error is
        // printed and leaves the slot null.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(sUrl).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bitmap[0] = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        try {
            // join makes the caller wait for the download, so the method is synchronous even
            // though the network work runs on another thread.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null when the download or the decoding failed; BitmapFactory also returns null for data
        // it can't decode.
        return bitmap[0];
    }

    /**
     * Back closes any overlay and steps back only if the page isn't the first in history, then
     * closes the player; Home closes any overlay and reloads the configured start page.
     */
    private View.OnClickListener mainButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_button_back:
                    dismissIfShowingOtherView();
                    // At history index 0 there is nowhere to go back to, so the page stays put.
                    if(webview.copyBackForwardList().getCurrentIndex() != 0) {
                        webview.goBack();
                    }
                    if(player.isShow()){
                        player.setCloseVideo();
                    }
                    break;
                case R.id.iv_button_home:
                    dismissIfShowingOtherView();
                    // Goes through loadMainPage, so loadedMainPage is updated as well.
                    loadMainPage(pageURL);
                    break;
            }
        }
    };

    /**
     * Close buttons slide their panels out; the terms and privacy rows set the viewer title, load
     * their page into the separate termsWebView, and slide the viewer in.
     */
    private View.OnClickListener settingButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_button_setting_close:
                    dismissSetting(AnimDirection.TO_DOWN);
                    break;
                case R.id.rl_button_terms:
                    extraWebviewTitle.setText("이용약관");
                    // The load starts before the slide-in, so the page can render while the viewer
                    // moves into view.
                    termsWebView.loadUrl(termsURL);
                    showTerms();
                    break;
                case R.id.rl_button_privacy:
                    extraWebviewTitle.setText("개인정보처리방침");
                    termsWebView.loadUrl(privacyURL);
                    showTerms();
                    break;
                case R.id.iv_button_terms_close:
                    dismissTerms(AnimDirection.TO_RIGHT);
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener settingCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            sharedPref.setCellular(isChecked);
        }
    };

    /**
     * Waits 500 ms, then calls InitRequestor.send in the background; on success the UI thread
     * swaps in the new config map and notice and runs ErrorMsgShow with them.
     */
    @SuppressLint("StaticFieldLeak")
    class Wait extends AsyncTask<Void, Void, InitRequestor>{

        @Override
        protected InitRequestor doInBackground(Void... params) {
            try {
                // An interrupted sleep returns null instead of a requestor.
                Thread.sleep(500);
                InitRequestor requestor=  new InitRequestor(Home.this);
                requestor.send();
                return requestor;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(InitRequestor initRequestor) {
            // Only a successful request replaces mInitMap; any exception from reading its results
            // or showing the dialog is printed and skipped.
            if(initRequestor.isSuccess()){
                try {
                    mInitMap = initRequestor.getUrlMap();
                    notice=initRequestor.getAlertInfo();
                    ErrorMsgShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(initRequestor);
        }
    }

    /**
     * Methods marked with JavascriptInterface are callable from page scripts under the name
     * "android" registered in initWebView.
     */
    private class WebAppInterface {
        @JavascriptInterface
        public void getQPlayerPlaying() {
            // Bridge calls arrive on a WebView background thread, so the player is closed in a
            // runnable posted to the main-thread handler rather than touched directly.
            webAppHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (player.isShow()) {
                        player.setCloseVideo();
                    }
                }
            });
        }
    }

    /**
     * Hides the settings panel only when its slide-out ends, so it stays visible while it moves.
     */
    private Animation.AnimationListener outSettingAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            settingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    };

    /**
     * Same as above for the terms viewer.
     */
    private Animation.AnimationListener outTermsAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            termsDetailLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    };

    /**
     * Builds a 600 ms slide in which every value is a fraction of the view's own size. FROM_RIGHT
     * starts one width to the right (1.0) and ends in place (0.0); TO_DOWN starts in place and
     * ends one height below. The translate is added to the given set and also returned, so callers
     * can start it directly and use the set for the layout animation.
     */
    private Animation getAnimation(AnimationSet animation, AnimDirection direction, Animation.AnimationListener animationListener) {

        float fromXValue = 0.0f;
        float toXValue = 0.0f;
        float fromYValue = 0.0f;
        float toYValue = 0.0f;

        // All four values start at 0, so each case only needs the axis it moves on; both axes are
        // still set for clarity.
        switch (direction) {
            case TO_DOWN:
                fromXValue = 0.0f;
                toXValue = 0.0f;
                fromYValue = 0.0f;
                toYValue = 1.0f;
                break;
            case TO_UP:
                fromXValue = 0.0f;
                toXValue = 0.0f;
                fromYValue = 0.0f;
                toYValue = -1.0f;
                break;
            case TO_LEFT:
                fromXValue = 0.0f;
                toXValue = -1.0f;
                fromYValue = 0.0f;
                toYValue = 0.0f;
                break;
            case TO_RIGHT:
                fromXValue = 0.0f;
                toXValue = 1.0f;
                fromYValue = 0.0f;
                toYValue = 0.0f;
                break;
            case FROM_DOWN:
                fromXValue = 0.0f;
                toXValue = 0.0f;
                fromYValue = 1.0f;
                toYValue = 0.0f;
                break;
            case FROM_UP:
                fromXValue = 0.0f;
                toXValue = 0.0f;
                fromYValue = -1.0f;
                toYValue = 0.0f;
                break;
            case FROM_LEFT:
                fromXValue = -1.0f;
                toXValue = 0.0f;
                fromYValue = 0.0f;
                toYValue = 0.0f;
                break;
            case FROM_RIGHT:
                fromXValue = 1.0f;
                toXValue = 0.0f;
                fromYValue = 0.0f;
                toYValue = 0.0f;
                break;
        }

        // RELATIVE_TO_SELF makes the distance scale with the view's size, so the same values fit
        // any screen.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue);
        // The same 600 ms is used for every show and dismiss.
        translateAnimation.setDuration(600);

        if(animationListener != null) {
            translateAnimation.setAnimationListener(animationListener);
        }

        // The listener, if given, is attached before the animation is added, so its end callback
        // fires for this animation.
        animation.addAnimation(translateAnimation);

        return translateAnimation;
    }

    /**
     * FROM_* values slide a view in from off-screen on that side and TO_* values slide it out
     * toward that side.
     */
    enum AnimDirection {
        FROM_UP, FROM_DOWN, FROM_LEFT, FROM_RIGHT, TO_UP, TO_DOWN, TO_LEFT, TO_RIGHT
    }

    /*----------------------- 네트웍 상태 체크 --------------------*/
    private int HP_NetWorkCheck(){

        try
        {
            // Returns -3 when on mobile data with cellular use allowed, -2 when on mobile data
            // without that permission, and 0 for any other network or on error; each mobile case
            // also shows a toast.
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network_info = connManager.getActiveNetworkInfo();
            int iNetWorkType;

            // Below Android 6.0 the mobile network is asked directly and anything not connected or
            // connecting there counts as Wi-Fi; from 6.0 on, the active network's type is used.
            if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
            {
                // 모바일 네트워크가 연결되어 있지 않으면 모바일이 아닌 것으로 간주
                iNetWorkType = !(connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())
                        ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            }
            else
            {
                // With no active network, network_info is null and getType throws; the catch logs
                // it and the method returns 0.
                iNetWorkType = network_info.getType();
            }

            // -3 : 3/4G 허용, -2 : 3/4G 미허용, 0 : 그 외
            if(iNetWorkType == ConnectivityManager.TYPE_MOBILE)
            {
                // The cellular flag from preferences decides between -3, with a data-charge
                // notice, and -2, with a prompt to allow 3G/4G in settings.
                if(sharedPref.getCellular())
                {
                    Toast.makeText(this, "3/4G상태에서 동영상을 시청하시면 추가 데이타 요금이 부과 될 수 있습니다.", Toast.LENGTH_LONG).show();
                    return -3;
                }
                Toast.makeText(this, "동영상 또는생방송 시청시 환경설정에서 3/4G를 허용을 체크 해주세요.", Toast.LENGTH_LONG).show();
                return -2;
            }

        }
        catch (Exception e)
        {
            Log.i("hptop",e.toString());
        }


        // Non-mobile networks and any caught exception both end here.
        return 0;
    }

    private void LivePlayFunc(String live_url){
        vodUrl = live_url;
        playVideo();
    }

}
