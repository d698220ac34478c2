/*
 * List adapter that shows playback-speed choices as grid cells. setItems swaps the list and
 * refreshes, getView builds or reuses a cell, and each cell's colours follow the item's selected
 * flag. The bound item is stored as the cell's tag.
 */
package player.speed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.view.grid.SimpleTextGridCell;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

import java.util.List;

import util.pool2.MessageHandler;

public class SpeedAdapter extends BaseAdapter {
    public static class SpeedItem {
        public String label;
        public PlaySpeedConfig option;
        public boolean selected;
    }

    private List<SpeedItem> items;
    private MessageHandler listener;

    public void setItems(List<SpeedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(MessageHandler listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so adapter views request no positions before setItems.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SimpleTextGridCell cell;
        // Only a recycled SimpleTextGridCell is reused; any other view is dropped and a new cell
        // is built.
        if (convertView instanceof SimpleTextGridCell) {
            cell = (SimpleTextGridCell) convertView;
        } else {
            Context context = parent.getContext();
            cell = new SimpleTextGridCell(context);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Cells fill the column width at a fixed 40 dp height; the text view fills the cell
            // and is centred in bold.
            int height = DimenUtil.dpToPx(40);
            cell.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));

            TextView textView = cell.getTextView();
            FrameLayout.LayoutParams textViewLP = new FrameLayout.LayoutParams(-1, -1);
            textViewLP.gravity = Gravity.CENTER;
            textView.setLayoutParams(textViewLP);
            textView.setGravity(Gravity.CENTER);
            textView.getPaint().setFakeBoldText(true);
        }
        TextView textView = cell.getTextView();
        SpeedItem item = null;
        if (items != null) {
            item = items.get(position);
        }
        textView.setText(item.label);
        int radius = DimenUtil.dpToPx(10);
        // Background and text colours are picked from named resources by the selected flag, and a
        // new rounded drawable with a 10 dp radius is made on every bind.
        int bg = item.selected ? ResourceUtil.getColor("default_maintext_gray") :
                ResourceUtil.getColor("video_play_speed_mini_slider_bg_color");
        textView.setBackground(new RoundRectDrawable(radius, bg));
        int tc = item.selected ? ResourceUtil.getColor("default_button_gray") :
                ResourceUtil.getColor("video_play_speed_mini_slider_thumb_text_color");
        textView.setTextColor(tc);

        // The tag holds the bound item, replacing whatever a recycled cell carried.
        cell.setTag(item);
        return cell;
    }
}
