/*
 * Checks ImageTools with small in-memory bitmaps and files in a per-test temporary folder. It
 * covers fitting into a box, turning by the EXIF tag read back from a saved JPEG, and failing to
 * save into a folder that does not exist.
 */
package com.dalrirex.mobileclaims;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	@Test
	public void ResizeFitsWideAndTallPicturesIntoTheBox() {
		// 200x100 into 50x50: the scale is min(0.25, 0.5) = 0.25, giving 50x25. 30x120 into 60x60:
		// min(2, 0.5) = 0.5, giving 15x60.
		Bitmap wide = ImageTools.ResizeBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 50);
		assertEquals(50, wide.getWidth());
		assertEquals(25, wide.getHeight());
		Bitmap tall = ImageTools.ResizeBitmap(Bitmap.createBitmap(30, 120, Bitmap.Config.ARGB_8888), 60, 60);
		assertEquals(15, tall.getWidth());
		assertEquals(60, tall.getHeight());
	}

	@Test
	public void RotateFollowsTheExifOrientation() throws Exception {
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		String strPath = m_Folder.newFile("picture.jpg").getPath();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.fromFile(new File(strPath));
		assertTrue(ImageTools.SaveBitmapToJPEG(picture, strPath));
		// A freshly saved JPEG has no orientation tag, so the same Bitmap object comes back.
		assertSame(picture, ImageTools.RotateBitmap(picture, resolver, uri));

		ExifInterface exif = new ExifInterface(strPath);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// RotateBitmap reopens the Uri on each call, so it sees the ROTATE_90 tag just written and
		// turns 40x20 into 20x40.
		Bitmap turned = ImageTools.RotateBitmap(picture, resolver, uri);
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());
	}

	@Test
	public void SaveFailsWhereTheFileCannotBeWritten() {
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The missing subfolder makes FileOutputStream throw, and SaveBitmapToJPEG turns that into
		// false.
		assertFalse(ImageTools.SaveBitmapToJPEG(picture, new File(m_Folder.getRoot(), "missing/picture.jpg").getPath()));
	}
}
