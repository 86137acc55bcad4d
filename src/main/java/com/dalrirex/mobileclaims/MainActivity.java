package com.dalrirex.mobileclaims;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends LoaderActivity {
    private static MainActivity m_Activity;

	private static String m_strImagePath = null;
	private static View m_BackgroundView;
	private static ImageView m_ImgView;
	
	private static int m_iSize = 0;

	/**
	 * Removes the splash views from their parents. It must run on the UI thread and after
	 * m_UiThreadStartLogo has created both views, or getParent() fails on a null view.
	 */
	private static final Runnable StopLogoFromUiThread = new Runnable(){
		public void run(){
			((ViewGroup) m_ImgView.getParent()).removeView(m_ImgView);
			((ViewGroup) m_BackgroundView.getParent()).removeView(m_BackgroundView);
		}			
	};

	// runnable displaying the splash screen on the UI thread
	private final Runnable m_UiThreadStartLogo = new Runnable(){		
		public void run(){
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			
			// create a splash background view and add it to the display
			m_BackgroundView = new View(LoaderActivity.m_Activity);
			m_BackgroundView.setBackgroundColor(Color.WHITE);
			m_BackgroundView.setVisibility(View.VISIBLE);
			LoaderActivity.m_Activity.addContentView(m_BackgroundView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
			
			// Caps the height at the width so it is the shorter side of the display; it is not
			// read again after this line.
			if (height > width) height = width;
			
			m_ImgView = new ImageView(LoaderActivity.m_Activity);
			m_ImgView.setVisibility(View.VISIBLE);
			AssetManager mgr = getAssets();
			
			
			try {
				
				// Takes the first root asset whose lowercased name contains both "splash" and
				// ".png", so the order of mgr.list decides which file wins when several match.
				String assetFiles[] = mgr.list("");
				
				InputStream AssetFile = null;
				for (int i = 0; i < assetFiles.length; ++i) {
					if (assetFiles[i].toLowerCase().contains("splash") && assetFiles[i].toLowerCase().contains(".png")) {
						AssetFile = mgr.open(assetFiles[i]);
						break;
					}
				}

	        	// When no asset matches, AssetFile stays null and decodeStream gives no bitmap; the
	        	// ImageView then stays empty, so SplashScreenDisable still finds it in its layout.
	        	Bitmap  Orig  = BitmapFactory.decodeStream(AssetFile);
	        	if (AssetFile != null) AssetFile.close();

	        	if (Orig != null) {
	        		int nWidth = Orig.getWidth();
	        		int nHeight = Orig.getHeight();

	        		// Passes the bitmap's own width and height as the target size.
	        		Orig = ImageTools.ResizeBitmap(Orig, nWidth, nHeight);
	        		m_ImgView.setImageBitmap(Orig);
	        	}
		        LinearLayout layout = new LinearLayout(LoaderActivity.m_Activity);
		        layout.addView(m_ImgView);
		        layout.setGravity(Gravity.CENTER);
		        LoaderActivity.m_Activity.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	        } 
	        catch(IOException ex) {
	            System.out.println("Error loading splash screen!");
	        }
			
		}
	};
	
    // removes the splash screen views, called from the Marmalade thread
    public static final void SplashScreenDisable(){
		// Posts the removal to the UI thread because views may only be detached on the thread that
		// owns them.
		LoaderActivity.m_Activity.runOnUiThread(StopLogoFromUiThread);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call to super-class handles general Marmalade behaviour
        super.onCreate(savedInstanceState);
        m_Activity = this;
		// Posts the splash setup after super.onCreate, so it runs once the loader has set up the
		// activity's content.
		LoaderActivity.m_Activity.runOnUiThread(m_UiThreadStartLogo);
    }
    
    @Override
    protected void onDestroy() 
    {
    	// Call to super-class handles general Marmalade behaviour
    	super.onDestroy();
    }

    /**
     *  Returns the path of the last created or chosen image
     */
    public static String GetImagePath() {
		return m_strImagePath;
	}
	
    // Native functions

	// called method when TakePicture is finished
    public static native void ImagePickerComplete();

	/**
	 * Create an intent which will allow to choose a picture from
	 * the gallery or to take one with the camera.
	 * Store the image in the external public picture directory   
	 */
	private static final int SELECT_PICTURE_CODE = 1;
	private static final int TAKE_PHOTO_CODE = 0;
	private static Uri m_ImageUri;
    /**
     * Starts the gallery chooser or the camera and returns 0 at once. The result arrives later in
     * onActivityResult, which ends by calling ImagePickerComplete.
     */
    public static int TakePicture(boolean bFromGallery, int iSize)
    {
		m_iSize = iSize;
		// Every call reuses the same temp.jpg under Pictures/mClaim, so each new picture
		// overwrites the last one.
		String strDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/mClaim/"; 
		File Folder = new File(strDirectory);
		Folder.mkdirs();

		m_strImagePath = strDirectory + "temp.jpg";
		File ImagePath = new File(m_strImagePath);
		
		try {
			// The file must exist before the camera is given its Uri. On failure the native side
			// is still told the picker finished, with a null path.
			ImagePath.createNewFile();
		} catch (IOException e) {
			Toast.makeText(LoaderActivity.m_Activity, "Error when creating file: " + m_strImagePath, Toast.LENGTH_SHORT).show();
			System.out.println("Error when creating file: " + m_strImagePath);
			m_strImagePath = null;
			ImagePickerComplete();
			return -1;
		}

		if (bFromGallery) {
			    Intent intent = new Intent();
			    intent.setType("image/*");
			    intent.setAction(Intent.ACTION_GET_CONTENT);
			    LoaderActivity.m_Activity.startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE_CODE);
		}
		else {
		        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Only the camera branch sets m_ImageUri; for the gallery it is taken from the
				// result intent.
				m_ImageUri = Uri.fromFile(ImagePath);
				in.putExtra(MediaStore.EXTRA_OUTPUT, m_ImageUri);
				in.putExtra("return-data", true);
				LoaderActivity.m_Activity.startActivityForResult(in, TAKE_PHOTO_CODE);
        }
        return 0;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    if (requestCode == SELECT_PICTURE_CODE || requestCode == TAKE_PHOTO_CODE) {

	    	if (resultCode == RESULT_OK) {
	        	try {
	        		// resize picture to desired size before storing it in the picture folder
	        		if (requestCode == SELECT_PICTURE_CODE) m_ImageUri = data.getData();
					Bitmap tmp = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), m_ImageUri);
					// Both bounds are the requested size, so the picture is fitted into an iSize
					// by iSize box.
					tmp = ImageTools.ResizeBitmap(tmp, m_iSize, m_iSize);
					// Rotation reads orientation data from the picture itself: the camera's output
					// file or the image chosen from the gallery.
					tmp = ImageTools.RotateBitmap(tmp, getApplicationContext().getContentResolver(), m_ImageUri);
					if (ImageTools.SaveBitmapToJPEG(tmp, m_strImagePath) == false) {
				    	System.out.println("Error while saving picture");
				    	Toast.makeText(LoaderActivity.m_Activity, "Error while saving picture", Toast.LENGTH_SHORT).show();
						m_strImagePath = null;
					} else {
						m_strImagePath = "raw://" + m_strImagePath;
					}
				} 
	        	catch (IOException e) {
					m_strImagePath = null;
					e.printStackTrace();
				}
        	} else m_strImagePath = null;
  	
	    	ImagePickerComplete();
	    }
	    else super.onActivityResult(requestCode, resultCode, data);
	}  	
}
