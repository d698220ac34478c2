/*
 * Shows a dialog with a title row (or a blank 30dp placeholder when the title is empty), a
 * scrollable list of check boxes and a yes/no button row. Checked positions live in the shared
 * selectedItems list: row click listeners add or remove indexes, and getView reads the list back
 * to set each box. handleCommand turns that list into a SparseBooleanArray with one entry per item
 * for the second slot, or reports null for the third slot, and dismisses the dialog; one command
 * id also reports null and dismisses. A per-item state array decides which rows can be toggled,
 * and maxSelectCount caps the list area's height.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bririlin.browser.R;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.CheckBox;
import com.alrivik.ui.widget.ListViewEx;
import app.sysinfo.DimenUtil;
import app.util7.ViewUtils;

import java.util.List;

/**
 * 带有多选框的对话框
 */
public class MultiSelectionBoxDialog extends BaseProDialog {

    /**
     * 使用选中的项
     */
    private List<Integer> selectedItems;
    // 点击按钮时回调选中结果
    private ValueCallback<SparseBooleanArray> callback;
    /**
     * 选择项
     */
    private String[] items;

    /**
     * 列表区域的最大高度，大于 0 时生效，超出部分可滚动
     */
    private int maxSelectCount = 0;

    /**
     * selectedItems is kept by reference and changed in place as boxes are toggled, so it must be
     * non-null and allow add and remove, and the caller's list holds the choices. baseStates may
     * be null, in which case every row can be toggled.
     */
    public MultiSelectionBoxDialog(Context context,
                                   String title, String[] items, int[] baseStates, List<Integer> selectedItems,
                                   ValueCallback<SparseBooleanArray> callback) {
        super(context);
        // 标题
        if (TextUtils.isEmpty(title)) {
            // 空标题时放一个占位的 View
            View dialogTopWidget = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f));
            params.gravity = Gravity.CENTER;

