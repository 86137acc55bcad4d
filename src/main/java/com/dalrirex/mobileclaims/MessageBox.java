package com.dalrirex.mobileclaims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

class MessageBox implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener
{

	/**
	 * Flag values follow the Win32 MessageBox constants so that native callers can pass them
	 * unchanged.
	 */
	// import from windows.h
	final private static int MB_OK 					= 0x00000000;
	final private static int MB_OKCANCEL 			= 0x00000001;
	final private static int MB_YESNOCANCEL 		= 0x00000003;
	final private static int MB_YESNO 				= 0x00000004;

	final private static int MB_ICONWARNING 		= 0x00000030;
	final private static int MB_ICONERROR			= 0x00000010;
	final private static int MB_ICONINFORMATION 	= 0x00000040;
		 
	final private static int IDOK		= 1;
	final private static int IDCANCEL	= 2;
	final private static int IDYES		= 6;
	final private static int IDNO		= 7;
	
	private static final int INDEX_OK = 0;
	private static final int INDEX_CANCEL = 1;
	private static final int INDEX_YES = 2;
	private static final int INDEX_NO = 3;
	/**
	 * Indexed by the INDEX_ constants; STRINGS_RES_ID must keep the same order so each label
	 * matches its return id.
	 */
	private static final int BUTTONS_ID[] = {IDOK, IDCANCEL, IDYES, IDNO};
	private static final int STRINGS_RES_ID[] = {R.string.ok, R.string.cancel, R.string.yes, R.string.no}; 
	
	private int m_iIndexPositiveBtn;
	private int m_iIndexNeutralBtn;
	private int m_iIndexNegativeBtn;
	
	private int m_iNbButtons;
	private int m_iReturnValue;
	private boolean m_IgnoreFocusLoss;
	private int m_iType;
	
	private static final boolean CheckFlag(int z, int flag) {
		return ((z & flag) == flag);
	}
	
	/**
	 * The checks run in this order because the flags share bits. MB_YESNOCANCEL (3) contains
	 * MB_OKCANCEL (1), so testing OKCANCEL first would catch it. With no button flag the defaults
	 * stay: one OK button.
	 */
	private void InitButtons()
	{
		// MB_YESNO (4) shares no bits with 3, so it is checked first and on its own.
		if (CheckFlag(m_iType, MB_YESNO)) {
			m_iNbButtons = 2;
			m_iIndexPositiveBtn = INDEX_YES;
			m_iIndexNegativeBtn = INDEX_NO;
		} else if (CheckFlag(m_iType, MB_YESNOCANCEL)) {
			m_iNbButtons = 3;
			m_iIndexPositiveBtn = INDEX_YES;
			m_iIndexNegativeBtn = INDEX_CANCEL;
			m_iIndexNeutralBtn = INDEX_NO;
		} else if (CheckFlag(m_iType, MB_OKCANCEL)) {
			m_iNbButtons = 2;
			m_iIndexPositiveBtn = INDEX_OK;
			m_iIndexNegativeBtn = INDEX_CANCEL;
		}
	}
	
	// Returns the value obtained, by pressing a button, associated to the button id
	// Id could be : IDCANCEL / IDOK / IDNO / IDYES
	// Rq. Return value when click on the close button, is the value returned when pressing the "negative" button
	public int GetReturnValue()
	{
		return m_iReturnValue;
	}
	
