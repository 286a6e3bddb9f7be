/*
 * Shows a cut-out image, read from the path in the "ImagePath" intent extra, as a movable view
 * over a background picture, and lets the user save or share the composed screen. onCreate
 * measures the screen into screenWidth and screenHeight, which the later sizing code scales
 * against. It also fills two galleries, lists the cut files into imagePaths and creates the ad and
 * media scanner objects. A new background from the gallery or the camera comes back through
 * onActivityResult, which runs readRotation, computeFitSize and loadScaledBitmap in that order,
 * because the loader reads the fit size the previous step wrote. Sharing renders the rel layout
 * and writes it through saveBitmapToPng, which sets the savedPath and sharedUri that the share
 * intent then reads.
 */
package visu.suni.photocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CutActivity extends Activity 
{  
	/**
	 * Request codes compared in onActivityResult; the two values must differ so a gallery pick and
	 * a camera shot are told apart.
	 */
	static int REQUEST_PICK_IMAGE=1;
	static int REQUEST_CAMERA_IMAGE=2;
	/**
	 * These folders are appended to the external storage root: loadCutFiles reads CUT_DIR and
	 * saveBitmapToPng writes into PASTE_DIR.
	 */
	public static final String ROOT_DIR = "/photo_cut_paste/";
	public static final String CUT_DIR = "/photo_cut_paste/vsv_cut/";
	public static final String PASTE_DIR = "/photo_cut_paste/vsv_paste/";
	public static final String APP_NAME = "Photo Cut Paste";
	int sdkVersion;  
	FrameLayout croppedImageLayout;
	Bitmap cropBitmap; 
	RelativeLayout rootLayout; 
	ImageView bgImageView; 
	/**
	 * Restored from the saved state in onCreate; when it is null, a camera result is ignored.
	 */
	Uri cameraUri=null;
	/**
	 * Filled once in onCreate by loadCutFiles with absolute paths, in the order listFiles returns
	 * them.
	 */
	ArrayList imagePaths = new ArrayList();  
	/**
	 * Set by saveBitmapToPng to a file: Uri of its target; OnShareButton sends it as EXTRA_STREAM,
	 * so that save must come first.
	 */
	private Uri sharedUri;	
    /**
     * Resource ids, in display order, handed to the ResourceAdapter of bgGallery; 22 entries.
     */
    Integer[] backgroundIds = {
            R.drawable.gallery,
            R.drawable.camera,
            R.drawable.low1,
            R.drawable.low2,
            R.drawable.low3,
            R.drawable.low4,
            R.drawable.low5,
            R.drawable.low6,
            R.drawable.low7,
            R.drawable.low8,
            R.drawable.low9,
            R.drawable.low10,
            R.drawable.low11,
            R.drawable.low12,
            R.drawable.low13, 
			R.drawable.low14,
            R.drawable.low15,
            R.drawable.low16,
            R.drawable.low17,
            R.drawable.low18,
            R.drawable.low19,
            R.drawable.low20
    };	 
	  /**
	   * getBackgroundBitmap indexes this array directly, so a frame number must be 0 to 19.
	   */
	  Integer[] frameIds = {
			  R.drawable.frame1,
			  R.drawable.frame2,
			  R.drawable.frame3,
			  R.drawable.frame4,
			  R.drawable.frame5,
			  R.drawable.frame6,
			  R.drawable.frame7,
			  R.drawable.frame8,
			  R.drawable.frame9,
			  R.drawable.frame10,
			  R.drawable.frame11,
			  R.drawable.frame12,
			  R.drawable.frame13,
			  R.drawable.frame14,
			  R.drawable.frame15, 
			  R.drawable.frame16,
			  R.drawable.frame17,
			  R.drawable.frame18,
			  R.drawable.frame19,
			  R.drawable.frame20
	   }; 
	  /**
	   * Decodes the frame at full size and scales it by screen size over the halved reference
	   * size, so the output is the screen size times 2 per halving. A 2000 px wide frame on a 720
	   * px screen halves once to 1000, giving scalex = 0.72 and an output 1440 px wide. Needs
	   * screenWidth and screenHeight from onCreate.
	   */
	  Bitmap getBackgroundBitmap(int frame)
	   {
		  Bitmap bitmap = BitmapFactory.decodeResource(getResources(), frameIds[frame]); 
		  
		  int orgWidth = bitmap.getWidth();
		  int orgHeight = bitmap.getHeight();
		  int destWidth = screenWidth; 
		  int destHeight = screenHeight;
		  // Halve the reference size while it is more than twice the screen width
		  while(orgWidth/2 > destWidth)
		  {
		     orgWidth = orgWidth /2;		  
		     orgHeight = orgHeight/2; 
		  } 
		  float scalex = (float)destWidth / orgWidth;
		  float scaley = (float)destHeight / orgHeight;		  
		  
		  Matrix matrix = new Matrix();
		  matrix.postScale(scalex, scaley);
		  return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	   } 
	/**
	 * Full-size decode of the cut image made in onCreate; onDestroy recycles it after the views
	 * are detached.
	 */
	private Bitmap sourceBitmap;
	int screenWidth;
	int screenHeight;
    /**
     * Written by computeFitSize and read by loadScaledBitmap; they are 0 before the first call and
     * keep their last values if computeFitSize fails.
     */
    private int fitWidth,fitHeight;
    /**
     * Absolute path of the last file saveBitmapToPng aimed at.
     */
    String savedPath;
    Gallery bgGallery, cropGallery;
    MediaScannerConnection mediaScanner;
	/**
	 * Gives null on any failure, including an undecodable file, because createBitmap on a null
	 * bitmap throws inside the try. The result is about fitWidth by fitHeight before rotation.
	 */
	private Bitmap loadScaledBitmap(String filePath, float rotation)
	{
		try
		{
			int sampleSize=1; 
			BitmapFactory.Options o = new BitmapFactory.Options(); 
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, o);			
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
			// Second pass decodes the pixels; inScaled false keeps density scaling from changing
			// the size the matrix expects, and ARGB_8888 keeps alpha.
			o.inJustDecodeBounds = false;
			o.inDither = false;
			o.inSampleSize = sampleSize;
			o.inScaled = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888; 
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, o);
			// For a 4000 px source and a 1080 target, the loop stops at 2000 with sampleSize=2, so
			// scalex = 1080/2000 = 0.54. The scale uses the halved reference size, not the decoded
			// bitmap's own size.
			float scalex = (float)destWidth / orgWidth;
			float scaley = (float)destHeight / orgHeight;		  			
			Matrix matrix = new Matrix();
			matrix.postScale(scalex, scaley);
			// Rotating after scaling means a 90 or 270 degree image comes out with width and
			// height swapped, and onActivityResult copies those sizes into the layout.
			matrix.postRotate(rotation);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		catch(Exception ex)
		{
			return null;
		}
	}  
	
	/**
	 * Depth-first over the view tree: it clears each background drawable's callback so the
	 * drawable no longer refers to its view, and recurses into every child before removeAllViews
	 * empties the group. v must not be null.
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
	 * Reads only the image bounds. A landscape image gets fitWidth = screenWidth: 4000x3000 on a
	 * 1080 screen gives 1080x810. Portrait and square images take the else branch with fitHeight =
	 * screenWidth: 3000x4000 gives 810x1080. A failure leaves the previous fit size in place.
	 */
	private void computeFitSize(String filePath)
	{
		try
		{
			BitmapFactory.Options bfo = new BitmapFactory.Options(); 
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bfo); 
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
	 * Any orientation other than ROTATE_90, ROTATE_180 or ROTATE_270, a missing tag, or an
	 * unreadable file gives 0 degrees.
	 */
	private float readRotation(String filePath)
	  {
	     float rotation = 0;
	     try
	     {
		   ExifInterface exif = new ExifInterface(filePath);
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
	 * Only one gallery is shown at a time; onBackPressed hides whichever is visible before doing
	 * anything else.
	 */
	public void OnBGButton(View v)
	 {
		 bgGallery.setVisibility(View.VISIBLE);
		 cropGallery.setVisibility(View.GONE); 
	 }
     /**
      * Shows cropGallery, built on ThumbnailAdapter in onCreate, in place of bgGallery.
      */
     public void OnPasteButton(View v)
	 {
    	 bgGallery.setVisibility(View.GONE);
    	 cropGallery.setVisibility(View.VISIBLE);
	 }
	 /**
	  * Only asks for confirmation; setCancelable(false) means the dialog closes only through its
	  * Save or Cancel button, whose listeners are given this activity.
	  */
	 public void OnSaveButton(View v)
	 {
		AlertDialog.Builder saveDialogBuilder = new AlertDialog.Builder(this); 
	    saveDialogBuilder.setMessage("Confirm Save").setCancelable(false)
	      .setPositiveButton("Save", new SaveClickListener(this))
	      .setNegativeButton("Cancel", new CancelClickListener(this)); 
			
		AlertDialog alertDialog = saveDialogBuilder.create();
		alertDialog.show();
	 } 
	 /**
	  * Captures the rel layout as drawn, writes it to PASTE_DIR as photocopypaste.png and offers
	  * it through a chooser. Each share overwrites the same file. An exception ends the method
	  * with no message.
	  */
	 public void OnShareButton(View v)
	 {
		try
		{
			View contentView = findViewById(R.id.rel); 
			contentView.setDrawingCacheEnabled(true);
			// The drawing cache belongs to the view, so the reference is dropped and the cache
			// destroyed only after saveBitmapToPng has compressed it.
			cropBitmap = contentView.getDrawingCache();
			
		    boolean saved = saveBitmapToPng("photocopypaste", cropBitmap);
		    cropBitmap = null;
		    contentView.destroyDrawingCache();
		    System.gc();
			// saveBitmapToPng sets sharedUri before it writes, so a failed save still leaves a
			// Uri; the early return keeps that Uri from being shared.
			if(!saved)
			{
				Toast.makeText(getApplicationContext(), "Failed to share!!", Toast.LENGTH_SHORT).show(); 
				return;
			}
			Intent sharingIntent = new Intent(Intent.ACTION_SEND); 
			sharingIntent.setType("image/png");
			sharingIntent.putExtra("sms_body", CutActivity.APP_NAME);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,CutActivity.APP_NAME);
			sharingIntent.putExtra(Intent.EXTRA_TEXT,CutActivity.APP_NAME);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
			startActivity(Intent.createChooser(sharingIntent, "Sharing Image"));
		}
		catch(Exception ex)
		{
			
		}
	 } 
	 /**
	  * Looks up the DATA column for a content Uri and returns its value in the first row;
	  * managedQuery ties the cursor to this activity. No row, no such column or a null cursor
	  * throws, which onActivityResult reports as an unsupported format.
	  */
	 public String getPathFromUri(Uri contentUri)
	 {
	     String[] projection = { MediaStore.Images.Media.DATA };
	     Cursor cursor = managedQuery(contentUri, projection, null, null, null);
	     int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	     cursor.moveToFirst(); 
	     return cursor.getString(columnIndex); 
	 }
     /**
      * Connects the scanner created in onCreate with a CutActivityMediaScanner client;
      * saveBitmapToPng calls this after the file is closed.
      */
     public void connectScanner()
     {
        mediaScanner.connect();
     } 
     /**
      * Checks the suffix only, in all-lowercase or all-uppercase form: a mixed-case ".Jpg" is
      * rejected, and a null path throws.
      */
     public boolean isImageFile(String filePath)
     { 	
    	 if(filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png") ||
    		filePath.endsWith(".JPG") || filePath.endsWith(".JPEG") || filePath.endsWith(".PNG") ||
    		filePath.endsWith(".bmp") || filePath.endsWith(".BMP"))
    		 return true;
    	 else
    		 return false;
     }
     
	 /**
	  * Writes the bitmap at full PNG quality to PASTE_DIR/fileName.png, replacing a file of that
	  * name, and returns false on any exception. savedPath and sharedUri are set before the stream
	  * opens, so they name the target even when writing fails.
	  */
	 public boolean saveBitmapToPng(String fileName, Bitmap bitmap)
	 {
		 File file;
		 boolean saved=false;
		 try
		 {
		  File sdcard=Environment.getExternalStorageDirectory(); 
		  File directory = new File(sdcard,PASTE_DIR);
		  directory.mkdirs();
		  file =  new File(directory, fileName+".png");		  
		  sharedUri = Uri.parse("file:"+file); 
		  savedPath = file.getAbsolutePath(); 	
		  FileOutputStream out = new FileOutputStream(savedPath);
		  bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
		  out.flush();
		  out.close();
		  connectScanner();
    	  saved = true;
		 }
		 catch(Exception ex)
		 {
		 }
    	 return saved;
	 }
     /**
      * Adds every entry of CUT_DIR, subfolders included, with no isImageFile check. It appends, so
      * a second call would list each file twice. A missing folder leaves the list empty.
      */
     public void loadCutFiles()
     { 
    	File directory = new File(Environment.getExternalStorageDirectory(), CUT_DIR);	        
		if(directory.isDirectory())
		{ 	
		   File[] files = directory.listFiles();
		   for(int i=0; i<files.length; i++)
		       imagePaths.add(files[i].getAbsolutePath()); 
		} 
     }
     /**
      * Created by initAds; onBackPressed dereferences interstitialAd.
      */
     AdRequest adRequest;
     InterstitialAd interstitialAd;
     /**
      * Posts a CutActivityAdLoader, given this activity, to the UI thread; an exception while
      * posting is ignored.
      */
     void requestAdOnUiThread()
     {
      try
      {
  	    runOnUiThread(new CutActivityAdLoader(this));
      }
      catch(Exception ex)
      {
      }
     } 
     /**
      * Builds the request and the interstitial, attaches the listener, then queues the first load;
      * any exception closes the activity through finish().
      */
     void initAds() 
	 {
         try
         {
	       adRequest = new AdRequest.Builder().build();
		   interstitialAd = new InterstitialAd(this);
		   interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
		   interstitialAd.setAdListener(new CutActivityAdListener(this));
		   requestAdOnUiThread();
         }
         catch(Exception ex)
         {
        	 finish();
         }
	 }
     /**
      * Both branches run the same steps on a file path, and the new bitmap replaces bgImageView's
      * picture. Its size is then copied into croppedImageLayout's params, so the cut-out area
      * matches the background. A null bitmap from loadScaledBitmap throws at getHeight and is
      * reported as an unsupported format.
      */
     @Override
	  public void onActivityResult(int reqCode, int resCode, Intent data)
	  { 
		super.onActivityResult(reqCode, resCode, data); 
		if (reqCode == REQUEST_PICK_IMAGE)
		{
		   // Any result code other than RESULT_CANCELED counts as success.
		   if (resCode != RESULT_CANCELED) 
		   {
			   Uri selectedImage = data.getData();
			   String selectedImagePath;  
			   if(selectedImage!=null)
			   {
				 try
				 {
	               selectedImagePath = getPathFromUri(selectedImage);
	               if(!isImageFile(selectedImagePath))
	            	   Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
	               else
	               {
	            	 float rotation = readRotation(selectedImagePath); 
	            	 computeFitSize(selectedImagePath);
	            	 Bitmap bitmap = loadScaledBitmap(selectedImagePath, rotation); 
	            	 bgImageView.setImageBitmap(bitmap);
	    			 ViewGroup.LayoutParams params = croppedImageLayout.getLayoutParams();
	    			 params.height = bitmap.getHeight();
		         	 params.width = bitmap.getWidth();
	               }
				 }
				 catch(Exception ex)
				 {
					 Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
				 }
			   } 
		   } 
		} 
		else if (reqCode == REQUEST_CAMERA_IMAGE)
		{
		   if (resCode != RESULT_CANCELED) 
		   {
		       if(cameraUri != null)
		       {
		         try
		         {
		           // The image is read from the path of cameraUri, not from the result intent.
		           String selectedImagePath = cameraUri.getPath().toString();            
		           if(!isImageFile(selectedImagePath))
		              Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
		           else
		           {
		        	 float rotation = readRotation(selectedImagePath);
		        	 computeFitSize(selectedImagePath);
		        	 Bitmap bitmap = loadScaledBitmap(selectedImagePath, rotation);
		        	 bgImageView.setImageBitmap(bitmap); 		        	
		        	 ViewGroup.LayoutParams params = croppedImageLayout.getLayoutParams();		        	 
		        	 params.height = bitmap.getHeight();
		        	 params.width = bitmap.getWidth();
		           }
		         }
				 catch(Exception ex)
				 {
					 Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
				 }
		       }
		   }
		}
	  } 
     /**
      * Back first closes an open gallery, bgGallery before cropGallery. With both hidden, it shows
      * the interstitial if one is loaded, and only otherwise leaves through super.onBackPressed.
      */
     @Override
     public void onBackPressed() 
     {
    	if(bgGallery.getVisibility()==View.VISIBLE)
    	{
    		bgGallery.setVisibility(View.GONE);
    		return;
    	}
    	else if(cropGallery.getVisibility()==View.VISIBLE)
    	{
    		cropGallery.setVisibility(View.GONE);
    		return;
    	} 
    	if(interstitialAd.isLoaded())
   	   {
   		   interstitialAd.show();
   	   }
   	   else
   	   {
   		   super.onBackPressed(); 
   	   }
     } 
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {	 
		 super.onCreate(savedInstanceState); 
		 // cameraUri is restored before anything else, so a camera result delivered after
		 // re-creation still finds its file.
		 if(savedInstanceState != null)
			 cameraUri = savedInstanceState.getParcelable("cameraUri");
		 setContentView(R.layout.cutactivity); 
		 sdkVersion=Build.VERSION.SDK_INT;
		 try
		 {
		   // Every step below shares one try; a failure skips the remaining steps without a
		   // message.
		   loadCutFiles(); 	
		   initAds();
		   bgGallery = (Gallery) findViewById(R.id.bg_gallery);
		   cropGallery = (Gallery) findViewById(R.id.cropedimggallery);
		   croppedImageLayout = (FrameLayout) findViewById(R.id.croppedimagelayout);
		   rootLayout = (RelativeLayout) findViewById(R.id.rel); 
		   bgImageView = (ImageView) findViewById(R.id.bgimage);
		   DisplayMetrics displaymetrics = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		   // Read once here; getBackgroundBitmap and computeFitSize scale against these values.
		   screenWidth = displaymetrics.widthPixels;
		   screenHeight = displaymetrics.heightPixels;
		   
		   // Shift both galleries left by half the screen width
		   ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) bgGallery.getLayoutParams();
		   margin.setMargins(-(displaymetrics.widthPixels/2), margin.topMargin, margin.rightMargin, margin.bottomMargin);
		   margin = (ViewGroup.MarginLayoutParams) cropGallery.getLayoutParams();
		   margin.setMargins(-(displaymetrics.widthPixels/2), margin.topMargin, margin.rightMargin, margin.bottomMargin);
		   rootLayout.setBackgroundColor(Color.TRANSPARENT);
		   // Both galleries start hidden; OnBGButton and OnPasteButton reveal them.
		   bgGallery.setVisibility(View.GONE);
		   cropGallery.setVisibility(View.GONE); 
		   bgGallery.setAdapter(new ResourceAdapter(this, this, backgroundIds));
		   cropGallery.setAdapter(new ThumbnailAdapter(this, this));
		   mediaScanner = new MediaScannerConnection(this, new CutActivityMediaScanner(this));
         	   
		   String filePath = getIntent().getStringExtra("ImagePath");
		   // Without an existing file at the ImagePath extra there is nothing to place, so the
		   // activity closes.
		   if(filePath == null)
		   {
			   finish();
			   return;
		   }
		   File file = new File(filePath); 
		   if(!file.exists())
		   {
			   finish();
			   return;
		   }
    	   // Decoded at full size with no sampling; the field keeps the bitmap so onDestroy can
    	   // recycle it.
    	   sourceBitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
    	   TransformableImageView transformImage = new TransformableImageView(getApplicationContext(), sourceBitmap);  
    	   
           croppedImageLayout.addView(transformImage);   
		   
		   bgGallery.setOnItemClickListener(new CutOptionClickListener(this));
	       cropGallery.setOnItemClickListener(new GalleryItemClickListener(this));
		 }
		 catch(Exception ex)
		 {
		 }
	}    

    /**
     * Keeps the camera's target Uri when the screen is rebuilt while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
	  super.onSaveInstanceState(outState);
	  outState.putParcelable("cameraUri", cameraUri);
    }

    /**
     * Detaches the cutLayout tree first, so no view still refers to sourceBitmap when it is
     * recycled. Recycling is skipped if the bitmap is null or already recycled, and any exception
     * is ignored.
     */
    @Override
    public void onDestroy() 
    {
	  super.onDestroy(); 
	  try
	  {
    	recycleViews(findViewById(R.id.cutLayout)); 
    	System.gc();    	 
    	if(sourceBitmap!=null && !sourceBitmap.isRecycled())
    	{
    		sourceBitmap.recycle();
    		sourceBitmap=null;
    		System.gc();
    	}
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
	}  
}
