/*
 * A SurfaceView that plays one media URI through its own MediaPlayer and serves as the
 * MediaPlayerControl for an Android MediaController. Playback opens only once both a URI and a
 * surface exist: setVideoURI and surfaceCreated each call openVideo, which releases any old
 * player, builds a new one wired to a single listener object, and prepares it asynchronously. When
 * preparation finishes, the listener clears isPreparing, sizes the view, starts playback, applies
 * any pending seek and attaches the controller. Destroying the surface releases the player on a
 * background task, and sizing letterboxes the video into the parent unless zoom is forced.
 */
package kr.co.welbetix.science.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.MediaController.MediaPlayerControl;

public class YTNVideoView extends SurfaceView implements MediaPlayerControl {

	private String TAG = "YTNVideoView";
	
	protected Uri uri = null;
	protected int duration = 0;
	protected SurfaceHolder surfaceHolder = null;
	protected MediaPlayer mediaPlayer = null;
	protected MediaController mediaController = null;
	/**
	 * The video size comes from the player's size callback, and the surface size from
	 * surfaceChanged. A pending seek of 0 counts as none, because onPrepared replays only a
	 * non-zero value.
	 */
	protected int videoWidth = 0, videoHeight = 0, surfaceWidth = 0, surfaceHeight = 0, currentbufferPercentage = 0, seekWhenPrepared = 0;
	/**
	 * isRTSP is set per URI in setVideoURI. isPreparing is true from openVideo until onPrepared
	 * runs or the source fails, and while it is set isPlaying reports false, seeks are deferred
	 * and keys are not handled.
	 */
	protected boolean isRTSP = false, isZoomed = false, isPreparing = false;
	
	/**
	 * These listeners are supplied by the caller, and YTNMediaListener forwards the player's
	 * events to them.
	 */
	OnCompletionListener onCompletionListener = null;
	OnPreparedListener onPreparedListener = null;
	OnErrorListener onErrorListener = null;
	
	public YTNVideoView(Context context) {
		super(context);
		init();
	}

	public YTNVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public YTNVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Registering the surface callback is what lets openVideo run once a surface exists. Focus is
	 * requested so that key events reach onKeyDown.
	 */
	private void init() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(shCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
	
	private void release() {
		if (mediaPlayer != null) {
			// Only a playing player is stopped here; stop is refused in the idle and preparing
			// states, and release ends the others.
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			// The release itself runs on an AsyncTask thread rather than the calling one. The
			// field is cleared at once, so the listener's callbacks, which return early while it
			// is null, ignore the old player.
			new MediaReleaser().execute(mediaPlayer);
			mediaPlayer = null;
		}
	}
    
    @SuppressLint("StaticFieldLeak") 
    private class MediaReleaser extends AsyncTask<MediaPlayer, Void, Void> {
        protected Void doInBackground(MediaPlayer... mp) {
            MediaPlayer mediaPlayer = mp[0];
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            return null;
        }
    }
 
	/**
	 * The path goes through Uri.parse, so it may be a full URI or a plain file path.
	 */
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}
	
	public void setVideoURI(Uri uri) {
		try {
			this.uri = uri; 
			// A plain file path has no scheme, and a bare host no last path segment.
			String scheme = String.valueOf(uri.getScheme()).toLowerCase();
			String lastPathSegment = String.valueOf(uri.getLastPathSegment());
			isRTSP = scheme.contains("rtsp") && lastPathSegment.toLowerCase().endsWith("sdp"); 
			currentbufferPercentage = 0;
			isZoomed = false;
			// If no surface exists yet, openVideo returns at once, and surfaceCreated opens the
			// video later.
			openVideo();
			requestLayout();
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopPlayback() {
		release();
	}
	
	/**
	 * The old controller is hidden before it is replaced. The new one is bound to this view only
	 * after preparation, in attachMediaController.
	 */
	public void setMediaController(MediaController controller) {
		if (mediaController != null)
			mediaController.hide();
		mediaController = controller;		
	}
	
	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			// The controller anchors to the parent view when there is one, otherwise to this view.
			View anchorView = this.getParent() instanceof View ? (View)this.getParent() : this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(true);
		}
    }