	/*
	 *  Displays a modal dialog box that contains a system icon, the "text" and a  
	 *  predefined set buttons IDOK / IDCANCEL / IDNO / IDYES
	 *  
	 *  This function performs no internal validation of its parameters.
	 */
	static final String TAG = "MessageBox";
	/**
	 * Shows the dialog and returns 0 without waiting. The chosen id is read later through
	 * GetReturnValue, after MessageBoxComplete has fired from onDismiss.
	 */
	public int MessageBox(String title, String text, int type)
	{
		m_iType = type;
		// Initialize default values
		m_iNbButtons = 1;
		m_iReturnValue = 0;
		m_iIndexPositiveBtn = INDEX_OK;
		m_iIndexNeutralBtn = INDEX_OK;
		m_iIndexNegativeBtn = INDEX_OK;
		
		// Returns before showing anything, so MessageBoxComplete is not called for a finishing
		// activity.
		if (LoaderActivity.m_Activity.isFinishing() == true)
		{
		    Log.i(TAG, "activity is finishing... skipping messageBox");
			return 0;
			}

		// Saves the loader's focus-loss setting and restores it in onDismiss, so the dialog taking
		// focus does not pause the native app.
		m_IgnoreFocusLoss = LoaderActivity.m_Activity.getIgnoreFocusLoss();
		LoaderActivity.m_Activity.setIgnoreFocusLoss(true);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(LoaderActivity.m_Activity);

		InitButtons();		
		
		builder.setTitle(title);
	    builder.setMessage(text);
	    builder.setPositiveButton(LoaderActivity.m_Activity.getString(STRINGS_RES_ID[m_iIndexPositiveBtn]), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   m_iReturnValue = BUTTONS_ID[m_iIndexPositiveBtn];
	        	   dialog.cancel();
	           }
	    });

	    if (m_iNbButtons >= 2) {
	    	builder.setNegativeButton(LoaderActivity.m_Activity.getString(STRINGS_RES_ID[m_iIndexNegativeBtn]), new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int id) {
		        	   m_iReturnValue = BUTTONS_ID[m_iIndexNegativeBtn];
		        	   dialog.cancel();
		           }
		    });
	    	if (m_iNbButtons >= 3) {
    	    	builder.setNeutralButton(LoaderActivity.m_Activity.getString(STRINGS_RES_ID[m_iIndexNeutralBtn]), new DialogInterface.OnClickListener() {
    		    	   public void onClick(DialogInterface dialog, int id) {
    		        	   m_iReturnValue = BUTTONS_ID[m_iIndexNeutralBtn];
    		        	   dialog.cancel();
    		           }
    		    });
	    	}
	    }
	    	
	    // Error and warning share the alert icon. Error wins if several icon flags are set.
	    if (CheckFlag(m_iType, MB_ICONERROR))
	    	builder.setIcon(android.R.drawable.ic_dialog_alert);
	    else if (CheckFlag(m_iType, MB_ICONWARNING))
	    	builder.setIcon(android.R.drawable.ic_dialog_alert);
	    else if (CheckFlag(m_iType, MB_ICONINFORMATION))
	    	builder.setIcon(android.R.drawable.ic_dialog_info);
	    
	    // Default return value
	    m_iReturnValue = BUTTONS_ID[m_iIndexNegativeBtn];
		Dialog d = builder.create();
		d.setOnDismissListener(this);
		d.show();

		return 0;
	}
	
	/*
	 *  Displays a modal dialog box that contains the "text" and a  
	 *  custom set of at least one button with a dismiss capability.
	 *  Returns 1, 2 or 3 according to the position of the pressed button.
	 *  
	 *  This function performs no internal validation of its parameters.
	 */
	public int MessageBox(String title, String text, String strButtonPositive, String strButtonNeutral, String strButtonNegative)
	{
		// Initialize default values
		m_iReturnValue = 0;
	
		if (LoaderActivity.m_Activity.isFinishing() == true)
		{
			Log.i(TAG, "activity is finishing... skipping messageBox");
			return 0;
		}
	
		m_IgnoreFocusLoss = LoaderActivity.m_Activity.getIgnoreFocusLoss();
		LoaderActivity.m_Activity.setIgnoreFocusLoss(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(LoaderActivity.m_Activity);
		
		builder.setTitle(title);
	    builder.setMessage(text);
	    builder.setPositiveButton(strButtonPositive, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   // Returns the button's position (1 to 3). With no neutral button the negative
	        	   // button becomes 2.
	        	   m_iReturnValue = 1;
	        	   dialog.cancel();
	           }
	    });
	    if (strButtonNeutral != null) {
		    builder.setNeutralButton(strButtonNeutral, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			       m_iReturnValue = 2;
			       dialog.cancel();
			   }
			});
	    }
	    if (strButtonNegative != null) {
	    	builder.setNegativeButton(strButtonNegative, new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int id) {
		    		   if (strButtonNeutral != null) m_iReturnValue = 3;
		    		   else m_iReturnValue = 2;
		        	   dialog.cancel();
		           }
		    });
	    }
	    
	    // Default return value
    	if (strButtonNeutral != null) m_iReturnValue = 3;
    	else m_iReturnValue = 2;
    	
		Dialog d = builder.create();
		d.setOnDismissListener(this);
		d.show();

		return 0;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	
	/**
	 * Runs for every way the dialog closes, so both the focus restore and the native callback
	 * happen exactly once per dialog shown.
	 */
	public void onDismiss(DialogInterface dialog)
	{
		LoaderActivity.m_Activity.setIgnoreFocusLoss(m_IgnoreFocusLoss);
		MessageBoxComplete();
	}
	
	public static native void MessageBoxComplete();

}
