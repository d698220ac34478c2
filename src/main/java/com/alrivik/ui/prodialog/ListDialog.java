package com.alrivik.ui.prodialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * Dialog offering a list of texts of which the user picks one; the current choice is marked. Picking an item
 * tells the listeners its index and closes the dialog.
 */
public class ListDialog extends ProDialog {

    /** Told the index of the picked item. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /** Told the index of the picked item. */
    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    /** Told the index of the picked item. */
    public interface SelectListener {
        void onSelected(int index);
    }

    /** Told the index of the picked swipe-gesture option. */
    public interface SelectionListener {
        void onSwipeGestureChanged(int index);
    }

    /** Told the index of the clicked item. */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /** Told which button was clicked. */
    public interface OnButtonClickListener {
        void onButtonClick(int which);
    }

    private final ListView listView;
    private OnItemClickListener itemClickListener;
    private SelectListener selectListener;

    /**
     * @param cancelable whether a back press or a touch outside closes the dialog
     */
    public ListDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPicked(position);
            }
        });
        addNewRow().addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the texts, with the item at selectedIndex marked as the current choice (none when out of range).
     */
    public void setItems(List<? extends CharSequence> items, int selectedIndex) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_single_choice);
        if (items != null) {
            adapter.addAll(items);
        }
        listView.setAdapter(adapter);
        if (selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
            listView.setItemChecked(selectedIndex, true);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(SelectListener listener) {
        selectListener = listener;
    }

    private void onPicked(int index) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(index);
        }
        if (selectListener != null) {
            selectListener.onSelected(index);
        }
        dismiss();
    }
}
