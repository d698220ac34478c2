package com.alrivik.feature.multiwindow.wheel;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.multiwindow.MultiWindowModel;
import com.alrivik.feature.multiwindow.MultiWindowModelImpl;
import com.alrivik.feature.multiwindow.SnapshotHolder;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;

/**
 * One list of window cards of the multi-window page (normal or traceless). A card click asks the
 * controller to leave the page into that window (MSG_EXIT_MULTI_WINDOW_BY_CLICK, arg1 the card
 * index); a card's close button takes the window off the list. getWindowIds() gives the windows
 * closed here, which the controller destroys when the page is left. GUESS: plain rows stand in for
 * the first commit's wheel of cards.
 */
public class WheelViewPresenterImpl implements WheelViewPresenter {

    private final ViewGroup wheelView;
    private final boolean traceless;
    private final List<MultiWindowModel.WindowItem> items = new ArrayList<>();
    private final ArrayList<Integer> closedIds = new ArrayList<>();
    private MultiWindowModelImpl dataSource;
    private SnapshotHolder snapshotProvider;

    public WheelViewPresenterImpl(ViewGroup wheelView, boolean traceless) {
        this.wheelView = wheelView;
        this.traceless = traceless;
    }

    @Override
    public void setDataSource(MultiWindowModel dataSource) {
        this.dataSource = dataSource instanceof MultiWindowModelImpl ? (MultiWindowModelImpl) dataSource : null;
    }

    @Override
    public void setSnapshotProvider(SnapshotHolder snapshotProvider) {
        this.snapshotProvider = snapshotProvider;
    }

    @Override
    public void onCreate() {
        items.clear();
        closedIds.clear();
        if (dataSource != null && dataSource.getWindowItems() != null) {
            items.addAll(dataSource.getWindowItems());
        }
        bindCards();
    }

    @Override
    public void onDestroy() {
        wheelView.removeAllViews();
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int toStackIndex(int index) {
        return index >= 0 && index < items.size() ? items.get(index).getId() : -1;
    }

    @Override
    public List<Integer> getWindowIds() {
        return closedIds;
    }

    @Override
    public boolean shouldExitByClick() {
        return !items.isEmpty();
    }

    @Override
    public void clearAll() {
        for (MultiWindowModel.WindowItem item : items) {
            closedIds.add(item.getId());
        }
        items.clear();
        bindCards();
    }

    private void closeCard(int index) {
        if (index >= 0 && index < items.size()) {
            closedIds.add(items.remove(index).getId());
            bindCards();
        }
    }

    private void bindCards() {
        wheelView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            MultiWindowModel.WindowItem item = items.get(i);
            LinearLayout row = new LinearLayout(wheelView.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = DimenUtil.dpToPx(16.0f);
            row.setPadding(pad, 0, pad, 0);
            row.setMinimumHeight(DimenUtil.dpToPx(64.0f));
            row.setBackground(ResourceUtil.getRoundRectShapeDrawable(pad / 2, pad / 2, pad / 2, pad / 2,
                    traceless ? Color.LTGRAY : Color.WHITE));
            TextView title = new TextView(wheelView.getContext());
            title.setText(item.getTitle());
            title.setCompoundDrawablePadding(pad / 2);
            title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView close = new TextView(wheelView.getContext());
            close.setText("\u00d7");
            close.setPadding(pad, pad / 2, 0, pad / 2);
            close.setTextSize(20.0f);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCard(index);
                }
            });
            row.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXIT_MULTI_WINDOW_BY_CLICK, index, 0, null);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(pad, pad / 2, pad, pad / 2);
            wheelView.addView(row, params);
        }
    }
}
