/*
 * Builds a dialog of three stacked rows on the base dialog: a title row with a close icon, a
 * message area inflated from a layout, and a yes/no button row, then applies the theme. The title
 * row is kept as contentRow so addTitleAction can later replace its contents with a bold title and
 * a clickable icon. Setters change the message, title and button labels after construction, and
 * setDialogType restyles the yes button for one type code.
 */
package dialog2;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.detail.AssetDetailEditWindow;
import com.alrivik.feature.selsara.detail.CloseExitDialogStatTask;
import com.alrivik.feature.selsara.detail.DetailCallbackAdapter;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.ucweb.common.util.thread.ThreadManager;
import app.sysinfo.DimenUtil;

public class TextDialog extends BaseProDialog {

    /**
     * Empty marker type; addTitleAction requires any non-null instance to be a
     * DetailCallbackAdapter, because its click handler casts to that class.
     */
    public interface ActionCallback {
    }

    private ATTextView messageText = null;

    private TextView titleText = null;
    private LinearLayout contentRow;

    public TextDialog(Context context) {
        super(context);
        addNewRow().addTitleWithCloseIcon("");
        titleText = getTitle();
        // Captured right after the first row is added, so contentRow is the title row.
        contentRow = getCurrentRow();
        View centerArea = getLayoutInflater().inflate(R.layout.common_dialog, null);
        messageText = centerArea.findViewById(R.id.bm_tv_tips);
        addNewRow().addView(centerArea);
        addNewRow().addYesNoButton();
        // Runs after messageText is found, since the override colors it.
        onThemeChange();
    }

    public void setMessageText(CharSequence text) {
        messageText.setText(text);
        // Setting text also makes the message visible.
        messageText.setVisibility(View.VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    /**
     * text1 labels the yes button and text2 the no button; a button that is missing is skipped.
     */
    public void setButtonTexts(String text1, String text2) {
        TextView yesButton = getYesButton();
        if (yesButton != null) {
            yesButton.setText(text1);
        }
        TextView noButton = getNoButton();
        if (noButton != null) {
            noButton.setText(text2);
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        messageText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

    }

    @Override
    public ProDialog4 setDialogType(int type) {
        // For this one type code the yes button gets white text (-1 is opaque white as ARGB) and
        // one fixed background for both of its color states, without calling the parent; every
        // other type goes to the parent.
        if (type == 1879048193 && getYesButton() != null) {
            getYesButton().setTextColor(-1);
            getYesButton().setBackgroundColors(-15903745, -15903745);
            return this;
        }
        return super.setDialogType(type);
    }


    public void addTitleAction(String title, int id, ActionCallback callback) {
        // Replaces the title row's contents, so the title and close icon added in the constructor
        // are removed.
        contentRow.removeAllViews();
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(mContext);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0F));
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(DimenUtil.dpToPx(30.0F), 0, 0, 0);
        addThemeChangeableWidget(textView, "default_maintext_gray");
        // Width 0 with weight 1 lets the title take all the space left of the icon.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        contentRow.addView(textView, params);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(id);
        ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
        ((LinearLayout.LayoutParams) params2).rightMargin = DimenUtil.dpToPx(24.0F);

        // The row gets 30 dp top padding; the icon beside the title is 24 by 24 dp with a 24 dp
        // right margin.
        contentRow.setPadding(0, DimenUtil.dpToPx(30.0F), 0, 0);
        contentRow.addView(iconView, params2);
        // With a null callback the icon is shown but does nothing when tapped.
        if (callback != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailCallbackAdapter detailCallbackAdapter = (DetailCallbackAdapter) callback;
                    detailCallbackAdapter.getClass();
                    int windowFlag = AssetDetailEditWindow.sWindowFlag;
                    // Dismisses the adapter's delegate, then posts a CloseExitDialogStatTask to
                    // thread 2.
                    detailCallbackAdapter.delegate.dismiss();
                    ThreadManager.post(2, new CloseExitDialogStatTask());
                }
            });
        }
    }

    public void setMessageMaxLines(int line) {
        messageText.setMaxLines(line);
    }

}
