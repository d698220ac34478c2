/*
 * Dialog for choosing a download thread count. It shows a download title and a scroll area capped
 * at half the screen height. addThreadInput can put a labelled number field there, and
 * addCloseButton can add a top-right close icon. Both constructors run init, so contentLayout
 * exists before either add method is called.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.task.AppPaths;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;
import com.alrivik.ui.widget.IconEditText;

public class DownloadThreadDialog extends BaseProDialog {
    private ScrollViewWithMaxHeight scrollView;
    public LinearLayout contentLayout;
    private ImageView closeButton;
    /**
     * Fallback count, used when the field is absent, unparsable or out of range.
     */
    protected int threadNum = 0;
    protected IconEditText threadInput;

    public DownloadThreadDialog(Context context) {
        super(context);
        int minThread = AppPaths.getMinThreadNum();
        int maxThread = AppPaths.getMaxThreadNum();
        // With no requested count, a positive minimum becomes the default. Failing that, a
        // negative maximum is used; any other case leaves 0, so min 0 and max 8 give 0.
        if (minThread > 0) {
            threadNum = minThread;
        } else if (maxThread < 0) {
            threadNum = maxThread;
        }
        init();
    }

    public DownloadThreadDialog(Context context, int threadNum) {
        super(context);
        int minThread = AppPaths.getMinThreadNum();
        int maxThread = AppPaths.getMaxThreadNum();
        // Clamps the request into the AppPaths range: with min 1 and max 8, a request of 12
        // becomes 8 and 0 becomes 1.
        if (threadNum < minThread) {
            this.threadNum = minThread;
        } else if (threadNum > maxThread) {
            this.threadNum = maxThread;
        } else {
            this.threadNum = threadNum;
        }
        init();
    }

    private void init() {
        ProDialog4 row = addNewRow();
        row.addTitle(ResourceUtil.getString(R.string.download));
        // The night or normal layout is picked once, at construction.
        int layoutId = ResourceUtil.isNightMode() ? R.layout.base_dialog_night : R.layout.base_dialog_normal;
        final View containerView = getLayoutInflater().inflate(layoutId, null);
        contentLayout = containerView.findViewById(R.id.base_ll);
        scrollView = containerView.findViewById(R.id.base_sv);
        // Taller content scrolls; a 2400px screen caps the area at 1200px.
        scrollView.setMaxHeight(ScreenMetrics.INSTANCE.getScreenHeight() / 2);
        scrollView.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY);
        row = addNewRow();
        row.addView(containerView);
    }

    /**
     * Reads the field when it exists, with threadNum as the parse default, then rejects any value
     * outside the current range. With range 1-8 and threadNum 3, the text "6" gives 6 and "20"
     * gives 3.
     */
    public int getSelectedThreadNum() {
        int num = this.threadNum;
        if (this.threadInput != null) {
            String text = this.threadInput.getText().toString();
            num = StringUtils2.parseIntOrDefault(text, this.threadNum);
        }
        int minThreadNum = AppPaths.getMinThreadNum();
        int maxThreadNum = AppPaths.getMaxThreadNum();
        if (num < minThreadNum || num > maxThreadNum) {
            num =  this.threadNum;
        }
        return num;
    }

    public void onThemeChanged() {
        if (this.threadInput != null) {
            this.threadInput.setIconName("download_edittext.svg");
        }
    }

    public void addCloseButton() {
        // The null check means repeated calls add at most one close icon, placed at the top-right
        // of mRootParentContainer with 12dp margins.
        if (closeButton == null) {
            closeButton = new ImageView(mContext);
            closeButton.setImageDrawable(ResourceUtil.getDrawable("download_dialog_close.png"));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.rightMargin = params.topMargin = DimenUtil.dpToPx(12.0f);
            mRootParentContainer.addView(closeButton, params);
            closeButton.setOnClickListener(new DownloadDialogCloseListener(this));
        }
    }

    protected void addThreadInput() {
        int min = AppPaths.getMinThreadNum();
        int max = AppPaths.getMaxThreadNum();
        // The label and field are added only when both bounds are positive and min is not above
        // max. Otherwise threadInput stays null and getSelectedThreadNum returns threadNum.
        if (min > 0 && max > 0 && min <= max) {
            // Min and max go into the range hint, so bounds 1 and 8 show as 1-8 after the label
            // text.
            String threadString = String.format("\uFF08%s-%s可选\uFF09", min, max);
            String text = ResourceUtil.getString(R.string.download_setting_thread_num) + threadString;
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.f));
            textView.setText(text);
            textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParam.topMargin = (int) ResourceUtil.getDimen(R.dimen.common_dialog_margin_top);
            contentLayout.addView(textView, textViewParam);

            this.threadInput = new IconEditText(getContext());
            this.threadInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.threadInput.setHint(ResourceUtil.getString(R.string.download_setting_thread_num));
            // The field starts at threadNum, so leaving it untouched yields threadNum back.
            this.threadInput.setText(String.valueOf(this.threadNum));
            LinearLayout.LayoutParams textInputParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0f));
            textInputParam.topMargin = DimenUtil.dpToPx(6.0f);
            contentLayout.addView(this.threadInput, textInputParam);
            this.threadInput.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }
}
