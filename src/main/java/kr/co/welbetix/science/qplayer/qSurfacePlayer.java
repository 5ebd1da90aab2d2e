/*
 * A SurfaceView that sends a MediaPlayer's video to its own surface: setPlayer stores the player,
 * and surfaceCreated passes the new holder to it with setDisplay.
 */
package kr.co.welbetix.science.qplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class qSurfacePlayer extends SurfaceView implements SurfaceHolder.Callback {

	private MediaPlayer m_player = null;

	
    public qSurfacePlayer(Context context) {
        this(context, null);
    }

    public qSurfacePlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public qSurfacePlayer(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // setPlayer must run before the surface exists, because a null m_player here fails and the
        // failure is only printed, which leaves playback with no display.
        try 
        {
        	m_player.setDisplay(holder);
		} 
        catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPlayer(MediaPlayer p)
	{
		m_player = p;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

}
