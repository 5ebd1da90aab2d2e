/*
 * A composite view that inflates a player layout holding a YTNVideoView, a loading panel and a
 * logo. The video's prepared, completion and error events and the controller's commands all go
 * through one internal mediaListener, which then forwards them to an optional outside
 * YTNMediaListener. init attaches a new YTNMediaController to the video, so a resize command
 * changes the video size here before it is forwarded. Every play overload funnels into play(Uri,
 * int), and most other public methods delegate straight to the video view.
 */
package kr.co.welbetix.science.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.welbetix.science.R;

public class YTNMediaPlayer extends LinearLayout {
	/*================================================================================
	 * Field
	 ================================================================================*/
	private YTNVideoView 		video = null;
	private LinearLayout 		loading = null;
	private ImageView			logo = null;
	private ImageView 			aodBackground = null;
	
	@SuppressWarnings("unused")
	private boolean				voiceOnly = false;
	private YTNMediaListener	listener = null;
	/*================================================================================
	 * Interface(Inner)
	 ================================================================================*/
	/**
	 * <b>YTNMediaListener</b>
	 *
	 */
	public static interface YTNMediaListener extends android.media.MediaPlayer.OnCompletionListener, 
													 android.media.MediaPlayer.OnPreparedListener,
													 android.media.MediaPlayer.OnErrorListener,
													 YTNMediaController.MediaCommandListener
	{
		
	}
	
	
	/*================================================================================
	 * Method
	 ================================================================================*/
	
	/**
	 * @param context
	 */
	public YTNMediaPlayer(Context context) {
		super(context);
		
		init();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public YTNMediaPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	/**
	 * 초기화 
	 */
	private void init()
	{
		try
		{
			inflate(getContext(), R.layout.ytn_media_player, this);
			
			video = (YTNVideoView)findViewById(R.id.media_player_videoview);
			// mediaListener is set by a field initializer, which runs before the constructor body
			// calls init, so it is already non-null here.
			video.setOnCompletionListener(mediaListener);
			video.setOnErrorListener(mediaListener);
			video.setOnPreparedListener(mediaListener);
			
			YTNMediaController controller = new YTNMediaController(getContext());
			controller.setCommandListener(mediaListener);
			video.setMediaController(controller);
			
			loading = (LinearLayout)findViewById(R.id.media_player_loading);
			logo = (ImageView)findViewById(R.id.media_player_logo);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Overloads without a position start at 0; the String forms parse the path with Uri.parse.
	 */
	public void play(Uri uri)
	{
		play(uri, 0);
	}
	
	public void play(String path)
	{
		play(Uri.parse(path), 0);
	}
	
	public void play(String path, int pos)
	{
		play(Uri.parse(path), pos);
	}
	
	public void play(Uri uri, int pos)
	{
		// The seek is issued before setVideoURI, with the position passed straight to the video
		// view.
		video.seekTo(pos);
		video.setVideoURI(uri);
	}
	
	public void stop()
	{
		video.stopPlayback();
	}
	
	public int getCurrentPosition()
	{
		return video.getCurrentPosition();
	}
	
	public boolean isPlaying()
	{
		return video.isPlaying();
	}
	
	public boolean isRTSP()
	{
		return video.isRTSP();
	}
	
	/**
	 * 
	 * @param angle 플레이어 각도
	 */
	public void rotateVideo(float angle)
	{
		video.rotateVideo(angle);
	}
	
	/**
	 * 청취기 설정 
	 * @param listener
	 */
	public void setMediaListener(YTNMediaListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 음성 only 설정
	 * @param isOn
	 */
	public void setVoiceOnly(boolean isOn)
	{
		voiceOnly = isOn;
	}
	private YTNMediaListener mediaListener = new YTNMediaListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) 
		{
			// The loading panel is hidden on prepare, before the outside listener is called.
			loading.setVisibility(View.INVISIBLE);
			if(listener != null)
			{
				listener.onPrepared(mp);
			}
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			if(listener != null)
			{
				listener.onCompletion(mp);
			}				
		}
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			// Playback is stopped on any error before the outside listener decides the return
			// value. With no listener, false is returned, which MediaPlayer treats as an unhandled
			// error and follows with onCompletion.
			stop();
			if(listener != null)
			{
				return listener.onError(mp, what, extra);
				
			}
			
			return false;
		}
		
		@Override
		public void OnCommand(int cmd, Bundle bundle)
		{
			// The resize is applied to the video before forwarding. The bundle is read only for
			// 101, because close (100) arrives with a null bundle.
			if(cmd == 101)
			{
				boolean isZoomed = bundle.getBoolean("is_zoomed");
				
				video.adjustVideoSize(isZoomed);
			}
			
			if(listener != null)
			{
				listener.OnCommand(cmd, bundle);
			}
		}
	};
	
	
	public void setLogoVisible(boolean visible)
	{
		if(logo != null)
		{
			// Uses GONE rather than INVISIBLE, so the hidden logo takes no layout space.
			logo.setVisibility(visible ? VISIBLE : GONE);
		}
	}
}
