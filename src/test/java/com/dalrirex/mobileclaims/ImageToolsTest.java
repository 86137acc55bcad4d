package com.dalrirex.mobileclaims;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {
	@Rule
	public TemporaryFolder m_Folder = new TemporaryFolder();

	@Test
	public void ResizeFitsWideAndTallPicturesIntoTheBox() {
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
		assertTrue(ImageTools.SaveBitmapToJPEG(picture, strPath));
		assertSame(picture, ImageTools.RotateBitmap(picture, strPath));

		ExifInterface exif = new ExifInterface(strPath);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Bitmap turned = ImageTools.RotateBitmap(picture, strPath);
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());
	}

	@Test
	public void SaveFailsWhereTheFileCannotBeWritten() {
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		assertFalse(ImageTools.SaveBitmapToJPEG(picture, new File(m_Folder.getRoot(), "missing/picture.jpg").getPath()));
	}
}
