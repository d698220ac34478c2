/*
 * Provides a gradient drawable whose corners are rounded to a radius read from a dimension
 * resource at construction.
 */
package app.cloudsync.ui;

import android.graphics.drawable.GradientDrawable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class CloudSyncLoginShapeDrawable extends GradientDrawable {
    public CloudSyncLoginShapeDrawable() {
        setCornerRadius((int) ResourceUtil.getDimension(R.dimen.clound_sync_login_shape_radius));
    }
}
