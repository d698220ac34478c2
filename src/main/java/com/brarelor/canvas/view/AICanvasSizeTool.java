/*
 * A horizontal, rounded strip of size or ratio options, backed by a RecyclerView whose list comes
 * from AICanvasToolConfigHelper for either cut mode or expand mode. selectedPosition is the one
 * shared selection: -1 means none, NO_POSITION asks the adapter to pick a default as rows are
 * bound, and any other value is an index into the adapter's list. A selection made by a tap, by
 * the default rule or by applyCanvasState is sent to the AICanvasToolItemActionListener. The
 * action is 11 in cut mode and 10 otherwise, with the chosen config under ActionKey.Arg1. Action
 * 12, received through the observer interface, re-arms the default selection.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cms.PelreTo;

import ai.editor.stat.BrareLorStats;

import app.sysinfo.DimenUtil;

import com.brarelor.canvas.AICanvasToolConfig;
import com.brarelor.canvas.AIStudioEditType;
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener;
import com.brarelor.canvas.action.listener.AICanvasToolItemActionObserver;
import com.brarelor.canvas.action.param.ActionKey;
import com.brarelor.canvas.action.param.ActionParams;
import com.brarelor.canvas.utils.AICanvasToolConfigHelper;
import com.brarelor.canvas.view.draw.state.AICanvasState;
import com.brarelor.cms.AEBottomItemData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AICanvasSizeTool extends FrameLayout implements AICanvasToolItemActionObserver {

    /**
     * Compared in default selection and in applyCanvasState. It is null until setType, and while
     * null neither path matches.
     */
    private AIStudioEditType type;
    /**
     * Fixed at construction. It picks the item list, the action code (11 versus 10) and the list's
     * gravity; stats are reported only when it is false.
     */
    private boolean mCutMode;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private FrameLayout mContainerWrapper;
    private FrameLayout mContainer;

    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * Starts at -1, so nothing is selected and no default is chosen until updateDefaultFirstSelect
     * sets NO_POSITION.
     */
    private int selectedPosition = -1;

    // Marks that the default item should be selected on the next bind
    private static final int NO_POSITION = -99;

    private String mCurrentConfigId;

    private AICanvasToolItemActionListener mListener;

    /**
     * Returns without effect for a null state, a state of another edit type, or a state without a
     * config. Otherwise it scans the list and, on the first entry the equals check accepts,
     * selects that entry, redraws every row and sends the selection action.
     */
    public void applyCanvasState(@Nullable AICanvasState state) {
        if (state == null) {
            return;
        }
        if (state.getType() != type) {
            return;
        }
        AICanvasToolConfig config = state.getConfig();
        if (config == null) {
            return;
        }
        List<AICanvasToolConfig> dataList = mAdapter.mDataList;
        for (int i = 0; i < dataList.size(); i++) {
            AICanvasToolConfig toolConfig = dataList.get(i);
            if (toolConfig == null) {
                continue;
            }
            if (toolConfig.equals(config.getToolId())) {
                selectedPosition = i;
                mAdapter.notifyDataSetChanged();
                // params is recycled as soon as OnItemAction returns.
                ActionParams params = ActionParams.obtain();
                params.put(ActionKey.Arg1, toolConfig);
                mListener.OnItemAction(mCutMode ? 11 : 10, params);
                params.recycle();
                return;
            }
        }
    }

    /**
     * Replaces the list for the current mode but leaves selectedPosition as an index, so it may
     * now point at a different entry or past the end.
     */
    public void bind(@Nullable AEBottomItemData super_AEBottomItemData) {
        mAdapter.updateItemData(super_AEBottomItemData);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public AICanvasSizeItemTool mItemView;

        ViewHolder(AICanvasSizeItemTool textView) {
            super(textView);
            mItemView = textView;
        }
    }

    /**
     * Scrolls only when the row is not completely visible. Example: rows 0 to 3 are fully shown
     * and row 4 is clipped; tapping 4 gives 4 > 3, so scrollToPosition(4). If no row is fully
     * visible, both bounds are -1, and any position from 0 up scrolls.
     */
    private void scrollToFullyVisibleItem(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Read directly by the outer class in applyCanvasState and getSelectedConfig.
         */
        private List<AICanvasToolConfig> mDataList;

        private AEBottomItemData mItemBottomData;

        public MyAdapter(List<AICanvasToolConfig> dataList) {
            mDataList = dataList;
        }

        public void setDataList(List<AICanvasToolConfig> dataList) {
            mDataList = dataList;
        }

        /**
         * Rebuilds the list through the outer mAdapter reference and the current mCutMode, then
         * refreshes every row.
         */
        public void updateItemData(@Nullable AEBottomItemData aeBottomItemData) {
            mItemBottomData = aeBottomItemData;
            mAdapter.setDataList(AICanvasToolConfigHelper.getExpandOrCutItemtList(mCutMode, mItemBottomData));
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Select the default item for the current edit type
            if (selectedPosition == NO_POSITION) {
                // Only rows that are actually bound are checked, in the order RecyclerView binds
                // them. The first match ends the search because selectedPosition is no longer
                // NO_POSITION. Example: expand type with ids free, 1_1, 4_3 binds rows 0 and 1
                // with no match, then row 2 matches. Row 2 is drawn selected because this check
                // runs before the bind call below.
                AICanvasToolConfig config = mDataList.get(position);
                if (!TextUtils.isEmpty(config.getToolId())) {
                    String recommendId = config.getToolId();
                    // The default id is "4_3" for expand and "free" for resize. Any other type has
                    // no default, so selectedPosition stays NO_POSITION.
                    if ((type == AIStudioEditType.AIStudioTypeExpand && "4_3".equals(recommendId))
                            || (type == AIStudioEditType.AIStudioTypeResize && "free".equals(recommendId))) {
                        selectedPosition = position;
                        if (mListener != null) {
                            if (position >= 0 && position < mDataList.size()) {
                                ActionParams params = ActionParams.obtain();
                                AICanvasToolConfig toolConfig = mDataList.get(selectedPosition);
                                params.put(ActionKey.Arg1, toolConfig);
                                mListener.OnItemAction(mCutMode ? 11 : 10, params);
                                params.recycle();
                                // Stats are reported only outside cut mode, the same as for a tap.
                                if (!mCutMode && toolConfig != null) {
                                    BrareLorStats.reportCanvasToolClickAiExpand(toolConfig.getToolName());
                                }
                            }
                        }
                    }
                }
            }
            if (position >= 0 && position < mDataList.size()) {
                holder.mItemView.bind(position == selectedPosition, mDataList.get(position));
            }
            // The listener is reset on every bind and reads the holder's position at click time
            // rather than the bound position, since the row may have moved since binding.
            holder.mItemView.setOnClickListener(v -> {
                int lastSelectPosition = selectedPosition;
                // RecyclerView returns -1 while the position is unknown, for example when adapter
                // changes await layout. The binding position is tried next. If that is also -1,
                // selectedPosition is left at -1, so the old selection is cleared, and a full
                // refresh is attempted.
                selectedPosition = holder.getAdapterPosition();
                if (selectedPosition == -1) {
                    selectedPosition = holder.getBindingAdapterPosition();
                    if (selectedPosition == -1) {
                        tryNotifyAdapter();
                        return;
                    }
                }
                if (selectedPosition >= 0
                        && mAdapter != null
                        && mAdapter.mDataList != null
                        && !mAdapter.mDataList.isEmpty()
                        && selectedPosition < mAdapter.mDataList.size()) {
                    // Redraws only the old and new rows. A negative old value (-1 or NO_POSITION)
                    // has no row to redraw.
                    if (lastSelectPosition >= 0) {
                        notifyItemChanged(lastSelectPosition);
                    }
                    notifyItemChanged(selectedPosition);
                    if (mListener != null) {
                        ActionParams params = ActionParams.obtain();
                        AICanvasToolConfig config = mDataList.get(selectedPosition);
                        params.put(ActionKey.Arg1, config);
                        mListener.OnItemAction(mCutMode ? 11 : 10, params);
                        params.recycle();
                    }
                    scrollToFullyVisibleItem(selectedPosition);
                    AICanvasToolConfig config = mDataList.get(selectedPosition);
                    if (!mCutMode && config != null) {
                        BrareLorStats.reportCanvasToolClickAiExpand(config.getToolName());
                    }
                }

            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a new AICanvasSizeItemTool at wrap-content size; the cell's own 64x36dp
            // box fixes its actual size.
            AICanvasSizeItemTool itemView = new AICanvasSizeItemTool(getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(itemView);
        }
    }

    /**
     * Returns null for -1, for NO_POSITION, and for an index left past the end after a list swap.
     */
    public AICanvasToolConfig getSelectedConfig() {
        if (selectedPosition >= mAdapter.mDataList.size() || selectedPosition < 0) {
            return null;
        }
        return mAdapter.mDataList.get(selectedPosition);
    }

    public void setAICanvasToolItemActionListener(AICanvasToolItemActionListener listener) {
        mListener = listener;
    }

    public AIStudioEditType getType() {
        return type;
    }

    public void setType(AIStudioEditType type) {
        this.type = type;
    }

    /**
     * The list is loaded once here from itemBottomData. A grey box with 12dp corners wraps it
     * inside 20dp side margins. The list is fully centered outside cut mode, but only vertically
     * centered, and so left-aligned, in cut mode.
     */
    public AICanvasSizeTool(Context context, boolean cutMode, AEBottomItemData itemBottomData) {
        super(context);

        mCutMode = cutMode;
        mContainerWrapper = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dp(20);
        params.rightMargin = DimenUtil.dp(20);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.addView(mContainerWrapper, params);

        mContainer = new FrameLayout(getContext());
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.setLayoutParams(params);
        mContainer.setBackgroundDrawable(ResourceUtil.getRoundedDrawable(DimenUtil.dp(12), DimenUtil.dp(12), DimenUtil.dp(12), DimenUtil.dp(12), ResourceUtil.getColor("OnPage_Bg_Grey")));
        mContainerWrapper.addView(mContainer);

        mRecyclerView = new RecyclerView(getContext());
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (mCutMode) {
            params.gravity = Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.CENTER;
        }
        params.leftMargin = DimenUtil.dp(4);
        params.rightMargin = DimenUtil.dp(4);
        mRecyclerView.setLayoutParams(params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mContainer.addView(mRecyclerView);

        mAdapter = new MyAdapter(AICanvasToolConfigHelper.getExpandOrCutItemtList(mCutMode, itemBottomData));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void tryNotifyAdapter() {
        // Runs only when the PelreTo int "aistudio_canvas_sizetool_trynotify" is 1, which is also
        // its default; any other value skips the refresh. The refresh is posted to ThreadManager
        // queue 2 rather than run inside the click handler.
        if (PelreTo.getInt("aistudio_canvas_sizetool_trynotify", 1) == 1) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean handleAction(int action, ActionParams args) {
        if (action == 12) {
            updateDefaultFirstSelect();
            return false;
        }
        return false;
    }

    /**
     * Setting NO_POSITION and refreshing makes onBindViewHolder choose the default again. For
     * example, the resize type reselects "free" and resends its action.
     */
    public void updateDefaultFirstSelect() {
        selectedPosition = NO_POSITION;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
