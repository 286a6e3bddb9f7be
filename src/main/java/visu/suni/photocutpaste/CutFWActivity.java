/*
 * Lets the user trace a shape over an image, saves the traced region as a PNG with a transparent
 * outside and opens CutActivity on it. onCreate takes the path from the ImagePath extra, then runs
 * readRotation, computeFitSize and loadCroppedBitmap in that order, since each later step reads
 * fields the earlier ones wrote. The result goes to a CutPathView. OnCutButton saves that view's
 * bitmap through saveCutImage, which sets savedPath. openCutResult passes savedPath on as the
 * ImagePath extra, or a loaded interstitial is shown instead of opening it here.
 */
package visu.suni.photocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class CutFWActivity extends Activity 
{ 
	private String imagePath;
	/**
	 * Written by computeFitSize, read by loadCroppedBitmap.
	 */
	private int fitWidth,fitHeight;
	private int screenWidth, screenHeight;
	/**
	 * EXIF angle from readRotation, applied after scaling in loadCroppedBitmap.
	 */
	private float rotation;
	private RelativeLayout cropLayout;
	public static final String CUT_DIR = "/photo_cut_paste/vsv_cut/"; 
	/**
	 * Path of the last cut PNG; openCutResult forwards it, so saveCutImage must set it first.
	 */
	String savedPath;
	MediaScannerConnection mediaScanner;
	/**
	 * Null until onCreate gets a decodable image; OnCutButton dereferences it.
	 */
	private CutPathView cropView = null; 
	/**
	 * Maps EXIF orientation to 0, 90, 180 or 270 degrees; mirrored orientations, a missing tag or
	 * a read error give 0.
	 */
	private float readRotation(String imagePath)
	  {
	     float rotation = 0;
	     try
	     {
		   ExifInterface exif = new ExifInterface(imagePath);
		   int rotationExif = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);	 
		   if(rotationExif == ExifInterface.ORIENTATION_ROTATE_90)
			    rotation = 90;
		   else if(rotationExif == ExifInterface.ORIENTATION_ROTATE_180)
			    rotation = 180;
		   else if(rotationExif == ExifInterface.ORIENTATION_ROTATE_270)
			    rotation = 270;
	     } 
	     catch(Exception ex)
	     {
	     }
	     return rotation;
	  }
	/**
	 * Same depth-first release as in CutActivity: children first, then removeAllViews.
	 */
	private void recycleViews(View v)
	  { 
	     if(v.getBackground() != null)
		     v.getBackground().setCallback(null); 
			  
	     if(v instanceof ViewGroup)
	     {
			 for(int i=0;i<((ViewGroup) v).getChildCount();i++)
			 {
				recycleViews(((ViewGroup)v).getChildAt(i));
		     }
		     ((ViewGroup) v).removeAllViews();
		 }   
	  }  
	/**
	 * Reads the imagePath field, so onCreate must set it first; portrait and square images take
	 * the else branch, where fitHeight is screenWidth.
	 */
	private void computeFitSize()
	{
		try
		{
			BitmapFactory.Options bfo = new BitmapFactory.Options(); 
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, bfo); 
			int imgWidth = bfo.outWidth;
			int imgHeight = bfo.outHeight;
			float aspectRatio = (float)imgWidth / imgHeight;  
			if(aspectRatio>1.0f)
			{
				fitWidth = screenWidth;
				fitHeight = (int)(fitWidth/aspectRatio);
			}
			else
			{
				fitHeight = screenWidth;
				fitWidth = (int)(fitHeight*aspectRatio); 
			}
		}
		catch(Exception ex)
		{
		}
	} 
	/**
	 * Returns null for an undecodable file, and onCreate reports that as an unsupported format. A
	 * 3000x4000 portrait on a 1080 screen fits to 810x1080. The loop halves once to 1500 with
	 * sampleSize 2, since 750 is not above 810, so scalex = 810/1500 = 0.54.
	 */
	private Bitmap loadCroppedBitmap()
	{
		try
		{
			int sampleSize=1; 
			BitmapFactory.Options o = new BitmapFactory.Options(); 
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, o);			
			int orgWidth = o.outWidth;
			int orgHeight = o.outHeight;
			int destWidth = fitWidth; 
			int destHeight = fitHeight;
			// Pick a power-of-two sample size so the decoded width stays near the target
			while(orgWidth/2 > destWidth)
			{
				orgWidth = orgWidth /2;		  
				orgHeight = orgHeight/2; 
				sampleSize=sampleSize*2;
			}  
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inSampleSize = sampleSize; 
			o.inScaled = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;  
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, o);
			float scalex = (float)destWidth / orgWidth;
			float scaley = (float)destHeight / orgHeight;		  			
			Matrix matrix = new Matrix();
			matrix.postScale(scalex, scaley);
			// Rotating after scaling means a 90 or 270 degree image comes out with width and
			// height swapped.
			matrix.postRotate(rotation);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		catch(Exception ex)
		{
			return null;
		}
	} 
	/**
	 * When cropView.isDrawing() is false, only a hint is shown. A failed save is rethrown by
	 * saveCutImage and ends here as a toast, with no navigation.
	 */
	public void OnCutButton(View v)
    {
       if(!cropView.isDrawing())
       {
   		   Toast.makeText(getApplicationContext(), "Draw a closed shape to cut", Toast.LENGTH_SHORT).show(); 
       }
       else
       {
    	 try
    	 {
		   // A random UUID names the file, so successive cuts go to distinct files.
    	   // The file is written before the interstitialAd check, so savedPath is set before
    	   // CutActivity can be opened.
    	   saveCutImage(UUID.randomUUID().toString(), cropView.getBitmap());
		   if(interstitialAd.isLoaded())
		   {
			   interstitialAd.show();
		   }
		   else
		   {
			   openCutResult();  
		   }
    	 }
    	 catch(Exception ex)
    	 {
    		 Toast.makeText(getApplicationContext(), "Failed to save!", Toast.LENGTH_SHORT).show(); 
    	 }
       }
    }  
	/**
	 * Connects the scanner built in onCreate with a CutFWMediaScanner client; saveCutImage calls
	 * it after closing the file.
	 */
	public void connectScanner()
    { 
       mediaScanner.connect();
    }
	/**
	 * The canvas bitmap is a same-sized copy of contentBitmap, so centerX and centerY both come
	 * out 0. Pixels inside the path keep their colour and the rest become fully transparent, which
	 * PNG keeps.
	 */
	public void saveCutImage(String fileName, Bitmap contentBitmap)
	 {  
		try
		{
 		  Bitmap croppedBitmap = contentBitmap.copy(Bitmap.Config.ARGB_8888, true);
 		  Bitmap rectBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(),croppedBitmap.getConfig());
 		  Canvas canvas = new Canvas(rectBitmap);
 		  float centerX = (canvas.getWidth() - contentBitmap.getWidth()) /2;
 		  float centerY = (canvas.getHeight() - contentBitmap.getHeight()) /2;
 		  Paint paint = new Paint();
 		  paint.setAntiAlias(true);
 		  canvas.drawBitmap(contentBitmap, centerX, centerY, paint); 
 		  // Clear everything outside the drawn path
 		  canvas.clipPath(cropView.getPath(), Region.Op.DIFFERENCE);
		  // CLEAR writes zero alpha; drawing TRANSPARENT in the default mode would leave the
		  // pixels unchanged.
		  canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		  
		  File sdcard=Environment.getExternalStorageDirectory(); 
		  File directory = new File(sdcard,CUT_DIR);
		  directory.mkdirs();
		  // CUT_DIR matches CutActivity.CUT_DIR, so saved cuts appear in the list loadCutFiles
		  // builds.
		  File file = new File(directory, fileName+".png");
		  savedPath = file.getAbsolutePath();
		  FileOutputStream out = new FileOutputStream(savedPath);
		  rectBitmap.compress(Bitmap.CompressFormat.PNG,100,out);
		  out.flush();
		  out.close();
		  connectScanner();
		}
		catch(Exception ex)
		{
		  // OnCutButton must not open CutActivity on a file that was never written
		  throw new RuntimeException(ex);
		}
	}
    /**
     * CutActivity finishes itself if this path is null or no file exists there.
     */
    void openCutResult()
    {
    	Intent cutResult = new Intent(getApplicationContext(), CutActivity.class);  
	    cutResult.putExtra("ImagePath", savedPath); 
	    startActivity(cutResult);
    } 
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    void requestAdOnUiThread()
    {
     try
     {
  	    runOnUiThread(new CutFWAdLoader(this));
     }
     catch(Exception ex)
     {
     }
    } 
    /**
     * Same setup as CutActivity with a CutFWAdListener; it runs last in onCreate, after the cut
     * view exists, and a failure closes the activity.
     */
    void initAds() 
	{
        try
        {
	       adRequest = new AdRequest.Builder().build();
		   interstitialAd = new InterstitialAd(this);
		   interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
		   interstitialAd.setAdListener(new CutFWAdListener(this));
		   requestAdOnUiThread();
        }
        catch(Exception ex)
        {
       	  finish();
        }
	}
    /**
     * Back always leaves directly; no interstitial is checked here.
     */
    @Override
    public void onBackPressed() 
    { 
	   super.onBackPressed(); 
    }
	@Override
	public void onCreate(Bundle savedInstanceState)
	{  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutfwlayout); 
		try
		{
		   Bundle extras = getIntent().getExtras(); 	
		   imagePath = extras.getString("ImagePath"); 
		   // Each failure exit, a missing path here or an undecodable image below, calls finish()
		   // and returns before any view is added.
		   if(imagePath == null)
		   {
			   finish();   
			   return;
		   }
		   DisplayMetrics displaymetrics = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
		   screenWidth = displaymetrics.widthPixels;
		   screenHeight = displaymetrics.heightPixels; 
		   mediaScanner = new MediaScannerConnection(this, new CutFWMediaScanner(this)); 
		   rotation = readRotation(imagePath);
		   computeFitSize();
		   Bitmap croppedBitmap = loadCroppedBitmap();
		   if(croppedBitmap==null)
		   {
             Toast.makeText(getApplicationContext(), "Unsupported image format", Toast.LENGTH_SHORT).show(); 
		     finish();
		     return;
		   }
		   cropLayout = (RelativeLayout) findViewById(R.id.someviewlayout);
		   cropView = new CutPathView(this, croppedBitmap);
		   cropLayout.addView(cropView);
		   initAds();
		}
		catch(Exception ex)
		{
		}
	} 
    /**
     * Detaches the photoLayout tree; unlike CutActivity, no bitmap is recycled here.
     */
    @Override
    public void onDestroy() 
    {
	  super.onDestroy();  
	  try
	  {
         recycleViews(findViewById(R.id.photoLayout));
         System.gc(); 
	  }
	  catch(Exception ex)
	  {
	  }
    }	 
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume(); 
        // Shown on every resume, including the return from CutActivity.
        Toast.makeText(getApplicationContext(), "Draw a closed shape to cut part of an image", 15000).show(); 
	}
}