	private void openVideo() {
		if (uri == null || surfaceHolder == null)
			return;
		
		// Any earlier player is released first, so at most one player is held at a time.
		stopPlayback();
		isPreparing = true;
		// Broadcasts a pause command to the music service so that its audio stops before this
		// video starts.
		Intent i = new Intent("com.android.music.musicservicecommand"); 
		i.putExtra("command", "pause");
		getContext().sendBroadcast(i);
		
		try {
			YTNMediaListener ytnMediaListener = new YTNMediaListener();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(ytnMediaListener);
			mediaPlayer.setOnVideoSizeChangedListener(ytnMediaListener);
			mediaPlayer.setOnCompletionListener(ytnMediaListener);
			mediaPlayer.setOnErrorListener(ytnMediaListener);
			mediaPlayer.setOnBufferingUpdateListener(ytnMediaListener);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and the outcome arrives later as onPrepared or onError
            // on the listener.
            mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A source that can't be set is reported as the player's own errors are, and the
			// player is let go.
			isPreparing = false;
			if (onErrorListener != null)
				onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			release();
		}
	}

	/**
	 * These three checks let the controller disable pause and seek buttons for an RTSP stream.
	 */
	@Override
	public boolean canPause() {
		return !isRTSP;
	}

	@Override
	public boolean canSeekBackward() {
		return !isRTSP;
	}

	@Override
	public boolean canSeekForward() {
		return !isRTSP;
	}

