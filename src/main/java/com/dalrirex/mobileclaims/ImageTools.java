package com.dalrirex.mobileclaims;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ImageTools
{
	/**
	 * Scales the picture, keeping its aspect ratio, so that it fits a box of iMaxWidth by
	 * iMaxHeight.
	 */
	public static Bitmap ResizeBitmap(Bitmap bmp, int iMaxWidth, int iMaxHeight)
	{
		// The smaller ratio makes both sides fit: 200x100 into 50x50 gives min(0.25, 0.5) = 0.25,
		// so 50x25. A picture smaller than the box gets a scale above 1 and is enlarged.
		float fScale = Math.min((float) iMaxWidth / bmp.getWidth(), (float) iMaxHeight / bmp.getHeight());
		// A very thin picture could round a side down to 0, which createScaledBitmap rejects.
		int iWidth = Math.max(1, Math.round(bmp.getWidth() * fScale));
		int iHeight = Math.max(1, Math.round(bmp.getHeight() * fScale));
		return Bitmap.createScaledBitmap(bmp, iWidth, iHeight, true);
	}

	/**
	 * Turns the picture by the EXIF orientation of the image at uri; returns it unchanged when
	 * the image gives no rotation or can't be read.
	 */
	public static Bitmap RotateBitmap(Bitmap bmp, ContentResolver resolver, Uri uri)
	{
		int iOrientation;
		// The stream closes either way. Failing to open or read it leaves the picture unturned.
		try (InputStream in = resolver.openInputStream(uri)) {
			iOrientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return bmp;
		}

		int iDegrees;
		switch (iOrientation)
		{
		case ExifInterface.ORIENTATION_ROTATE_90: iDegrees = 90;break;
		case ExifInterface.ORIENTATION_ROTATE_180: iDegrees = 180;break;
		case ExifInterface.ORIENTATION_ROTATE_270: iDegrees = 270;break;
		// Flipped, transposed and normal orientations come back as the same object.
		default: return bmp;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(iDegrees);
		// Turning by 90 or 270 swaps the sides: 40x20 becomes 20x40.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	// Writes the picture to strPath as JPEG; false when it could not be written
	public static boolean SaveBitmapToJPEG(Bitmap bmp, String strPath)
	{
		try (FileOutputStream out = new FileOutputStream(strPath)) {
			// This uses JPEG quality 90. When compress itself fails it also returns false.
			return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}
}
