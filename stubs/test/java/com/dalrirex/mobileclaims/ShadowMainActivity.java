/*
 * Stand-in for the Marmalade native side's MainActivity.ImagePickerComplete: a Robolectric shadow
 * that counts the calls, so a test or the example sees that the callback arrived.
 */
package com.dalrirex.mobileclaims;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
	public static int m_iImagePickerCompleteCalls = 0;

	@Implementation
	protected static void ImagePickerComplete() {
		++m_iImagePickerCompleteCalls;
	}
}