	@Override
	public int getBufferPercentage() {
		// The percentage is fed by onBufferingUpdate and reset to 0 for each new URI.
		return currentbufferPercentage;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer == null)
			return 0;
		return mediaPlayer.getCurrentPosition(); 
	}

	@Override
	public int getDuration() {
		if (mediaPlayer == null)
			return 0;
		return mediaPlayer.getDuration(); 
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer == null || isPreparing)
			return false;

		return mediaPlayer.isPlaying(); 
	}

	@Override
	public void pause() {
		if (mediaPlayer == null)
			return; 

		mediaPlayer.pause();
	}

	@Override
	public void seekTo(int pos) {
		// The position is remembered while there is no prepared player, so a seek made before or
		// during preparation is applied once onPrepared runs, and only then.
		seekWhenPrepared = pos;
		if (mediaPlayer == null || isPreparing)
			return;

		mediaPlayer.seekTo(pos);
		seekWhenPrepared = 0;
	}

	@Override
	public void start() {
		if (mediaPlayer == null)
			return;
		
		mediaPlayer.start(); 
	}
	
	protected SurfaceHolder.Callback shCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The player goes with its surface. Without a surface, openVideo returns immediately,
			// so playback waits until surfaceCreated supplies a new holder.
			surfaceHolder = null;
			release();
			if (mediaController != null) mediaController.hide();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opening is posted to this thread's looper, so openVideo runs after this callback has
			// returned.
			surfaceHolder = holder;
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					openVideo();
				}
			});
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			surfaceWidth = width;
			surfaceHeight = height;
		}
	};

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}
	
	public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
	}
	
	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}
	
	public class YTNMediaListener implements 
			OnPreparedListener, 
			OnVideoSizeChangedListener,
			OnCompletionListener, 
			OnErrorListener, 
			OnBufferingUpdateListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// A callback that arrives after release finds the field null and is ignored.
			if (mediaPlayer == null)
				return;
			
			isPreparing = false;
			// The view is sized to fit the video before the caller is told the player is prepared.
			adjustVideoSize(false);
			if (onPreparedListener != null)
				onPreparedListener.onPrepared(mp);
			
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					start();
					// isPreparing is false by now, so this seekTo reaches the player and clears
					// the pending position. RTSP sources skip it.
					if (!isRTSP && seekWhenPrepared != 0) seekTo(seekWhenPrepared);
					attachMediaController();
					if (mediaController != null) {
						mediaController.setEnabled(true);
						mediaController.show();
					}
				}
			});
		};
		
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (mediaPlayer == null)
				return;
			
			// The size is read from the player itself, and a 0 by 0 report is skipped until real
			// dimensions arrive. setFixedSize then makes the surface buffer match the video's
			// resolution.
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				adjustVideoSize(false);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mediaPlayer == null)
				return;
			
			if (mediaController != null)
				mediaController.hide();

			if(onCompletionListener != null)
				onCompletionListener.onCompletion(mp);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true for a released player marks the error as handled, so MediaPlayer does
			// not also call onCompletion. A false return from the caller, or no caller listener,
			// lets onCompletion follow.
			if (mediaPlayer == null)
				return true;
	
			if (mediaController != null)
				mediaController.hide();
			
			if(onErrorListener != null)
				return onErrorListener.onError(mp, what, extra);
			else 
				return false;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mediaPlayer == null)
				return;
	
			currentbufferPercentage = percent;
		}
	};
	
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys are never handled here and go straight to the
		// superclass.
		final boolean controllable = !(keyCode == KeyEvent.KEYCODE_BACK
		|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
		|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
		|| keyCode == KeyEvent.KEYCODE_MENU
		|| keyCode == KeyEvent.KEYCODE_CALL
		|| keyCode == KeyEvent.KEYCODE_ENDCALL);

		if (mediaPlayer != null && !isPreparing && controllable && mediaController != null) {
			// A play/pause or headset key toggles playback and consumes the event. Stop only
			// pauses, and that event still falls through to the superclass.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && isPlaying()) {
				pause();
				mediaController.show();
			} else {
				toggleMediaControlsVisiblity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The touch is not consumed, since false is returned after toggling the controller.
		toggleMediaControlsVisiblity();
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		toggleMediaControlsVisiblity();
		return false;
	}
	
	private void toggleMediaControlsVisiblity() {
		if (mediaPlayer != null && mediaController != null) {
			if (mediaController.isShowing())
				mediaController.hide();
			else
				mediaController.show();
		}
	}

	public boolean isZoomed() {
		return isZoomed;
	}
	
	public boolean isRTSP() {
		return isRTSP;
	}
	
	/**
	 * Waits 200 ms, presumably for the new layout, then refits the video with the current zoom
	 * setting. The controller is shown again 400 ms after that.
	 */
	public void rotateVideo(final float rotateAngle) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (mediaPlayer != null && mediaController != null) {
						mediaController.hide();
						adjustVideoSize(isZoomed);
					}

					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mediaPlayer != null && mediaController != null) {
								mediaController.show();								
							}
						}
					}, 400);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 200);
	}
	
	/**
	 * Zoom fills the parent's measured size, and otherwise the video is fitted inside it. For
	 * example, a 1920x1080 video in a 1080x1920 parent gives 1920*1920 > 1080*1080, so the height
	 * becomes 1080*1080/1920 = 607 and the width stays 1080. With both video sizes at 0, neither
	 * branch applies and the parent is filled.
	 */
	public void adjustVideoSize(boolean isForceZoom) {
		isZoomed = isForceZoom;
		
		Handler handler = new Handler();
		// Posted so that the work runs after the current message; a parent that is null or not a
		// View throws here and is caught.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					View parent = (View)getParent(); 
					int parentWidth = parent.getMeasuredWidth(), parentHeight = parent.getMeasuredHeight();
					ViewGroup.LayoutParams params = getLayoutParams();
					if (!isZoomed) {
						if (videoWidth * parentHeight > videoHeight * parentWidth) {
							parentHeight = videoHeight * parentWidth / videoWidth;
						} else if (videoWidth * parentHeight < videoHeight * parentWidth) {
							parentWidth = videoWidth * parentHeight / videoHeight;
						}
					}
					params.width = parentWidth;
					params.height = parentHeight;
					setLayoutParams(params);
					getHolder().setSizeFromLayout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public int getAudioSessionId() {
		// A fixed session id of 0 is reported rather than the player's own.
		return 0;
	}
}
