package com.bririlin.publish.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

import model.EmojiItem;

/**
 * Emoji panel of the edit windows: a grid of emoji the user taps to insert. It starts with the
 * built-in emoji set; a listener set with setOnItemClickListener hears which item was tapped.
 */
public class EditEmojiContentCard extends FrameLayout {

    /** Tells which emoji was tapped, its position in the grid and the item. */
    public interface EmojiCardListener {
        void onEmojiSelected(View v, int position, EmojiItem item);
    }

    private static final int COLUMNS = 8;

    /** The built-in emoji, as text. */
    public final String[] emojis = buildEmojis();
    /** The same built-in emoji, as the edit view models read them. */
    public final String[] emojiArray = emojis;
    /** The items shown, in order; callers may add to it (e.g. a recent emoji at the front). */
    public final List<EmojiItem> items = new ArrayList<EmojiItem>() {
        @Override
        public void add(int index, EmojiItem element) {
            super.add(index, element);
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean add(EmojiItem element) {
            boolean added = super.add(element);
            adapter.notifyDataSetChanged();
            return added;
        }
    };

    private final RecyclerView grid;
    private final EmojiAdapter adapter = new EmojiAdapter();
    private EmojiCardListener listener;

    public EditEmojiContentCard(Context context) {
        super(context);
        for (String text : emojis) {
            EmojiItem item = new EmojiItem();
            item.type = 0;
            item.text = text;
            items.add(item);
        }
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(adapter);
        int pad = DimenUtil.dp(12.0F);
        grid.setPadding(pad, pad, pad, pad);
        grid.setClipToPadding(false);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(EmojiCardListener listener) {
        this.listener = listener;
    }

    /** Shows the given items in place of the current ones. */
    public void setBeanList(List<EmojiItem> list) {
        if (list == null || list == items) {
            return;
        }
        ArrayList<EmojiItem> copy = new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        adapter.notifyDataSetChanged();
    }

    /** Faces and hand gestures from the emoji blocks, U+1F600..1F64F and U+1F44D..1F450. */
    private static String[] buildEmojis() {
        ArrayList<String> list = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            list.add(new String(Character.toChars(cp)));
        }
        for (int cp = 0x1F44D; cp <= 0x1F450; cp++) {
            list.add(new String(Character.toChars(cp)));
        }
        return list.toArray(new String[0]);
    }

    private final class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(1, 24.0F);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(44.0F)));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            EmojiItem item = items.get(position);
            ((TextView) holder.itemView).setText(item.text);
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION && pos < items.size()) {
                    listener.onEmojiSelected(v, pos, items.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
