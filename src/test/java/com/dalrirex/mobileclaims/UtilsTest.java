/*
 * Tests Utils against a MainActivity launched fresh for each test. A single Utils made with no
 * arguments acts on the latest launched activity, so the screen checks launch again after changing
 * qualifiers. Started Intents are read back from the activity's shadow, and documents come from a
 * temporary folder. The connection check uses a local ServerSocket, first open, then closed.
 */
package com.dalrirex.mobileclaims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();
	private MainActivity m_Activity;
	private final Utils m_Utils = new Utils();

	@Before
	public void SetUp() {
		m_Activity = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void FormFactorAndScaleFollowTheScreen() {
		// The default screen gives form factor 1 and scale 1.0. large-hdpi gives 2 and 1.5, while
		// xlarge-xxhdpi goes back to form factor 1 with scale 3.0.
		assertEquals(1, m_Utils.GetFormFactor());
		assertEquals(1.0f, m_Utils.GetDeviceScaleFactor(), 0.0f);

		RuntimeEnvironment.setQualifiers("large-hdpi");
		// A new activity is launched after each change so that Utils reads the new screen.
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(2, m_Utils.GetFormFactor());
		assertEquals(1.5f, m_Utils.GetDeviceScaleFactor(), 0.0f);

		RuntimeEnvironment.setQualifiers("xlarge-xxhdpi");
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(1, m_Utils.GetFormFactor());
		assertEquals(3.0f, m_Utils.GetDeviceScaleFactor(), 0.0f);
	}

	@Test
	public void OrientationMapsTheRotation() {
		// ROTATION_0 gives 0, ROTATION_90 gives 2 and ROTATION_180 gives 1.
		assertEquals(0, m_Utils.GetDeviceOrientation());
		shadowOf(m_Activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals(2, m_Utils.GetDeviceOrientation());
		shadowOf(m_Activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		assertEquals(1, m_Utils.GetDeviceOrientation());
	}

	@Test
	public void MapAndStoreLinkOpenAView() {
		assertEquals(0, m_Utils.ShowMap("1 Main St", "Town Hall"));
		Intent intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Spaces become +, the two places go in saddr and daddr, and sensor=true is added in both
		// map cases.
		assertEquals("http://maps.google.com/maps?saddr=1+Main+St&daddr=Town+Hall&sensor=true", intent.getDataString());

		// A null start drops saddr and puts the destination in q.
		assertEquals(0, m_Utils.ShowMap(null, "Town Hall"));
		assertEquals("http://maps.google.com/maps?q=Town+Hall&sensor=true", shadowOf(m_Activity).getNextStartedActivity().getDataString());

		assertEquals(0, m_Utils.OpenStoreAppLink("market://details?id=com.dalrirex.mobileclaims"));
		intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.dalrirex.mobileclaims", intent.getDataString());
	}

	@Test
	public void DocumentOpensThroughTheFilesProvider() throws Exception {
		File file = m_Folder.newFile("claim.pdf");
		Files.write(file.toPath(), "%PDF-1.4 claim".getBytes());
		assertEquals(0, m_Utils.OpenDocument(file.getPath()));
		Intent intent = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("content", intent.getData().getScheme());
		assertEquals("com.dalrirex.mobileclaims.FilesProvider", intent.getData().getAuthority());
		assertEquals("application/pdf", intent.getType());
		// The read grant lets the viewer open the content Uri.
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the resolver goes through FilesProvider.openFile and returns the bytes
		// written earlier.
		try (InputStream in = m_Activity.getContentResolver().openInputStream(intent.getData())) {
			assertEquals("%PDF-1.4 claim", new String(in.readAllBytes()));
		}
	}

	@Test
	public void MissingDocumentIsNotFound() {
		assertEquals(-1, m_Utils.OpenDocument(new File(m_Folder.getRoot(), "missing.pdf").getPath()));
		// Besides -1, a missing file shows a toast and starts no activity.
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m_Activity).getNextStartedActivity());
	}

	private WebView AddWebView(LinearLayout layout, WebView webView, List<String> events) {
		// The listener records action@x,y and returns List.add's true, so each event counts as
		// handled.
		webView.setOnTouchListener((v, e) -> events.add(e.getAction() + "@" + (int) e.getX() + "," + (int) e.getY()));
		layout.addView(webView);
		return webView;
	}

	@Test
	public void WebViewTapGoesToFocusedOrFirstWebView() {
		LinearLayout layout = new LinearLayout(m_Activity);
		m_Activity.addContentView(layout, new LinearLayout.LayoutParams(100, 100));
		List<String> first = new ArrayList<>();
		List<String> second = new ArrayList<>();
		AddWebView(layout, new WebView(m_Activity), first);
		// Robolectric's WebView takes no focus and finds none, so this one finds itself
		WebView focused = AddWebView(layout, new WebView(m_Activity) {
			@Override public View findFocus() { return this; }
		}, second);

		m_Utils.OnWebViewTap(10, 20);
		// With no focused WebView, the first one gets ACTION_DOWN then ACTION_UP at the tapped
		// point, and the second sees nothing.
		assertEquals(List.of(MotionEvent.ACTION_DOWN + "@10,20", MotionEvent.ACTION_UP + "@10,20"), first);
		assertTrue(second.isEmpty());

		// Once the overridden WebView holds the window's focus, it receives the tap, and the first
		// list stays at two events.
		layout.requestChildFocus(focused, focused);
		assertSame(focused, m_Activity.getWindow().getCurrentFocus());
		m_Utils.OnWebViewTap(5, 6);
		assertEquals(2, first.size());
		assertEquals(List.of(MotionEvent.ACTION_DOWN + "@5,6", MotionEvent.ACTION_UP + "@5,6"), second);
	}

	@Test
	public void ConnectionCheckGivesOneOnlyWhenTheUrlConnects() throws Exception {
		// A string that is not a URL gives 0 rather than an exception.
		assertEquals(0, m_Utils.InternetCheckConnection("not a url"));
		int iPort;
		// Port 0 lets the system choose a free port. While the socket is open it listens, so the
		// connection succeeds and gives 1; after it closes, the same port refuses and gives 0.
		try (ServerSocket server = new ServerSocket(0)) {
			iPort = server.getLocalPort();
			assertEquals(1, m_Utils.InternetCheckConnection("http://localhost:" + iPort + "/"));
		}
		assertEquals(0, m_Utils.InternetCheckConnection("http://localhost:" + iPort + "/"));
	}
}
