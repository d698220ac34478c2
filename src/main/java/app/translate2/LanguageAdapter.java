/*
 * ArrayAdapter for LanguageItem rows. For every position it builds a new centered 14sp TextView
 * showing the item's label, instead of reusing convertView or inflating the resource passed to the
 * constructor.
 */
package app.translate2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.sysinfo.DimenUtil;

public class LanguageAdapter extends ArrayAdapter<LanguageItem> {

    public LanguageAdapter(@NonNull Context context, int resource, @NonNull List<LanguageItem> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LanguageItem item = getItem(position);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        // Only position 0 also gets 16dp of top padding, so the list opens with the same 16dp gap
        // that separates every row. The other rows pad only the bottom.
        if (position == 0) {
            textView.setPadding(0, DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(16));
        } else {
            textView.setPadding(0, 0, 0, DimenUtil.dpToPx(16));
        }
        textView.setText(item.getLabel());
        return textView;
    }
}
