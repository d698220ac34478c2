/*
 * A dialog that inflates cms_info_dialog and shows a caller-supplied string in its detail text
 * view. It is sized relative to the screen and can be dismissed by back or by touching outside.
 */
package app.cms.detail;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

public class CmsInfoDialog extends Dialog {
    private final TextView detailText;

    public CmsInfoDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cms_info_dialog, null);
        this.setContentView(view);
        detailText = view.findViewById(R.id.tv_detail_info);


        // getWindow can return null; the dialog then keeps its default size.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutAttrs = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width and height are fractions of the screen, truncated to int. For example,
            // 1080×2340 px gives 864 px wide (0.8 × 1080) and 1638 px tall (0.7 × 2340).
            layoutAttrs.width = (int) (dm.widthPixels * 0.8);
            layoutAttrs.height = (int) (dm.heightPixels * 0.7);
            window.setAttributes(layoutAttrs);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setDetailText(String detailInfo) {
        detailText.setText(detailInfo);
    }

}
