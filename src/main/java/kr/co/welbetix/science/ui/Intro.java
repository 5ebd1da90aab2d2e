/*
 * A launch screen that gets the phone-state permission, fetches start-up settings, and then opens
 * Home, either directly or after showing a notice from the server. Each time the window gains
 * focus, the activity either calls init or shows a permission popup; the popup's button requests
 * the permission, and a grant also leads to init. init runs the Wait task under the mInitStarted
 * guard, and a successful result fills mInitMap and notice before ErrorMsgShow reads them.
 * ErrorMsgShow uses ResultCode to decide between going straight to Home and showing an
 * ImitateToastDialog whose buttons finish the screen, open a link or go to Home.
 */
package kr.co.welbetix.science.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.StringTokenizer;

import kr.co.welbetix.science.R;
import kr.co.welbetix.science.dto.AlertVo;
import kr.co.welbetix.science.network.ytn.InitRequestor;
import kr.co.welbetix.science.util.ytnSharedPrefHelper;

public class Intro extends Activity {

	private static final int DIALOG_ALERT = 0;
	private String mErrorCode;
	private String mErrorMsg;
	private String mErrorUrl;
	private ytnSharedPrefHelper sharedPref;
	private AlertVo notice;
	private String mNews_main; 	// 메인 기사 URI
	private String mLive_url; 	// TV 라이브 URI
	private String mOut_link1; 	// 외부링크 1
	private String mOut_link2; 	// 외부링크 2
	private String mOut_link3; 	// 외부링크 3
	private String mMarket_ytn;
	private String mMarket_weather;
	private String mMarket_radio;
	private String mAlert_button;    // 버튼 텍스트
	private String mSciDomain;

	private HashMap<String, String> mInitMap;
	/**
	 * Set while a Wait task is pending or after it has succeeded; it is cleared only when the
	 * request fails, which lets a later focus change start a new request.
	 */
	private boolean mInitStarted = false;

