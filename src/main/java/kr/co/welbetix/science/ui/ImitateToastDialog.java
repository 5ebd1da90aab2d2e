/*
 * Wraps CustomDialog.Builder to show a titled message, either as a button dialog or as a
 * toast-like dialog that closes itself. Callers construct it, can chain setButtonCaptions,
 * reverseButtons and the listener setters, and then call showDialog. showDialog builds the dialog
 * with this object as both the click listener and the dismiss listener. Clicks are forwarded to
 * clickListener and dismissals to dismissListener, and a button click also closes the dialog 200
 * ms later.
 */
package kr.co.welbetix.science.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;

public class ImitateToastDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener  {
	
	public enum DialogType{
		Dialog_Ok, Dialog_OkCancel, Dialog_YesNo, Dialog_Toast
	}
	
	
	/**
	 * The lifetime in milliseconds of a Dialog_Toast before toastRunnable dismisses it; the other
	 * types ignore it.
	 */
	private int interval = 3000;
	private String title = "";
	private String message = "";
	private Context context = null;
	private CustomDialog dialog = null;	
	private DialogType type = DialogType.Dialog_Toast;
	/**
	 * Custom labels: index 0 is the positive button and index 1 is the negative button.
	 */
	private String[] buttonCaptions = null;
	private String checkBoxTitle = null;
	private android.view.View.OnClickListener checkBoxListener = null;
	
	private DialogInterface.OnClickListener clickListener = null;
	private DialogInterface.OnDismissListener dismissListener = null;
	
	Handler handler = new Handler();
	
	public ImitateToastDialog(Context context, String title, String message)
	{
		this.context = context;
		this.title = title;
		this.message = message;		
	}
	
	/**
	 * Dialog Constructor
	 * @param context   - Activity Context Or ApplicationContext
	 * @param title		- Message Title
	 * @param message	- Message
	 * @param interval   - 생명 시간(Millisec)		
	 *    > 정의해 두지 않는 경우 기본 시간은 3초 임.
	 */
	public ImitateToastDialog(Context context, String title, String message, int interval)
	{
		this.context = context;
		this.title = title;
		this.message = message;
		this.interval = interval;
	}
	
		
	/**
	 * @param context  - Activity Context 또는 ApplicationContext
	 * @param type		- Normal Dialog Ok / Ok & Cancel / Yes & No
	 * @param title		- Message Title
	 * @param message	- Message
	 */
	public ImitateToastDialog(Context context, DialogType type, String title, String message)
	{
		this.context = context;
		this.type = type;
		this.title = title;
		this.message = message;
	}

	/**
	 * Swaps the default labels between the positive and negative buttons, for Dialog_OkCancel when
	 * there are too few captions and for Dialog_YesNo; Dialog_Ok ignores it.
	 */
	private boolean reverse;

	public void showDialog()
	{
		try {
			
			CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
			builder.setTitle(this.title);
			builder.setMessage(this.message);


			// Dialog_Toast matches no branch, so it gets no buttons.
			if(type == DialogType.Dialog_Ok ){
				if( buttonCaptions != null && buttonCaptions.length>=1 )
					builder.setPositiveButton(buttonCaptions[0], this);
				else
					builder.setPositiveButton(android.R.string.ok, this);
			}
			else if(type == DialogType.Dialog_OkCancel )
			{
				// Custom captions are used only when at least two are given; a one-element array
				// falls back to the default Ok and Cancel labels.
				if( buttonCaptions != null && buttonCaptions.length>=2 ){
					builder.setPositiveButton(buttonCaptions[0], this);
					builder.setNegativeButton(buttonCaptions[1], this);
				}
				else if( reverse )
				{
					builder.setPositiveButton(android.R.string.cancel, this);
					builder.setNegativeButton(android.R.string.ok, this);					
				}
				else
				{
					builder.setPositiveButton(android.R.string.ok, this);
					builder.setNegativeButton(android.R.string.cancel, this);
				}
			}
			else if(type == DialogType.Dialog_YesNo)
			{
				if( reverse )
				{
					builder.setPositiveButton(android.R.string.no, this);
					builder.setNegativeButton(android.R.string.yes, this);
				}
				else
				{
					builder.setPositiveButton(android.R.string.yes, this);
					builder.setNegativeButton(android.R.string.no, this);					
				}
			}

			dialog = builder.create(this.type);
			// Clears the window's default background so that only the dialog's own content is
			// drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setOnDismissListener(this);
			dialog.show();
			
			if(type == DialogType.Dialog_Toast)
			{
				// This is scheduled only after show, so the delayed dismiss acts on the dialog
				// that was just created.
				handler.postDelayed(toastRunnable, interval);
			}
		}
		catch(Exception nex){			
			nex.printStackTrace();
		}
	}
	
	
	/**
	 * Forwards the click with its which value first and then dismisses the shared dialog after 200
	 * ms, so the listener runs before onDismiss reaches dismissListener.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if( clickListener != null )
			clickListener.onClick(dialog, which);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ImitateToastDialog.this.dialog.dismiss();
			}
		}, 200);

	}


	Runnable toastRunnable = new Runnable(){
		public void run() {
			try{
				// Any exception from dismiss is swallowed, so the delayed callback cannot crash.
				dialog.dismiss();				
			}catch(Exception e)	{ }
		}
	};
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if( dismissListener != null )
			dismissListener.onDismiss(dialog);
		
	}
	
	
	public ImitateToastDialog setClickListener(DialogInterface.OnClickListener listener)
	{
		this.clickListener = listener;
		return this;
	}
	
	public ImitateToastDialog setDismissListener(DialogInterface.OnDismissListener listener)
	{
		this.dismissListener = listener;
		return this;
	}
	
	public ImitateToastDialog setButtonCaptions(String[] buttons)
	{
		buttonCaptions = buttons;
		return this;
	}
	
	public ImitateToastDialog reverseButtons(boolean yes)
	{
		this.reverse = yes;
		return this;
	}

	public void setCheckBoxInfo(String title, android.view.View.OnClickListener listener)
	{
		checkBoxTitle = title;
		checkBoxListener = listener;
	}
}
