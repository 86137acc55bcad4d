/*
 * Drives the app's Java entry points one after another on a single launched activity, in numbered
 * steps: the splash, a camera picture, two message boxes, device queries, outgoing links, a
 * web-view tap and a connection check. The activity's shadow records each started Intent, so a
 * step can print its data. Native callbacks are counted by ShadowMainActivity and
 * ShadowMessageBox, and those counts are printed too.
 */
package com.dalrirex.mobileclaims;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Does the Marmalade native side's part: Robolectric launches MainActivity, then each job's
 * method is called once as the native side calls it, and what comes back is printed.
 * Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * Nothing is asserted, so the run passes unless a step throws. The printed lines are the
	 * result.
	 */
	@Test
	public void Run() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		// Idling runs whatever start-up posted to the main thread before the splash views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("1. splash views: " + content.getChildAt(0) + ", " + content.getChildAt(1));
		MainActivity.SplashScreenDisable();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("1. splash disabled");

		// false picks the camera rather than the gallery. The empty RESULT_OK reply is what a
		// camera that wrote its output file returns.
		MainActivity.TakePicture(false, 64);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		System.out.println("2. picture: " + MainActivity.GetImagePath() + ", callbacks " + ShadowMainActivity.m_iImagePickerCompleteCalls);

		MessageBox box = new MessageBox();
		// 0x03 gives Yes, No and Cancel buttons. The positive button pressed next is Yes, which
		// returns 6 in MessageBoxTest.
		box.MessageBox("Claim", "Send the claim?", 0x03 | 0x20);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the click run before the return value and callback count are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("3. message box: " + box.GetReturnValue() + ", callbacks " + ShadowMessageBox.m_iMessageBoxCompleteCalls);
		box.MessageBox("Claim", "Keep the draft?", "Keep", "Later", "Discard");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("4. custom message box: " + box.GetReturnValue());

		Utils utils = new Utils();
		System.out.println("5. form factor " + utils.GetFormFactor() + ", scale " + utils.GetDeviceScaleFactor());
		System.out.println("6. orientation " + utils.GetDeviceOrientation());
		System.out.println("7. map " + utils.ShowMap("Edinburgh", "Glasgow") + ": " + shadow.getNextStartedActivity().getDataString());
		// OpenDocument needs the file to exist; a missing one gives -1 and a toast instead of a
		// viewer Intent.
		File document = new File(activity.getFilesDir(), "claim.pdf");
		Files.write(document.toPath(), "%PDF-1.4 claim".getBytes());
		System.out.println("8. document " + utils.OpenDocument(document.getPath()) + ": " + shadow.getNextStartedActivity().getData());
		System.out.println("9. store link " + utils.OpenStoreAppLink("market://details?id=com.dalrirex.mobileclaims") + ": " + shadow.getNextStartedActivity().getDataString());
		// OnWebViewTap taps the focused WebView, or else the first one, so one is added to the
		// content view first.
		activity.addContentView(new WebView(activity), new ViewGroup.LayoutParams(100, 100));
		System.out.println("10. web view tap " + utils.OnWebViewTap(10, 10));
		try (ServerSocket server = new ServerSocket(0)) {
			String strURL = "http://localhost:" + server.getLocalPort() + "/";
			System.out.println("11. connection to " + strURL + ": " + utils.InternetCheckConnection(strURL));
		}
	}
}
