/*
 * Handles connectivity-change broadcasts. A CONNECTED or DISCONNECTED state in the attached
 * NetworkInfo becomes an onConnect or onDisconnect call on the Listener, passing the network type
 * name. register and unregister only change local state and keep the context. The first broadcast
 * after each register is dropped through the isFirst flag. isRegistered is reported to callers but
 * is not consulted in onReceive.
 */
package kr.co.welbetix.science.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Log;

/**
 * 네트워크 상태 핸들러 
 */
public class NetworkStatusHandler extends BroadcastReceiver 
{
	/*================================================================================
	 * Field
	 ================================================================================*/
	private Listener	listener	= null;
	private Context		context		= null;
	private boolean		isFirst		= true;			// 인텐트 처리시 최초 청취기 등록시의 Dummy 인텐트 무시 
	private boolean		isRegistered= false;
	/*================================================================================
	 * Method
	 ================================================================================*/
	/**
	 * 생성자
	 * @param listener
	 */
	public NetworkStatusHandler(Listener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 청취기 등록 상태 설정 (실제 리시버 등록은 하지 않음)
	 * @param context
	 */
	public void register(Context context)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		this.context	 = context;
		// Re-arms the skip, so the first broadcast after every register call is dropped, not only
		// the first one ever received.
		isFirst			 = true;
		isRegistered	 = true;
	}
	
	/**
	 * 청취기 삭제 
	 */
	public void unregister()
	{
		isRegistered=false;
	}
	
	
	/**
	 * 등록 여부
	 * @return
	 */
	public boolean isRegistered()
	{
		return isRegistered;
	}
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Any exception, including one thrown by the listener, is caught and ignored here.
		try
		{
			// The skipped intent is consumed whatever its action or extras, so any first intent
			// clears the flag.
			if(isFirst)
			{
				isFirst = false;
				return;
			}
			
			if(intent != null 
					&& intent.getAction() != null 
					&& listener != null 
					&& intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				Bundle bundle = intent.getExtras();
				
				if(bundle == null)
				{
					return;
				}
				
				NetworkInfo info = bundle.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
				
				if(info == null)
				{
					return;
				}
				
				// Other states, such as CONNECTING or DISCONNECTING, reach neither callback but
				// are still logged below.
				if(info.getState() == State.CONNECTED)
				{
					listener.onConnect(info.getTypeName());
				}
				else if(info.getState() == State.DISCONNECTED)
				{
					listener.onDisconnect(info.getTypeName());
				}
				
				Log.d("ytn",info.toString());
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/*================================================================================
	 * Interface(Inner)
	 ================================================================================*/
	/**
	 * <b>NetworkStatusHandler</b>
	 *
	 */
	public interface Listener
	{
		/**
		 * 연결되었을 때 
		 * @param connectivityName
		 */
		public void onConnect(String connectivityName);
		
		/**
		 * 연결이 끊겼을 때
		 * @param connectivityName
		 */
		public void onDisconnect(String connectivityName);
	}
}