	private final int P_READ_PHONE_STATE = 101;
	private PopupWindow mPopupWindow;
	private View popupView;
	private RelativeLayout intro_layout;
	private ImageView intro_image;
	private CheckBox checkBoxView;
	private ProgressBar progress = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		progress = (ProgressBar) findViewById(R.id.progress_bar);
		sharedPref = ytnSharedPrefHelper.getInstance(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// This runs on every gain of focus, including the return from the system permission
		// dialog, so init depends on its own guard against a second start.
		if(hasFocus) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				// Calls init only when getFirstPermissionNotice returns false and READ_PHONE_STATE
				// is not denied; otherwise the popup explains the permission first.
				if (!sharedPref.getFirstPermissionNotice() &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
					init();
				} else {
					showPermissionPopup();

				}


			} else {
				init();
			}

		}
	}


	private void showPermissionPopup(){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The popup is built once and kept; later calls only dim the screen again and show the
			// same window.
			if(mPopupWindow == null)
			{
				sharedPref.setFirstPermissionNotice(false);
				intro_layout = (RelativeLayout) findViewById(R.id.intro_layout);
				intro_image = (ImageView) findViewById(R.id.intro_image);

				intro_layout.setAlpha(0.5f);
				intro_image.setAlpha(0.5f);

				LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				popupView = inflator.inflate(R.layout.permission_notice, (ViewGroup) findViewById(R.id.permission_layout));
				mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mPopupWindow.setFocusable(false);
				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				ImageButton popupButton = (ImageButton) popupView.findViewById(R.id.permission_btn);
				popupButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						intro_layout.setAlpha(1f);
						intro_image.setAlpha(1f);
						ActivityCompat.requestPermissions(Intro.this, new String[]{Manifest.permission.READ_PHONE_STATE}, P_READ_PHONE_STATE);
					}
				});
			}
			else
			{
				intro_layout.setAlpha(0.5f);
				intro_image.setAlpha(0.5f);
				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			}
		}
		else
		{
			init();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {

			case P_READ_PHONE_STATE: {
				// An empty grantResults, which happens when the request is interrupted, is treated
				// as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					init();
				} else {
					// This is true after a plain denial, so the popup is shown again; when it is
					// false, the app's settings page is opened instead.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Intro.this,Manifest.permission.READ_PHONE_STATE)){

						showPermissionPopup();

					}else{
						Toast.makeText(Intro.this, "'전화'는 필수 접근권한입니다. [설정>권한]에서 해당권한을 활성화해주세요.", Toast.LENGTH_LONG).show();

						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
								.setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				}
				return;
			}
		}
	}


	private void init() {
		// The grant and the focus that comes back after it both call this; the request is sent
		// again only after one that failed.
		if (mInitStarted)
			return;
		mInitStarted = true;
		// AsyncTask.execute must run on the main thread, and posting here allows init to be called
		// from any thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Wait().execute();
			}
		});
	}



	@Override
	protected void onResume() {
		super.onResume();
	}


	@SuppressLint("StaticFieldLeak")
	class Wait extends AsyncTask<Void, Void, InitRequestor> {
		@Override
		protected InitRequestor doInBackground(Void... params) {
			try {
				Thread.sleep(300);
				InitRequestor sr = new InitRequestor(Intro.this);
				sr.send();
				Thread.sleep(1000);
				return sr;
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() { super.onPreExecute();
		}

		@Override
		protected void onPostExecute(InitRequestor sr) {
			if (sr.isSuccess()) {
				try {
					mInitMap = sr.getUrlMap();
					notice = sr.getAlertInfo();
					ErrorMsgShow();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Reopens the guard so that the next focus change retries the request.
				mInitStarted = false;
			}
			super.onPostExecute(sr);
		}
	}

	private void ErrorMsgShow() {
		mErrorCode = mInitMap.get("ResultCode");
		mErrorMsg = mInitMap.get("ResultMsg");
		mSciDomain = mInitMap.get("SciDomain");
		mNews_main = mInitMap.get("News_main");
		mLive_url = mInitMap.get("Live_url");
		mOut_link1 = mInitMap.get("Out_link1");
		mOut_link2 = mInitMap.get("Out_link2");
		mOut_link3 = mInitMap.get("Out_link3");
		mMarket_ytn = mInitMap.get("Market_ytn");
		mMarket_weather = mInitMap.get("Market_weather");
		mMarket_radio = mInitMap.get("Market_radio");
		mAlert_button = notice.getButtonText();
		// The button labels arrive as one pipe-separated string, so "A|B" gives {"A", "B"} for the
		// positive and negative buttons.
		String[] buttons = mAlert_button.split("\\|");


		HashMap<String, Object> noti = sharedPref.getNoti();
		final int notiVersion = (Integer)noti.get("NOTI_VERSION");
		final boolean continueCheck = (Boolean)noti.get("NOTI_CONTINUE_CHECK");
		final int id = notice.getId();

		// An empty code or "000" means there is no notice, so Home opens at once.
		if(mErrorCode.length() < 1 || mErrorCode.equals("000") ){
			goMainActivity();
		}
		else {                 // 알림 있음
			// A "100" notice whose id equals the stored NOTI_VERSION is skipped, and Home opens
			// directly.
			if (mErrorCode.equals("100") && id == notiVersion) {
				goMainActivity();
				return;
			}


			// A message such as "text|link" is split into the text to show and mErrorUrl; any
			// tokens after the second are dropped.
			if (mErrorMsg.contains("|")) {
				StringTokenizer st = new StringTokenizer(mErrorMsg, "|");
				mErrorMsg = st.nextToken();
				mErrorUrl = st.nextToken();
			}
			ImitateToastDialog dialog;

			// Codes "202" and "100" get a positive and a negative button; every other code gets
			// one positive button labelled with buttons[0].
			if (mErrorCode.equals("202") || mErrorCode.equals("100")) {
				dialog = new ImitateToastDialog(this, ImitateToastDialog.DialogType.Dialog_OkCancel, "알림!!", mErrorMsg);
				dialog.setButtonCaptions(buttons);
			} else {
				dialog = new ImitateToastDialog(this, ImitateToastDialog.DialogType.Dialog_Ok, "알림!!", mErrorMsg);
				dialog.setButtonCaptions(buttons);
			}
			dialog.setClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(which);
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:

							// Positive actions by code: "202" and "1000" open mErrorUrl and close
							// the screen, "201" only closes it, and "100" and codes containing
							// "FFF" go to Home; any other code just lets the dialog close.
							if (mErrorCode.equals("202") || mErrorCode.equals("1000")) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mErrorUrl));
								startActivity(i);
								finish();

							} else if (mErrorCode.equals("201")) {
								finish();

							} else if (mErrorCode.equals("100")) {
								goMainActivity();
							} else {
								if (mErrorCode.contains("FFF")) {
									goMainActivity();
								}

							}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// Only "100" records the notice id through setNoti before moving on;
							// NOTI_VERSION is compared against that id above.
							if (mErrorCode.equals("100")) {
								sharedPref.setNoti(id, true);
								goMainActivity();
							} else {
								goMainActivity();
							}

							break;
					}
				}
			});
			dialog.showDialog();
		}
	}

	private void goMainActivity(){
		// Home receives the whole init map as an extra, and finish removes this screen from the
		// back stack.
		Intent intent = new Intent(this, Home.class);
		intent.putExtra("mInitMap", mInitMap);
		startActivity(intent);
		finish();
	}

}
