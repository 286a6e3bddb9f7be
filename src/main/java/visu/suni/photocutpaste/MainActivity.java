package visu.suni.photocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Entry screen: gets a photo from the camera or the gallery and passes its file path to
 * CutFWActivity.
 */
public class MainActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCameraUri = savedInstanceState.getParcelable("cameraUri");
		}
		setContentView(R.layout.mainmenu);
		initAds();
	}

	/** Keeps the camera's target Uri when the screen is rebuilt while the camera app is in front. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", mCameraUri);
	}

	private Uri mCameraUri = null;

	private static final int CROPGALLERY_ACT = 48;
	private static final int CAMERA_SELECTED = 16;
	private static final int GALLERY_SELECTED = 32;

	/**
	 * Occurs when user clicked on the camera button
	 */
	public void OnCameraButton(View view) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to this file. The Uri is kept in a field because the result reads
			// it back from here, not from the returned intent. The millisecond clock gives each
			// shot its own name.
			mCameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
			startActivityForResult(intent, CAMERA_SELECTED);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Camera not available", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Occurs when user clicked on the Gallery button
	 */
	public void OnGalleryButton(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			// EXTRA_LOCAL_ONLY exists only from API 11, so older devices skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			}
			startActivityForResult(Intent.createChooser(intent, "Select a picture"), GALLERY_SELECTED);
		} catch (Exception e) {
		}
	}

	/**
	 * Occurs when user clicked on the More Apps button
	 */
	public void OnMoreButton(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Example+Developer&c=apps"));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	private String imagePath;

	public String getPathFromUri(Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// Only the first row's DATA column is read. A null cursor throws here, and the caller's
		// catch reports it.
		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}

	public void showExitDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Thank you for using this app!!");
		alert.setMessage("Want to try more?");
		alert.setPositiveButton("Yes", new MoreAppsClickListener(this));
		alert.setNegativeButton("No", new ExitClickListener(this));
		alert.show();
	}

	/**
	 * Reads imagePath, so onActivityResult must set it before this runs.
	 */
	void startCutActivity() {
		Intent cropActivity = new Intent(this, CutFWActivity.class);
		cropActivity.putExtra("ImagePath", imagePath);
		startActivity(cropActivity);
	}

	/**
	 * Also called from MainAdListener.onAdClosed(), so a new request is made after each closed ad.
	 */
	void requestAdOnUiThread() {
		try {
			runOnUiThread(new MainAdLoader(this));
		} catch (Exception e) {
		}
	}

	/**
	 * Initial ad request and listener initialization
	 */
	void initAds() {
		try {
			// Prepare the Interstitial Ad Listener
			adRequest = new AdRequest.Builder().build();
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			interstitial.setAdListener(new MainAdListener(this));
			// Load the first ad
			requestAdOnUiThread();
		} catch (Exception e) {
			// If any ad setup step throws, the screen closes instead of running without an
			// interstitial.
			finish();
		}
	}

	AdRequest adRequest;

	InterstitialAd interstitial;

	/**
	 * Called when some external activity returns a result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (GALLERY_SELECTED == requestCode) {
			if (resultCode != RESULT_CANCELED) {
				Uri imageUri = data.getData();
				if (imageUri != null) {
					try {
						imagePath = getPathFromUri(imageUri).toString();
						// When interstitial.isLoaded() is true, show() is called and
						// MainAdListener.onAdClosed() opens the cut screen later. Otherwise it opens right away.
						if (interstitial.isLoaded()) {
							interstitial.show();
						} else {
							startCutActivity();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (CAMERA_SELECTED == requestCode) {
			// Runs only if OnCameraButton recorded a target Uri.
			if (resultCode != RESULT_CANCELED && mCameraUri != null) {
				try {
					imagePath = mCameraUri.getPath().toString();
					if (interstitial.isLoaded()) {
						interstitial.show();
					} else {
						startCutActivity();
					}
				} catch (Exception e) {
				}
			}
		} else if (CROPGALLERY_ACT == requestCode) {
			// A CROPGALLERY_ACT result closes this screen too.
			finish();
		}
	}

	/**
	 * Called when user clicked on Back
	 */
	@Override
	public void onBackPressed() {
		// Back never finishes directly. "No" finishes the activity and "Yes" goes to
		// MoreAppsClickListener.
		showExitDialog();
	}

	/**
	 * When the activity is destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When the activity goes to background
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * When the activity comes back to front
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
