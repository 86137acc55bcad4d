/*
 * Stand-in for the Marmalade native side's MessageBox.MessageBoxComplete: a Robolectric shadow
 * that counts the calls, so a test or the example sees that the callback arrived.
 */
package com.dalrirex.mobileclaims;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dalrirex.mobileclaims.MessageBox")
public class ShadowMessageBox {
	public static int m_iMessageBoxCompleteCalls = 0;

	@Implementation
	protected static void MessageBoxComplete() {
		++m_iMessageBoxCompleteCalls;
	}
}
