/*
 * Extends the platform MediaController with a top popup bar that holds close, skip and resize
 * buttons and a volume slider for the music stream. init inflates the popup and wires its views.
 * Each show or show(timeout) also shows the popup, and hide dismisses it. Button presses become
 * numeric commands for a MediaCommandListener: 100 for close or skip, and 101 for resize, with the
 * new zoom state under "is_zoomed". The slider writes straight to AudioManager and is resynced
 * from the hardware volume keys in onKeyUp; most methods catch and print exceptions rather than
 * passing them on.
 */
package kr.co.welbetix.science.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import kr.co.welbetix.science.R;
import kr.co.welbetix.science.ui.Home;

public class YTNMediaController extends MediaController implements android.view.View.OnClickListener,
																   SeekBar.OnSeekBarChangeListener{
	/*================================================================================
	 * Interface(Inner)
	 ================================================================================*/
	
	/**
	 * <b>YTNMediaController</b>
	 *
	 */
	public static interface MediaCommandListener
	{
		/**
		 * cmd is 100 for close or skip, with a null bundle, and 101 for resize, with a bundle
		 * carrying is_zoomed, as sent by onCloseMedia and onResizeMedia.
		 */
		public void OnCommand(int cmd, Bundle bundle);
	}
	
	/*================================================================================
	 * Class(Inner)
	 ================================================================================*/
	@SuppressLint("HandlerLeak")
	class THandler extends Handler
	{
		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			// Message 0 calls the overridden show(), so the top popup appears along with the
			// bottom controller; other message codes are ignored.
			if(msg.what == 0)
			{
				show();
			}
		}
	}
	
	private final class TSkipTimeTD extends Thread
	{

		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() 
		{
			return;
		}
		
	}
	
	/*================================================================================
	 * Field
	 ================================================================================*/
	private PopupWindow 			topController	= null;
	
	private Button					close			= null;
	private Button					skip			= null;
	
	/**
	 * When true, showTopController returns early, so the top popup stays hidden while the bottom
	 * controller is still shown.
	 */
	public  boolean					skipTimeOn		= false;	//스킵타임
	private ImageButton				resize			= null;
	private SeekBar					volume			= null;
	private AudioManager			audioMgr		= null;
	
	/**
	 * Zoom state toggled by the resize button. It is false after init, which selects the
	 * fit_screen icon.
	 */
	private boolean					isZoomed		= false;
	
	private MediaCommandListener	commandListener	= null;
	
	private TSkipTimeTD 			mSkipTimeTD 	= null;

	private THandler				mHandler		= null;
	
	/*================================================================================
	 * Method
	 ================================================================================*/
	/**
	 * @param context
	 */
	public YTNMediaController(Context context) {
		super(context);
		
		init();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public YTNMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	/**
	 * @param context
	 * @param useFastForward
	 */
	public YTNMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
		
		init();
	}
	
	/**
	 * 초기화 
	 */
	private void init()
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View contentView = inflater.inflate(R.layout.ytn_top_media_controller, null);
			
			// The popup spans the full width and wraps its content height; showTopController later
			// anchors it to the controller's root view.
			topController = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			close		= (Button)contentView.findViewById(R.id.top_media_controller_close);
			skip		= (Button)contentView.findViewById(R.id.top_media_controller_skip);
			resize		= (ImageButton)contentView.findViewById(R.id.top_media_controller_resize);
			volume		= (SeekBar)contentView.findViewById(R.id.top_media_controller_volume_seekbar);
			
			close.setOnClickListener(this);
			skip.setOnClickListener(this);
			resize.setOnClickListener(this);
			volume.setOnSeekBarChangeListener(this);
			
			audioMgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
			
			
			// The slider's max and position use the stream's own volume steps, so progress maps
			// one-to-one to AudioManager levels. For example, with 15 steps and a volume of 7, the
			// thumb sits at 7 of 15.
			int maxVolume 		= audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currentVolume 	= audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			volume.setMax(maxVolume);
			volume.setProgress(currentVolume);
			
			isZoomed = false;
			
			changeResizeIcon();
		}
		catch(Exception e)
		{
			// A failure part way through, such as a missing view id, leaves later fields null. The
			// methods that use those fields catch the resulting exceptions.
			e.printStackTrace();
			Log.i("========init Error================", e.getMessage());
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.MediaController#hide()
	 */
	@Override
	public void hide() 
	{ 
		try {
			super.hide();
			// The popup is dismissed only after super.hide() returns; if that call throws, the
			// popup stays on screen.
			topController.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void show() 
	{
		try {
			super.show();
			showTopController();	
		} catch (Exception e) {
			e.printStackTrace();	
		}
		
	}

	@Override
	public void show(int timeout) 
	{
		try {
			super.show(timeout);
			showTopController();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 상단 컨트롤러 표시
	 */
	private void showTopController()
	{

		try {
			// The popup needs the controller's root view as an anchor and is placed at the
			// top-left corner with offset 0,0.
			if (getRootView() != null)
			{
				if(skipTimeOn)
					return;
				// Each show makes close visible and hides skip.
				close.setVisibility(View.VISIBLE);
				skip.setVisibility(View.INVISIBLE);
				topController.showAtLocation(getRootView(), Gravity.TOP | Gravity.LEFT, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		try {
			switch (v.getId()) {
			case R.id.top_media_controller_close:
			// Close and skip share one path: the shared Home.isPlaying flag is cleared before
			// command 100 goes to the listener.
			case R.id.top_media_controller_skip:
				Home.isPlaying = false;
				onCloseMedia();
				break;
			case R.id.top_media_controller_resize:
				onResizeMedia();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 비디오사이즈 변경
	 * 
	 */
	private void onResizeMedia()
	{	
		try {
			// The state is toggled and the icon updated before notifying, so the bundle carries
			// the new state. For example, false becomes true and is_zoomed=true is sent with 101.
			isZoomed = !isZoomed;	
			changeResizeIcon();
			if(commandListener != null){
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_zoomed", isZoomed);
				
				commandListener.OnCommand(101, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 미디어 닫기 
	 */
	private void onCloseMedia()
	{
		try {
			if(commandListener != null){
				commandListener.OnCommand(100, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 아이콘 변경
	 */
	private void changeResizeIcon()
	{
		try {
			// The zoomed state shows the fit_video icon, and the unzoomed state shows the
			// fit_screen icon.
			resize.setImageResource(isZoomed ? R.drawable.fit_video_selector : R.drawable.fit_screen_selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * CommandListener 설정
	 * 
	 */
	public void setCommandListener(MediaCommandListener commandListener) {
		this.commandListener = commandListener;
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			// Applies every progress change, whether from the user or from setProgress in init and
			// onKeyUp. It passes no flags, so the system volume UI is not shown.
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}
	
	/* (non-Javadoc)
	 * @see android.view.KeyEvent.Callback#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		try {
			switch (keyCode) 
			{
				// 볼륨 조절 
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
				{
					// When a volume key is released, the slider is resynced with the current
					// stream volume; the event is still passed to the superclass below.
					int volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
					this.volume.setProgress(volume);			
					break;
				}
					
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.onKeyUp(keyCode, event);
	}
}
