/*
 * Exercises MainActivity on Robolectric: the splash overlay shown at start and removed by
 * SplashScreenDisable, and the picture flow that TakePicture starts and the activity result
 * finishes. Picture tests answer the started Intent through the activity's shadow, then read
 * GetImagePath and the saved file. The ImagePickerComplete counter in ShadowMainActivity is static
 * and never reset, so each test compares it with the value it read at its own start.
 */
package com.dalrirex.mobileclaims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void SplashShowsOnStartAndGoesOnDisable() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		View background = content.getChildAt(0);
		// The content view holds the white background at child 0 and, at child 1, a layout whose
		// first child shows the 64-pixel-wide splash image.
		assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
		LinearLayout layout = (LinearLayout) content.getChildAt(1);
		ImageView image = (ImageView) layout.getChildAt(0);
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		MainActivity.SplashScreenDisable();
		shadowOf(Looper.getMainLooper()).idle();
		// A detached view has no parent, which is how its removal is checked.
		assertNull(background.getParent());
		assertNull(image.getParent());
	}

	/**
	 * Handing back the framework's own AssetManager hides the app's assets, so start-up finds no
	 * splash image.
	 */
	public static class NoSplashActivity extends MainActivity {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	public void StartWithoutSplashAssetLeavesTheImageEmpty() {
		MainActivity activity = Robolectric.setupActivity(NoSplashActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		ImageView image = (ImageView) ((LinearLayout) content.getChildAt(1)).getChildAt(0);
		// Without the asset, the ImageView is still added, just empty, and disabling the splash
		// still removes it.
		assertNull(image.getDrawable());

		MainActivity.SplashScreenDisable();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(image.getParent());
	}

	// Decodes the picture at the uri as a device does; Robolectric's own gives a blank square.
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowDecodingMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			// The stream is closed on return. Data that BitmapFactory cannot decode gives null
			// rather than an exception.
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	@Test
	@Config(shadows = ShadowDecodingMedia.class)
	public void GalleryPictureIsTurnedByItsOwnExif() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		File chosen = new File(activity.getCacheDir(), "chosen.jpg");
		// A 40x20 JPEG tagged ROTATE_90 serves as the gallery's pick.
		ImageTools.SaveBitmapToJPEG(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), chosen.getPath());
		ExifInterface exif = new ExifInterface(chosen.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		MainActivity.TakePicture(true, 40);
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		// The chosen file's Uri comes back as the result data. With the shadow in place,
		// MediaStore.Images.Media.getBitmap decodes the real file, so the EXIF turn can be seen.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		Bitmap saved = BitmapFactory.decodeFile(MainActivity.GetImagePath().substring("raw://".length()));
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
	}

	@Test
	public void CameraPictureIsFittedAndSaved() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		// The counter carries over between tests, so only its growth is checked.
		int iCalls = ShadowMainActivity.m_iImagePickerCompleteCalls;

		// 0 comes back at once; the picture arrives later through the activity result.
		assertEquals(0, MainActivity.TakePicture(false, 40));
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath().endsWith("/Pictures/mClaim/temp.jpg"));

		// An empty result Intent is enough because the picture's location is the EXTRA_OUTPUT Uri
		// given when the camera was started.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("raw://" + output.getPath(), MainActivity.GetImagePath());
		assertEquals(iCalls + 1, ShadowMainActivity.m_iImagePickerCompleteCalls);
		try (FileInputStream in = new FileInputStream(output.getPath())) {
			// 0xFF 0xD8 is the JPEG start-of-image marker, so the file was written as JPEG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the size is decoded. A largest side of exactly 40 shows the picture was fitted to
		// the 40-pixel box.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(output.getPath(), options);
		assertTrue(options.outWidth <= 40 && options.outHeight <= 40 && Math.max(options.outWidth, options.outHeight) == 40);
	}

	@Test
	public void CancelledGalleryGivesNullPath() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		int iCalls = ShadowMainActivity.m_iImagePickerCompleteCalls;

		MainActivity.TakePicture(true, 40);
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		// Cancelling with no data still calls back once, and the path is left null.
		shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertNull(MainActivity.GetImagePath());
		assertEquals(iCalls + 1, ShadowMainActivity.m_iImagePickerCompleteCalls);
	}
}
