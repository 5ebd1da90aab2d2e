/*
 * Plays one video in a YTNMediaPlayer view that forms the whole content of the activity. The
 * activity finishes when playback completes, when playback fails (after a toast), when the player
 * sends command 100, or when the network disconnects (after stopping the player and showing a
 * toast). In onCreate, a NetworkStatusHandler gets this activity as its listener and is also
 * registered as a receiver for connectivity broadcasts. onDestroy undoes both only while the
 * handler reports itself registered, and then stops the player.
 */
package kr.co.welbetix.science.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import kr.co.welbetix.science.videoplayer.NetworkStatusHandler;
import kr.co.welbetix.science.videoplayer.YTNMediaPlayer;

/**
 * Home 이 넘긴 "url" 의 동영상을 YTNMediaPlayer 로 전체 화면 재생한다.
 */
public class MediaPlayerActivity extends Activity implements YTNMediaPlayer.YTNMediaListener, NetworkStatusHandler.Listener {

	private YTNMediaPlayer player;
	private NetworkStatusHandler networkStatusHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		player = new YTNMediaPlayer(this);
		player.setMediaListener(this);
		setContentView(player);

		// 재생하는 동안 연결이 끊기면 onDisconnect 로 멈춘다.
		networkStatusHandler = new NetworkStatusHandler(this);
		networkStatusHandler.register(this);
		// Registration happens before play() so that a loss of connection from the very start of
		// playback reaches onDisconnect.
		registerReceiver(networkStatusHandler, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		player.play(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// The guard keeps unregisterReceiver from being called for a receiver that is not
		// registered, which Android rejects with IllegalArgumentException.
		if (networkStatusHandler.isRegistered()) {
			unregisterReceiver(networkStatusHandler);
			networkStatusHandler.unregister();
		}
		player.stop();
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "동영상을 재생할 수 없습니다.", Toast.LENGTH_LONG).show();
		finish();
		return true;
	}

	// 100 : 닫기/건너뛰기, 101 : 화면 크기(YTNMediaPlayer 가 처리)
	@Override
	public void OnCommand(int cmd, Bundle bundle) {
		if (cmd == 100) {
			finish();
		}
	}

	@Override
	public void onConnect(String connectivityName) {
	}

	@Override
	public void onDisconnect(String connectivityName) {
		// The player is stopped at once rather than waiting for onDestroy, which calls stop() a
		// second time after finish() has run its course.
		player.stop();
		Toast.makeText(this, "네트워크 연결이 끊겨 재생을 멈춥니다.", Toast.LENGTH_LONG).show();
		finish();
	}
}
