/*
 * A TextureView that wraps its SurfaceTexture in a Surface once the texture is available, gives
 * that Surface to the stored MediaPlayer, and then reports it through the optional
 * OnSurfaceCallback. The view registers itself as its own texture listener in the three-argument
 * constructor, and the other two constructors call that one.
 */
package kr.co.welbetix.science.qplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class qTexturePlayer extends TextureView implements TextureView.SurfaceTextureListener {

	private MediaPlayer m_player = null;
	private Surface m_surface;

	public OnSurfaceCallback m_onSetSurface;
	public interface OnSurfaceCallback
	{
		void OnSetSurface(Surface s);
	}

	public void setSurface(OnSurfaceCallback onsurface)
	{
		m_onSetSurface = onsurface;
	}
	
    public qTexturePlayer(Context context, MediaPlayer player) {
        this(context, null, 0);
    }

    public qTexturePlayer(Context context, AttributeSet attrs, MediaPlayer player) {
        this(context, attrs, 0);
    }

    public qTexturePlayer(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		m_surface = new Surface(surface);
		// setPlayer has to be called before the texture becomes available, because no null check
		// guards m_player here.
		m_player.setSurface(m_surface);
		if( m_onSetSurface != null )
			m_onSetSurface.OnSetSurface(m_surface);
	}

	public void setPlayer(MediaPlayer p)
	{
		m_player = p;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false leaves releasing the SurfaceTexture to the app rather than to the
		// TextureView.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

}
