/*
 * Provides helper routines that report on the device and open content in other apps. Most of them
 * reach the running activity through LoaderActivity.m_Activity. The methods that start another
 * activity catch their own exceptions and report the outcome as a number: 0 when the activity was
 * started and -1 otherwise, often after showing a toast. GetWebView is the recursive search behind
 * OnWebViewTap. InternetCheckConnection returns 1 or 0 and restores the thread policy it changes.
 */
package com.dalrirex.mobileclaims;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.File;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class Utils
{
	
	public int GetFormFactor()
	{
		// Form factor: 1 for phones and tablets, 2 for tablets using a common phone density
		int Layout_Size = LoaderActivity.m_Activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Only large and xlarge screen layouts count as tablets; any other layout returns 1
		// straight away.
		boolean IsTabletDevice = Layout_Size == Configuration.SCREENLAYOUT_SIZE_LARGE || Layout_Size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		int form_factor;

		if (IsTabletDevice)
		{
			form_factor = 1;

			DisplayMetrics metrics = new DisplayMetrics();
			LoaderActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// DENSITY_DEFAULT equals DENSITY_MEDIUM. A large screen at 240 dpi gives 2, while one
			// at a density missing from this list, such as DENSITY_XXHIGH, keeps 1.
			if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
				// some tablets configure their screen resolution to either HDPI
				// (standard phone), MDPI (G1) or the next gen phone density of
				// XHDPI
				form_factor = 2;
		} else
			form_factor = 1;

		return form_factor;
	}

	float GetDeviceScaleFactor()
	{
		float Scale = 1.0f;
		DisplayMetrics metrics = new DisplayMetrics();
		LoaderActivity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			Scale = 2.0f;
		}

		// This switch can lower the XHIGH value. For example, a normal-size screen at 320 dpi is
		// first set to 2.0, then to 1.5 here, and is finally lifted back to 2.0 by its real
		// density.
		if (!(metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM))
		{
			switch (LoaderActivity.m_Activity.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK)
			{
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					Scale = 1.5f;
					break;

				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					Scale = 2.0f;
					break;
			}
		}

		// The result is never below the real display density, so the density buckets above can
		// only raise it.
		return Math.max(GetDeviceRealScaleFactor(), Scale);
	}

	float GetDeviceRealScaleFactor()
	{
		Resources res = LoaderActivity.m_Activity.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		return (metrics.density);
	}

	public int ShowMap(String strDeviceLocation, String strDestination)
	{
		try {
			String strUri = "http://maps.google.com/maps?";
			// With a start location the URL gets the form saddr=<start>&daddr=<destination>;
			// without one it becomes q=<destination>. URLEncoder turns spaces into '+'.
			if (strDeviceLocation != null) {
				strUri += "saddr=";
				strUri += URLEncoder.encode(strDeviceLocation, "UTF-8");
				strUri += "&daddr=";
			}
			else strUri += "q=";
			strUri += URLEncoder.encode(strDestination, "UTF-8");
			strUri += "&sensor=true";
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse(strUri));
			
			LoaderActivity.m_Activity.startActivity(intent);
		} 
		catch (Exception e) {
			Toast.makeText(LoaderActivity.m_Activity, "Map Error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	// opens the file in a viewer application through the files provider
	public int OpenDocument(String path)
	{
		// The result stays -1 unless a viewer activity was actually started.
		int result = -1;

		try {
			File file = new File(path);
			if (file.exists() == true) {
				FileNameMap map = URLConnection.getFileNameMap();
				// The MIME type is guessed from the file name's extension and may be null for
				// unknown extensions.
				String type = map.getContentTypeFor(path);

				Uri uri = Uri.withAppendedPath(
						Uri.parse("content://com.dalrirex.mobileclaims.FilesProvider/"), path);
				try {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(uri, type);
					// Without this grant, the viewer app could not read the provider URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					LoaderActivity.m_Activity.startActivity(intent);
					result = 0;
				}
				catch (ActivityNotFoundException e)
				{
					String filename = file.getName();
					// When the name has no dot, lastIndexOf gives -1 and substring(0) returns the
					// whole name.
					String extension = filename.substring(filename.lastIndexOf('.') + 1);
					Toast.makeText(LoaderActivity.m_Activity, "No Application Available to View " + extension.toUpperCase(), Toast.LENGTH_SHORT).show();
				}
			}
			else
				Toast.makeText(LoaderActivity.m_Activity, "File not found", Toast.LENGTH_SHORT).show();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public int OpenStoreAppLink (String strAppURL)
	{
		int result = -1;
		
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse(strAppURL));
			LoaderActivity.m_Activity.startActivity(intent);
			result = 0;
		}
		catch (Exception e) {
			Toast.makeText(LoaderActivity.m_Activity, "Google Play Error", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		return result;
	}
	
	// maps the display rotation to the orientation codes expected by the native side
	public int GetDeviceOrientation ()
	{
		int DeviceOrientation = 0;
		Display d;
		int nRotation = 0;
		
		try {
			d = LoaderActivity.m_Activity.getWindowManager().getDefaultDisplay();
			nRotation = d.getRotation();
			
			switch (nRotation)
			{
			// Rotation 90 gives 2, 180 gives 1 and 270 gives 3. Rotation 0, and any exception,
			// leave 0.
			case Surface.ROTATION_90: DeviceOrientation = 2;break;
			case Surface.ROTATION_180: DeviceOrientation = 1;break;
			case Surface.ROTATION_270: DeviceOrientation = 3;break;
			default: DeviceOrientation = 0;break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return DeviceOrientation;
	}
	
	public int OnWebViewTap(int x, int y)
	{
		View webView = LoaderActivity.m_Activity.getWindow().getCurrentFocus();
		// A focused WebView is used directly; otherwise the whole decor view tree is searched.
		if (webView != null && webView instanceof WebView == true) {
			// Nothing to do here
		}
		else {
			// We didn't find the WebView we are looking for so we will search through all the children
			ViewGroup rootGroup = (ViewGroup)(LoaderAPI.getActivity().getWindow().getDecorView());
			webView = GetWebView(rootGroup);
		}

		if (webView != null)
		{
			// An ACTION_DOWN followed by an ACTION_UP at the same x and y forms a tap. The method
			// returns 0 even when no WebView was found.
			webView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis()+100, MotionEvent.ACTION_DOWN, x, y, 0));
			webView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis()+100, MotionEvent.ACTION_UP, x, y, 0));
		}
		return 0;
	}

	private View GetWebView(ViewGroup rootGroup)
	{
		// The search is depth-first in child order, so the first WebView reached is returned.
		for (int i = 0; i < rootGroup.getChildCount(); ++i)
		{
			View child = rootGroup.getChildAt(i);
			if (child instanceof WebView == true)
				return child;
			else if (child instanceof ViewGroup)
			{
				View subview = GetWebView((ViewGroup)child);
				if (subview != null)
					return subview;
			}
		}
		return null;
	}
	
	public int InternetCheckConnection(String strURL)
	{
		int ret = 1;

		// The connection runs on the calling thread, so StrictMode is set to permit everything and
		// network access is not rejected there. The old policy is restored after the catch, which
		// means an exception does not skip the restore.
		StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.ThreadPolicy newThreadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(newThreadPolicy);
		
		try {
			URL url = new URL(strURL);
			URLConnection urlConnection  = url.openConnection();
			// The connect attempt waits at most 5000 ms. A malformed URL, a timeout or any other
			// exception makes the result 0.
			urlConnection.setConnectTimeout(5000);
			urlConnection.connect();
			if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		
		StrictMode.setThreadPolicy(oldThreadPolicy);
		return ret;
	}
}
