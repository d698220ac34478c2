package com.alrivik.ui.prodialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.sysinfo.DimenUtil;

/**
 * 带有单选项的对话框: the page's &lt;select&gt; list. Tapping an item reports that item's value and closes the
 * dialog; closing it any other way reports null. The single-choice sibling of MultiSelectionBoxDialog.
 */
public class SingleSelectionBoxDialog extends BaseProDialog {

    /** 列表区域的最大高度，大于 0 时生效，超出部分可滚动 */
    private int maxSelectCount = 0;
    private boolean answered;

    /**
     * values[i] is reported for items[i]; oldSelect is the index checked when the dialog opens (-1 for none).
     */
    public SingleSelectionBoxDialog(Context context, String title, final String[] items, final int[] values,
                                    int oldSelect, final ValueCallback<Integer> callback) {
        super(context);
        if (TextUtils.isEmpty(title)) {
            // 空标题时放一个占位的 View
            View dialogTopWidget = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f));
            params.gravity = Gravity.CENTER;
            addNewRow().addView(dialogTopWidget, params);
        } else {
            addNewRow().addTitle(title);
        }
        ListView listView = new ListView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                if (maxSelectCount > 0 && getMeasuredHeight() > maxSelectCount) {
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxSelectCount, MeasureSpec.EXACTLY));
                }
            }
        };
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice,
                items == null ? new String[0] : items));
        if (items != null && oldSelect >= 0 && oldSelect < items.length) {
            listView.setItemChecked(oldSelect, true);
            listView.setSelection(oldSelect);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                answer(callback, values != null && position < values.length ? values[position] : position);
                dismiss();
            }
        });
        addNewRow(Gravity.CENTER, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)).addView(listView);
        setOnDismissListener(dialog -> answer(callback, null));
    }

    private void answer(ValueCallback<Integer> callback, Integer value) {
        if (answered) {
            return;
        }
        answered = true;
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }
}
