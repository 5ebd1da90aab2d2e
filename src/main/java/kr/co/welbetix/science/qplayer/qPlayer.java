/*
 * Wraps one MediaPlayer together with the view that shows its picture and the music audio stream.
 * The constructor picks a qSurfacePlayer below Ice Cream Sandwich and a qTexturePlayer otherwise,
 * and the view-related methods repeat that SDK check. The expected order is construction with an
 * Activity, setAddView to place the view, setVideoSrc to start asynchronous preparation, and play
 * once the listener registered through setOnPreparedListener has fired. Most calls catch and print
 * their own exceptions, and the getters return 0 or false when the player throws, for example
 * after onDestroy has released it.
 */
package kr.co.welbetix.science.qplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class qPlayer {
	
	static final int 	m_sdkLevel = Build.VERSION.SDK_INT;
	
	private qSurfacePlayer	m_surfaceView;
	private View			m_view;
	/**
	 * Set by the texture view's callback once its surface exists; stays null on the SurfaceView
	 * path.
	 */
	public  Surface 		m_surface;

	private Activity 		m_activity;
	private AudioManager 	m_AudioManager = null;
	private boolean 		m_isMute = false;
	/**
	 * Replaced in the constructor by the music stream's real maximum.
	 */
	private int 			m_nMaxVolume = 15;
	private MediaPlayer 	m_player = null;

	private String 			m_referer = "";
	
	private int 			reVolumPer = 20;
	/**
	 * When a caller sets this, the next play rewinds to position 0 before starting; setVideoSrc
	 * and play both clear it.
	 */
	public 	boolean 		m_bZeroPlay 	= false;


	private MediaPlayer.OnBufferingUpdateListener 	m_bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
//-----------------------------------------------------------------------------------------------------------------------
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};


	MediaPlayer.OnVideoSizeChangedListener m_sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
//-----------------------------------------------------------------------------------------------------------------------
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// The callback arguments are overwritten with the sizes read back from the player, and
			// a 0 width or height is skipped.
			width 	= mp.getVideoWidth();
			height 	= mp.getVideoHeight();

			if( width != 0 && height != 0 ) {
				// Only the SurfaceView path fixes its buffer to the video size; on the texture
				// path m_surfaceView is never created.
				if(m_sdkLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					m_surfaceView.getHolder().setFixedSize(width, height);
					m_surfaceView.requestLayout();
				}
			}
		}
	};


	public qPlayer(Context av) {
		this(av, null);
	}

//-----------------------------------------------------------------------------------------------------------------------
	public qPlayer(Context av, AttributeSet attrs) {
		this(av, attrs, 0);
	}

