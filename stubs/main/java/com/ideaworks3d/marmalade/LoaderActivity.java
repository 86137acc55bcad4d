/*
 * Stand-in for the Marmalade SDK's loader activity, which no registry serves. It keeps only what
 * this project calls: the static m_Activity, set in onCreate, and the focus-loss setting.
 */
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;

public class LoaderActivity extends Activity {
	public static LoaderActivity m_Activity;

	private boolean m_IgnoreFocusLoss = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;
	}

	public boolean getIgnoreFocusLoss() {
		return m_IgnoreFocusLoss;
	}

	public void setIgnoreFocusLoss(boolean bIgnore) {
		m_IgnoreFocusLoss = bIgnore;
	}
}