            addNewRow().addView(dialogTopWidget, params);
        } else {
            addNewRow().addTitle(title);
        }
        getTitle();
        // 必要内容
        this.items = items;
        this.selectedItems = selectedItems;
        this.callback = callback;
        setCancelable(false);

        // 滚动区域
        ListViewEx listView = new ListViewEx(mContext);
        // The adapter holds the states array; which rows are checked always comes from the
        // dialog's selectedItems.
        ListAdapter selectionAdapter = new SelectionAdapter(items, baseStates);
        listView.setAdapter(selectionAdapter);
        // A transparent cache hint and no dividers let rows draw over the dialog background
        // without separators.
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);

        // Wrapping the list lets the wrapper's onMeasure size it to its content and apply the
        // maxSelectCount cap.
        ListViewWithBottomBarLayout layout = new ListViewWithBottomBarLayout(mContext, listView);
        int margin = (int) (mContext.getResources().getDimension(R.dimen.dialog_radio_btn_content_margin));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, 0, margin, 0);
        addNewRow(Gravity.CENTER, lp).addView(layout);
        //底部按钮区域
        addNewRow().addYesNoButton(
                AbsProDialog.YES_TEXT, AbsProDialog.NO_TEXT,
                // 确定按钮的布局参数
                getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog(),
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top_for_web),
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web)),
                // 取消按钮的布局参数
                getButtonLayoutParams(getButtonMarginWithDialog(), 0,
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_top_for_web),
                        (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom_for_web))
        );
        //响应按钮点击
        setOnClickListener(new SelectionClickAdapter(this, callback));
        //收到该命令时以 null 回调并关闭对话框
        setOnCmdListener((dialog, controlId, commandId, messageObj) -> {
            // This command id reports null like the cancel path, then dismisses.
            if (commandId == 9508093) {
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds each position to a check box row. The index travels in the box's tag, so the one click
     * listener set when a row is created stays correct after the row is recycled for another
     * position.
     */
    class SelectionAdapter extends BaseAdapter {
        private String[] items;
        private int[] states;

        public SelectionAdapter(String[] item, int[] state) {
            this.items = item;
            this.states = state;
        }

        @Override
        public int getCount() {
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions fall back to the first item; with three items, position 5
            // returns items[0]. Null comes back only when items is null or empty.
            if (items != null) {
                if (position >= 0 && position < items.length) {
                    return items[position];
                } else if (items.length > 0) {
                    return items[0];
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                View v = null;
                // Only rows created here are reused; any other convertView is replaced by a new
                // row with its own click listener.
                if (convertView instanceof SelectionLine) {
                    v = convertView;
                } else {
                    CharSequence content = (CharSequence) getItem(position);
                    CheckBox checkbox = createCheckBoxLH(content, ViewUtils.nextId());
                    v = new SelectionLine(mContext, checkbox);
                    checkbox.setOnClickListener(v1 -> {
                        try {
                            Object obj = v1.getTag();
                            boolean canChange = true;
                            if (obj instanceof Integer) {
                                int index = (Integer) obj;
                                // Only a state of 2 allows toggling. Indexes past the end of
                                // states, or a null states array, stay toggleable, which matches
                                // how getView enables the boxes.
                                if (states != null && index >= 0 && index < states.length) {
                                    canChange = (states[index] == 2);
                                }

                                if (canChange) {
                                    int index_ = (Integer) obj;
                                    if (isSelected(index_)) {
                                        removeSelected(MultiSelectionBoxDialog.this, index_);
                                    } else {
                                        addSelected(MultiSelectionBoxDialog.this, index_);
                                    }
                                    // Rebinding every row re-reads selectedItems, so each box's
                                    // check mark is set from the list.
                                    notifyDataSetChanged();
                                }
                            }
                        } catch (Throwable e) {
                            ExceptionReporter.report(e);
                        }
                    });
                }
                SelectionLine r = (SelectionLine) v;
                r.setCheckBoxText((CharSequence) getItem(position));
                if (states != null && position >= 0 && position < states.length) {
                    r.setCheckBoxEnabled(states[position] == 2);
                } else {
                    r.setCheckBoxEnabled(true);
                }
                // The tag must be refreshed on every bind because a recycled row keeps the
                // listener created for its first position.
                r.setCheckBoxTag(position);

                if (isSelected(position)) {
                    r.setCheckBoxChecked(true);
                } else {
                    r.setCheckBoxChecked(false);
                }

                return v;
            } catch (Throwable e) {
                ExceptionReporter.report(e);
            }
            // On any failure the recycled view is returned as it was, still showing whatever it
            // was last bound to.
            return convertView;
        }
    }

    /**
     * A vertical wrapper around one check box; each setter does nothing when the box is null.
     */
    class SelectionLine extends LinearLayout {
        private CheckBox checkBox;

        public SelectionLine(Context context, CheckBox r) {
            super(context);
            setOrientation(VERTICAL);
            this.checkBox = r;

            if (r != null) {
                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                this.addView(checkBox, lp);
            }
        }

        public void setCheckBoxChecked(boolean checked) {
            if (checkBox != null) {
                checkBox.setChecked(checked);
            }
        }

        public void setCheckBoxEnabled(boolean enabled) {
            if (checkBox != null) {
                checkBox.setEnabled(enabled);
            }
        }

        public void setCheckBoxTag(Object tag) {
            if (checkBox != null) {
                checkBox.setTag(tag);
            }
        }

        public void setCheckBoxText(CharSequence text) {
            if (checkBox != null) {
                checkBox.setText(text);
            }
        }
    }

    public boolean isSelected(int index) {
        // contains boxes the int, so this matches by value.
        return selectedItems.contains(index);
    }

    /**
     * The click listener calls this only after isSelected returns false, so clicks never add
     * duplicates.
     */
    static void addSelected(MultiSelectionBoxDialog multiSelectionBoxDialog, Integer index) {
        multiSelectionBoxDialog.selectedItems.add(index);
    }

    static int getMaxSelectCount(MultiSelectionBoxDialog multiSelectionBoxDialog) {
        return multiSelectionBoxDialog.maxSelectCount;
    }

    /**
     * Taking Integer makes this List.remove(Object), which removes the value rather than the entry
     * at that position; with [1, 4], removing 4 leaves [1], whereas remove(int) would have thrown.
     */
    static void removeSelected(MultiSelectionBoxDialog multiSelectionBoxDialog, Integer index) {
        multiSelectionBoxDialog.selectedItems.remove(index);
    }

    /**
     * For secondSlotId it builds one entry per item and sends it to the passed callback; with
     * three items and [2] selected, that is {0: false, 1: false, 2: true}. For thirdSlotId it
     * sends null to the dialog's own callback. Both dismiss the dialog, other ids do nothing, and
     * it always returns false.
     */
    public static boolean handleCommand(MultiSelectionBoxDialog __this, ValueCallback callback, ProDialog4 dialog, int controlId, Object messageObj) {
        if (controlId == ProDialog4.secondSlotId) {
            SparseBooleanArray checked = new SparseBooleanArray();
            if (__this.items != null) {
                for (int i = 0; i < __this.items.length; i++) {
                    checked.put(i, __this.isSelected(i));
                }
            }
            if (callback != null) {
                callback.onReceiveValue(checked);
            }
            dialog.dismiss();
        } else if (controlId == ProDialog4.thirdSlotId) {
            if (__this.callback != null) {
                __this.callback.onReceiveValue(null);
            }
            dialog.dismiss();
        }
        return false;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        // The value is used as a pixel cap on the list area's height in onMeasure, and 0 or less
        // turns the cap off. It takes effect at the next measure pass, since nothing here requests
        // a layout.
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * 承载列表的布局，可限制列表的最大高度
     */
    public class ListViewWithBottomBarLayout extends ViewGroup {
        private ListView listView;

        public ListViewWithBottomBarLayout(Context context, ListView listView) {
            super(context);
            if (listView != null) {
                this.listView = listView;
                addView(listView);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Skipped when the given height is zero or negative, as after a failed measure that
            // reported 0.
            if (listView != null && t < b) {
                listView.layout(l, t, r, b);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (listView == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // Other modes, such as UNSPECIFIED, fall through to the default ViewGroup measuring.
            if ((widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY)
                    && (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY)) {
                // 仅在宽高模式均为 AT_MOST 或 EXACTLY 时自行测量
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // 测量失败时高度为 0
                int resultHeight = 0;
                try {
                    // 内部List可以有多大就多大，超出部分可以滚动
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    // AT_MOST lets the list report its content height up to the space offered.
                    // With 800px offered, a list wanting 1200px is measured again at exactly 800
                    // and scrolls, while a list wanting 300px keeps 300.
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                    listView.measure(childWidthSpec, childHeightSpec);
                    int measuredHeight = listView.getMeasuredHeight();

                    if (measuredHeight > height) {
                        // List太大，需要滚动显示了
                        childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                        listView.measure(childWidthSpec, childHeightSpec);
                    } else {
                        height = measuredHeight;
                    }
                    resultHeight = height;

                    // 以上步骤确认了内容控件的真实高度
                    if (getMaxSelectCount(MultiSelectionBoxDialog.this) > 0
                            && height > getMaxSelectCount(MultiSelectionBoxDialog.this)) {
                        resultHeight = getMaxSelectCount(MultiSelectionBoxDialog.this);
                    }
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
                // The width is always the full offered width.
                setMeasuredDimension(width, resultHeight);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Nothing extra happens here; the base dialog handles the theme change.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
    }
}