//-----------------------------------------------------------------------------------------------------------------------
	public qPlayer(Context av, AttributeSet attrs, int defStyle) {
		// The Context must be an Activity or this cast throws ClassCastException; the activity is
		// used later for setDataSource and the window brightness.
		m_activity 		= (Activity) av;

		m_AudioManager = (AudioManager) av.getSystemService(Context.AUDIO_SERVICE);
		m_nMaxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		m_player = new MediaPlayer();
		m_player.setOnVideoSizeChangedListener(m_sizeChangedListener);
		m_player.setOnBufferingUpdateListener(m_bufferingUpdateListener);
		m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		m_player.setScreenOnWhilePlaying(false);

		// On this path m_view stays null until setAddView assigns it, which is why setVisibility
		// uses m_surfaceView directly.
		if( m_sdkLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			m_surfaceView = new qSurfacePlayer(av, attrs, defStyle);
			m_surfaceView.getHolder().addCallback(m_surfaceView);
		 	m_surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 	m_surfaceView.setPlayer(m_player);
		}
		else {
			qTexturePlayer texPlayer = new qTexturePlayer(av, attrs, defStyle);
			texPlayer.setPlayer(m_player);
			m_view = texPlayer;
			texPlayer.setSurface(new qTexturePlayer.OnSurfaceCallback() {
				@Override
				public void OnSetSurface(Surface surface) {
					m_surface = surface;
				}
			});
		}
	}

	public void setReferer(String referer) {
		m_referer = referer;
	}

	public void setVisibility(int vis) {
		if( m_sdkLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			m_surfaceView.setVisibility(vis);
		}
		else {
			m_view.setVisibility(vis);
		}
	}

	/**
	 * On the older path this is where m_view first receives the SurfaceView; on both paths the
	 * view is added to playerView.
	 */
	public void setAddView(qPlayerView playerView) {
		if(m_sdkLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			m_view = m_surfaceView;
			playerView.addView(m_view);
		}
		else {
			playerView.addView(m_view);
		}
	}
	
	public void setVideoSrc(String url) {
		try {
			// stop (only when playing, since an idle player refuses it) then reset brings the
			// player back to the idle state so setDataSource is allowed. Preparation is
			// asynchronous, so play only takes effect after the prepared listener fires.
			if (m_player.isPlaying())
				m_player.stop();
			m_player.reset();
			m_bZeroPlay 	= false;

			setVisibility(View.VISIBLE);

			// The page that plays the clip goes with it as its Referer.
			Map<String, String> headers = new HashMap<String, String>();
			if (m_referer != null && m_referer.length() > 0)
				headers.put("Referer", m_referer);
			m_player.setDataSource(m_activity, Uri.parse(url), headers);
			m_player.prepareAsync();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void play() {
		try {
			// Calling play while already playing does nothing.
			if( !m_player.isPlaying() ) {
				if(m_bZeroPlay) {
					m_player.seekTo(0);
					m_bZeroPlay = false;
				}
				setVisibility(View.VISIBLE);
				m_player.start();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void pause() {
		try {
			// Pausing a player that is not started throws IllegalStateException, which is caught
			// here.
			m_player.pause();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void stop() {
		try {
			if (m_player.isPlaying())
				m_player.stop();
			// After reset the player is idle, so setVideoSrc must be called again before play can
			// work.
			m_player.reset();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onDestroy() {
		try {
			// Clears any mute on the music stream before release; once released, the MediaPlayer
			// cannot be used again by this object.
			m_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			if (m_player.isPlaying())
				m_player.stop();
			m_player.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onPause() {
	}

	
	/**
	 * Muting sets only the player's own volume to zero and leaves the system stream volume alone.
	 */
	public void setMute(boolean set) {
		m_isMute = set;
		try {
			if(m_isMute) {
				m_player.setVolume(0, 0);
			}
			else {
				m_player.setVolume(1, 1);
				// Unmuting with the system volume at 0 raises it to reVolumPer percent of the
				// maximum: with maximum 15 and reVolumPer 20, 15 * 20 / 100 = 3 in integer
				// arithmetic. setCurVol does not call back into setMute here, because m_isMute is
				// already false.
				if ((getCurVolume() == 0) && (reVolumPer != 0)) {
					setCurVol(m_nMaxVolume * reVolumPer/100);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setCurVol(int vol) {
		try {
			m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
			// A positive volume while muted also unmutes the player; 0 keeps the mute state as it
			// is.
			if(vol > 0)
			{
				if( m_isMute ) {
					setMute(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public int getCurVolume() {
		int temp = 0;
		try {
			temp = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
		}
		return temp;
	}


	public int getMaxVolume() {
		return m_nMaxVolume;
	}


	public boolean getIsMute() {
		return m_isMute;
	}


	public void setBright(int bright) {
		// 0 means no change; otherwise bright is a percentage, so 50 sets a window brightness of
		// 0.5.
		if (bright == 0)
			return;
		try {
			WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
			lp.screenBrightness = bright / 100.0f;
			m_activity.getWindow().setAttributes(lp);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public boolean isPlaying() {
		boolean temp = false;
		try {
			temp = m_player.isPlaying();
		}
		catch (Exception e) { }
		return temp;
	}

	public int getCurrentPosition() {
		int temp = 0;
		try {
			temp = m_player.getCurrentPosition();
		} catch (Exception e) {
		}
		return temp;
	}

	public void seekTo(int pos) {
		try {
			m_player.seekTo(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		try {
			m_player.setOnPreparedListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		try {
			m_player.setOnCompletionListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		try {
			m_player.setOnInfoListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		try {
			m_player.setOnErrorListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getDuration() {
		int temp = 0;
		try {
			temp = m_player.getDuration();
		}
		catch (Exception e) { }
		return temp;
	}

	/**
	 * Percentage used by setMute when unmuting at zero volume; 0 turns off that raise.
	 */
	public void setReVolumPer(int per) {
		reVolumPer = per;
	}
}
