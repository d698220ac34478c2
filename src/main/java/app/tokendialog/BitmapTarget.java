/*
 * Glide target that sizes the token image dialog's image view to the loaded bitmap and then
 * displays the bitmap.
 */
package app.tokendialog;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class BitmapTarget extends SimpleTarget {

	final TokenImageDialog imageDialog;


	BitmapTarget(TokenImageDialog imageDialog) {
       this.imageDialog = imageDialog;
	}


	@Override
	public void onResourceReady(Object resource, Transition transition) {
		Bitmap bitmap = (Bitmap) resource;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) TokenImageDialog.getImageView(imageDialog).getLayoutParams();
			// Width and height are each capped at the dialog's max size on their own: a 300x900
			// bitmap with max 600 gets a 300x600 view. The cast needs the view's parent to be a
			// LinearLayout.
			lp.width = Math.min(w, TokenImageDialog.getMaxSize(imageDialog));
			lp.height = Math.min( h , TokenImageDialog.getMaxSize(imageDialog));
		    TokenImageDialog.getImageView(imageDialog).setLayoutParams(lp);

		TokenImageDialog.getImageView(imageDialog).setImageBitmap(bitmap);
	}
}
