/*
 * Builds a dialog with a title, one check box row per config item and a yes/no row, and returns
 * the final check states on confirm. Each ConfigItem gets a fresh view id at build time, kept in
 * its selected field. On the second-slot button the dialog finds each box by that id and passes an
 * item-to-state LinkedHashMap, in list order, to the SelectionCallback. CameraCaptureListener
 * adapts that callback so it keeps only CameraCaptureOption entries. Every box gets a
 * CheckBoxGroupListener built with the single flag, and setChecked relies on that listener.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

import app.util7.ViewUtils;

import java.util.LinkedHashMap;
import java.util.List;

class CameraCaptureDevDialog extends BaseProDialog {
    /**
     * Kept for onClick, which walks the same list to read each box back.
     */
    private final List<? extends ConfigItem> items;
    private SelectionCallback callback;

    public CameraCaptureDevDialog(Context context, String title, boolean single, List<? extends ConfigItem> configItems) {
        super(context);
        this.items = configItems;
        addNewRow().addTitle(title);
        for (ConfigItem configItem : configItems) {
            // Ids from ViewUtils.nextId tie each item to its box; because the id is written into
            // the item, an item shared by two dialogs keeps only the later dialog's id.
            int nextId = ViewUtils.nextId();
            ConfigItem.setSelected(configItem, nextId);
            CheckBox checkBox = new CheckBox(context, nextId, configItem.label, configItem.defaultChecked);
            // Each box gets its own CheckBoxGroupListener holding the single flag and the whole
            // list; it is set before the row is added, since any click notifies it through a cast
            // in setChecked.
            checkBox.setCheckBoxChange(new CheckBoxGroupListener(this, single, configItems));
            addNewRow().addView(checkBox);
        }
        addNewRow().addYesNoButton();
    }

    @Override // com.alrivik.ui.prodialog.BaseProDialog, android.view.View.OnClickListener
    public void onClick(View view) {
        // super.onClick runs first so the base dialog handles the click before this dialog does.
        super.onClick(view);
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            // Toggles with notification, so the group listener sees the new state.
            checkBox.setChecked(!checkBox.isChecked(), true);
        } else if (view.getId() == ProDialog4.secondSlotId) {
            LinkedHashMap<ConfigItem, Boolean> linkedHashMap = new LinkedHashMap<>();
            for (ConfigItem configItem : this.items) {
                // Assumes every box is still in this dialog under the id stored in its item; if
                // findViewById returned null, the isChecked call would throw here.
                linkedHashMap.put(configItem, Boolean.valueOf(((CheckBox) findViewById(ConfigItem.getSelected(configItem))).isChecked()));
            }
            // callback is not null-checked, so setCallback or setSettingsListener must be called
            // before the user confirms.
            this.callback.onConfirm(linkedHashMap);
        }
    }

    public void setCallback(SelectionCallback selectionCallback) {
        this.callback = selectionCallback;
    }

    /** The camera capture page's form of setCallback. */
    public void setSettingsListener(CameraCaptureListener listener) {
        setCallback(listener);
    }

    /**
     * label and defaultChecked feed the check box; id is the item's own key, separate from
     * selected, which holds the view id the dialog assigns.
     */
    public static class ConfigItem {
        private int selected;
        String label;
        boolean defaultChecked;
        int id;

        public ConfigItem(int itemId, String label, boolean checkedByDefault) {
            this.label = label;
            this.defaultChecked = checkedByDefault;
            this.id = itemId;
        }

        static int getSelected(ConfigItem configItem) {
            return configItem.selected;
        }

        static void setSelected(ConfigItem configItem, int i) {
            configItem.selected = i;
        }
    }

    public interface SelectionCallback {
        void onConfirm(LinkedHashMap<ConfigItem, Boolean> map);
    }

    /**
     * An option of the camera capture page; type is the option's id.
     */
    public static class CameraCaptureOption extends ConfigItem {
        public final int type;

        public CameraCaptureOption(int type, String label, boolean checked) {
            super(type, label, checked);
            this.type = type;
        }
    }

    /**
     * Confirm callback of the camera capture page: gets only the CameraCaptureOption entries, in
     * dialog order.
     */
    public interface CameraCaptureListener extends SelectionCallback {
        void saveCameraCaptureSettings(LinkedHashMap<CameraCaptureOption, Boolean> optionList);

        @Override
        default void onConfirm(LinkedHashMap<ConfigItem, Boolean> map) {
            // Entries whose key is a plain ConfigItem are dropped; the Boolean states are carried
            // over unchanged.
            LinkedHashMap<CameraCaptureOption, Boolean> options = new LinkedHashMap<>();
            for (java.util.Map.Entry<ConfigItem, Boolean> entry : map.entrySet()) {
                if (entry.getKey() instanceof CameraCaptureOption) {
                    options.put((CameraCaptureOption) entry.getKey(), entry.getValue());
                }
            }
            saveCameraCaptureSettings(options);
        }
    }

    /**
     * Has no methods; setCheckBoxChange accepts any implementation, but a notifying setChecked
     * casts the listener to CheckBoxGroupListener.
     */
    public interface CheckBoxChangeListener {
    }

    /** A check box listener that is told the new state. */
    public interface CheckChangeListener extends CheckBoxChangeListener {
        void onCheckChanged(CheckBox checkBox, boolean checked);
    }

    /**
     * A horizontal row made of a square state view and a single-line label; checked holds the
     * state, and checkView's background shows it as the on or off drawable.
     */
    static class CheckBox extends LinearLayout {
        private final View checkView;
        private boolean checked;
        private CheckBoxChangeListener listener;

        public CheckBox(Context context, int id, String labelText, boolean initiallyChecked) {
            super(context);
            this.checked = initiallyChecked;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row fills the width and wraps its
            // height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            LinearLayout linearLayout = new LinearLayout(context);
            // 0 is LinearLayout.HORIZONTAL, so the box and the label sit side by side.
            linearLayout.setOrientation(0);
            this.checkView = new View(context);
            // Width and height both use dialog_selection_box_width, which makes the box square.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) com.alrivik.ui.resource.ResourceUtil.getDimen(R.dimen.dialog_selection_box_width), (int) com.alrivik.ui.resource.ResourceUtil.getDimen(R.dimen.dialog_selection_box_width));
            layoutParams2.setMargins((int) com.alrivik.ui.resource.ResourceUtil.getDimen(R.dimen.dialog_selection_box_margin_left), 0, (int) com.alrivik.ui.resource.ResourceUtil.getDimen(R.dimen.dialog_selection_box_margin_right), 0);
            if (this.checked) {
                this.checkView.setBackground(com.alrivik.ui.resource.ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                this.checkView.setBackground(com.alrivik.ui.resource.ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
            linearLayout.addView(this.checkView, layoutParams2);
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
            // 17 is Gravity.CENTER, which centres the label within its row.
            layoutParams3.gravity = 17;
            textView.setSingleLine();
            textView.setText(labelText);
            textView.setTextColor(com.alrivik.ui.resource.ResourceUtil.getColor("dialog_content_color"));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension value is used as pixels.
            textView.setTextSize(0, (int) com.alrivik.ui.resource.ResourceUtil.getDimen(R.dimen.common_dialog_small_text_size));
            linearLayout.addView(textView, layoutParams3);
            addView(linearLayout, layoutParams);
            // The id passed in is the one the dialog stored in the item, which is how findViewById
            // in onClick finds this box.
            setId(id);
            // A click on the row toggles the box and notifies; a listener must be set first or the
            // notify step in setChecked fails.
            setOnClickListener(view -> {
                setChecked(!checked, true);
            });
        }

        /**
         * Static form of isChecked.
         */
        static boolean isBoxChecked(CheckBox checkBox) {
            return checkBox.checked;
        }

        /**
         * The drawable always follows newChecked. The listener is told only when notifyListener is true, and it must
         * then be a non-null CheckBoxGroupListener, as the cast requires.
         */
        public void setChecked(boolean newChecked, boolean notifyListener) {
            this.checked = newChecked;
            if (newChecked) {
                this.checkView.setBackground(com.alrivik.ui.resource.ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                this.checkView.setBackground(com.alrivik.ui.resource.ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
            if (notifyListener) {
                CheckBoxChangeListener checkBoxChangeListener = this.listener;
                boolean nowChecked = this.checked;
                ((CheckBoxGroupListener) checkBoxChangeListener).onCheckChanged(this, nowChecked);
            }
        }

        public boolean isChecked() {
            return checked;
        }

        public void setCheckBoxChange(CheckBoxChangeListener listener) {
            this.listener = listener;
        }
    }
}
