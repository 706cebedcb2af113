/*
 * Abstract base activity for screens where the user picks an image and can rotate or remove it.
 * onCreate locks the orientation and creates the ImagePicker. Activity results and permission
 * results are passed on to that picker. When it reports a URI, the URI is stored and handed to the
 * subclass through loadImage. One click listener serves the left, right and remove buttons: the
 * first two change an accumulated rotation that animates rotationTarget, and remove clears the URI
 * and slides previewLayout away.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.imaging.ImageCallback;
import au.com.welvavan.evie.Models.imaging.ImagePicker;
import au.com.welvavan.rodean.R;

public abstract class ImageSelectFragment extends FragmentActivity implements View.OnClickListener, ImageCallback {

	protected Uri imageUri;

	protected int rotation = 0; // total rotation in degrees applied by the user
	protected ImageView rotationTarget; // rotate this image on left/right press
	protected RelativeLayout previewLayout;
	protected String tempFileName = "tempfile_name.jpg";

	/**
	 * Rotate the image in the view and save the total rotation value.
	 * @param rotation Angle to rotate image by
	 */
	protected void rotateImage(int rotation) {
		// The total is never wrapped to 0–359, so it can grow in either direction. For example,
		// right, right, left gives 90 + 90 - 90 = 90.
		this.rotation += rotation;
		if (rotationTarget != null) {
			// The view animates to the absolute total rather than by a delta, so presses made
			// during the 200 ms animation still end at the correct angle.
			rotationTarget.animate().rotation(this.rotation).setDuration(200).start();
		}
	}
	
	protected void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
	// load the selected image
	protected abstract void loadImage(Uri uri);

	// subclasses hear of changes to the chosen image here
	public abstract void onImageStateChanged();
		
	boolean isTablet()
	{
		return this.getResources().getBoolean(R.bool.is_tablet);
	}
	
	// reset to inital state
	protected void clearImage()
	{
		// clear uri and animate the preview out
		imageUri = null;
		if(previewLayout != null){
			// Fades the preview while sliding it 200dp to the left. The listener built with this
			// activity receives the end of that animation.
			previewLayout.animate().alpha(0f).translationX(au.com.welvavan.evie.Models.AppUtils.dpToPx(-200, this)).setListener(new ViewRemovalAnimatorListener(this));
		}
	}
	
	
	protected ImagePicker imagePicker = null;
	
	protected void startImagePicker() {
		// onCreate already creates a picker, so this branch only runs if the field has been reset
		// to null.
		if (imagePicker == null) {
			imagePicker = new ImagePicker(this, this);
		}
		imagePicker.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		// Cancelled or failed results are dropped here and never reach the picker.
		if (resultCode != RESULT_OK) return;
		imagePicker.handleActivityResult(requestCode, resultCode, returnedIntent);
	}

	@Override
	public void onImageUriSelected(Uri uri) {
		imageUri = uri;
		// Loading errors are printed and swallowed. imageUri keeps the new value even when loading
		// fails.
		try {
			loadImage(imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBitmapSelected(Bitmap bitmap) {

	}
	
	@Override 
    public void onClick(View sender) {
		
		int degrees = 0;
        // All three buttons share this listener, so the view id decides the action. Unknown ids do
        // nothing.
        if (sender.getId() == R.id.image_select_left) {
        	degrees = -90;
        } else if (sender.getId() == R.id.image_select_right) {
        	degrees = 90;
        } else if(sender.getId() == R.id.image_select_remove){
        	clearImage();
        	return;
        } else {
        	return;
        }

        rotateImage(degrees);
    }

	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lock the orientation unless this is the post status screen
        if (!(this instanceof PostStatusActivity)) {
			// Tablets are locked to landscape and phones to portrait.
			setRequestedOrientation(isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        imagePicker = new ImagePicker(this, this);
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (imagePicker != null){
			imagePicker.handleRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
