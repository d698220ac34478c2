/*
 * Builds a dialog with two choice panels, long picture and paged picture, and routes taps on each
 * panel to a TransPicListener. Titles are drawn fake bold in the main gray color. Both panels
 * share one rounded gray background. The listener is read only on click, so setListener works any
 * time before the first tap.
 */
package app.download.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class TransPicDialog extends BaseProDialog {
    /**
     * Read by the click handler classes through getListener.
     */
    private TransPicListener listener;
    private LinearLayout longPicLayout;
    private LinearLayout pagePicLayout;

    public interface TransPicListener{
        void onLongPicClicked();
        void onPagePicClicked();
    }

    public void setListener(TransPicListener listener) {
        this.listener = listener;
    }

    public TransPicDialog(Context context) {
        super(context);
        // Inflated with a null parent, so the layout root's own layout params are ignored.
        View root = getLayoutInflater().inflate(R.layout.download_trans_pic_dialog_layout,null);

        com.alrivik.ui.widget.TextView textView = (com.alrivik.ui.widget.TextView) root.findViewById(R.id.tv_trans_pic_title);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        textView.getPaint().setFakeBoldText(true);

        textView = (com.alrivik.ui.widget.TextView) root.findViewById(R.id.tv_trans_pic_subtitle);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));


        textView = (com.alrivik.ui.widget.TextView) root.findViewById(R.id.tv_trans_pic_long_title);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        textView.getPaint().setFakeBoldText(true);

        ImageView imageView = (ImageView) root.findViewById(R.id.iv_trans_pic_long);
        imageView.setImageDrawable(ResourceUtil.getDrawable("download_trans_pic_long.png"));

        textView = (com.alrivik.ui.widget.TextView) root.findViewById(R.id.tv_trans_pic_long_subtitle);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));


        imageView = (ImageView) root.findViewById(R.id.iv_trans_pic_page);
        imageView.setImageDrawable(ResourceUtil.getDrawable("download_trans_pic_page.png"));

        textView = (com.alrivik.ui.widget.TextView) root.findViewById(R.id.tv_trans_pic_page_title);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        textView.getPaint().setFakeBoldText(true);

        textView = (com.alrivik.ui.widget.TextView) root.findViewById(R.id.tv_trans_pic_page_subtitle);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        longPicLayout = (LinearLayout) root.findViewById(R.id.ll_trans_pic_long);
        // Each panel gets its own handler class, which calls back through the static accessor
        // below.
        longPicLayout.setOnClickListener(new LongPicClickListener(this));
        pagePicLayout = (LinearLayout) root.findViewById(R.id.ll_trans_pic_page);
        pagePicLayout.setOnClickListener(new PagePicClickListener(this));

        addNewRow().addView(root);


        // Holds 12dp converted to pixels and is passed as the drawable's first argument, alongside
        // the gray button color.
        int buttonColor = DimenUtil.dpToPx(12F);
        int shapeColor = ResourceUtil.getColor("default_button_gray");
        RoundRectDrawable buttonShape = new RoundRectDrawable(buttonColor, shapeColor);
        // One drawable object backs both panels, so any state change on it shows on both.
        longPicLayout.setBackground(buttonShape);
        pagePicLayout.setBackground(buttonShape);
    }

    /**
     * Lets the handler classes reach the private listener. Returns null until setListener is
     * called.
     */
    static TransPicListener getListener(TransPicDialog dialog) {
        return dialog.listener;
    }
}
