/*
 * Full-screen translucent dialog that shows an image viewer filling a FrameLayout. The window, its
 * attributes and the content view are sized to the screen's pixel dimensions. Tapping the viewer
 * dismisses the dialog. showPhotos hands the viewer a list of photo strings and the index to start
 * from; it must be called after construction, because the viewer is created there.
 */
package photoviewer;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import app.context2.ScreenInfo;

import com.bririlin.browser.R;
import com.alrivik.feature.study.quanovel.view.ImageViewer;
import com.alrivik.ui.prodialog.ProDialog;

import java.util.List;

public class PhotoViewerDialog extends ProDialog {

    private final FrameLayout container;
    private final ImageViewer viewer;

    public PhotoViewerDialog(Context context) {
        super(context, R.style.dialog_theme_translucent_fullscreen);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_fade);
        // Sets how much the content behind the dialog is darkened, on a scale from 0 (none) to 1
        // (fully dark).
        window.getAttributes().dimAmount = 0.65F;
        window.getAttributes().width = ScreenInfo.displayMetrics.widthPixels;
        window.getAttributes().height = ScreenInfo.displayMetrics.heightPixels;
        container = new FrameLayout(this.getContext());
        this.setContentView(container,
                new ViewGroup.LayoutParams(ScreenInfo.displayMetrics.widthPixels, ScreenInfo.displayMetrics.heightPixels));
        // Lets the back key and Dialog's cancel handling close the dialog.
        this.setCancelable(true);

        viewer = new ImageViewer(context);
        // -1 is MATCH_PARENT, so the viewer fills the container in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        viewer.setOnClickListener(new DismissOnClickListener(PhotoViewerDialog.this));
        container.addView(viewer, params);
    }

    public void showPhotos(List<String> photos, int index) {
        viewer.setImageList(photos, index);
    }

}
