package app.planet;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.seltarel.data.BaseResponse;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.note.NoteItem;
import com.seltarel.data.note.VoteOption;
import com.seltarel.data.note.VoteResponse;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.data.planet.PlanetTag;
import com.seltarel.http.NetworkClient;
import com.seltarel.stat.PlanetDetailStat;
import com.seltarel.view.AdvView;
import com.seltarel.view.NoteItemView;
import com.seltarel.view.vote.VoteCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.planet.api.PlanetApi;
import planet.PlanetNavigator;

/**
 * Note feed of one planet-detail tab: note cards, advert cards (items with an adv id) and vote
 * cards (type 4). Clicks open the note (or the advert's h5 page) and are reported with the page's
 * route data, detail data and channel; each note is exposed once, when the list comes to rest.
 */
public class NoteFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int VIEW_TYPE_NOTE = 0;
    static final int VIEW_TYPE_ADV = 1;
    static final int VIEW_TYPE_VOTE = 2;

    /** NoteItem.type of a vote note. */
    static final int NOTE_TYPE_VOTE = 4;

    private final Context context;
    private final List<NoteItem> notes = new ArrayList<>();
    private final Set<String> exposedIds = new HashSet<>();

    private PlanetRouteData planetRouteData;
    private PlanetDetailData planetDetailData;
    private String channelId;
    private PlanetTag planetTag;
    private int layoutType;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleNotes();
            }
        }
    };

    public NoteFeedAdapter(Context context) {
        this.context = context;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setPlanetTag(PlanetTag planetTag) {
        this.planetTag = planetTag;
        if (planetTag != null) {
            this.layoutType = planetTag.getLayoutType();
        }
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    /** Replaces the whole list; the new notes may be exposed again. */
    public void setNotes(PlanetRouteData planetRouteData, PlanetDetailData planetDetailData, List<NoteItem> items, String channelId) {
        this.planetRouteData = planetRouteData;
        this.planetDetailData = planetDetailData;
        this.channelId = channelId;
        notes.clear();
        exposedIds.clear();
        if (items != null) {
            notes.addAll(items);
        }
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.post(this::reportVisibleNotes);
        }
    }

    public void appendNotes(List<NoteItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = notes.size();
        notes.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<NoteItem> getNotes() {
        return notes;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        NoteItem item = notes.get(position);
        if (item.getType() == NOTE_TYPE_VOTE) {
            return VIEW_TYPE_VOTE;
        }
        if (!TextUtils.isEmpty(item.getAdvId())) {
            return VIEW_TYPE_ADV;
        }
        return VIEW_TYPE_NOTE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_VOTE) {
            view = new VoteCard(context, layoutType);
        } else if (viewType == VIEW_TYPE_ADV) {
            view = new AdvView(context);
        } else {
            view = new NoteItemView(context);
        }
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new NoteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NoteItem item = notes.get(position);
        View view = holder.itemView;
        if (view instanceof VoteCard) {
            VoteCard card = (VoteCard) view;
            card.bindNote(item);
            card.setOnVoteClickListener(new VoteCardListener(this, holder, item));
        } else if (view instanceof AdvView) {
            ((AdvView) view).bind(item);
            view.setOnClickListener(v -> {
                PlanetDetailStat.reportNoteClick(planetRouteData, planetDetailData, channelId, item, getTagName());
                if (!TextUtils.isEmpty(item.getH5Url())) {
                    PlanetNavigator.getInstance().openUrl(item.getH5Url());
                }
            });
        } else if (view instanceof NoteItemView) {
            NoteItemView noteView = (NoteItemView) view;
            noteView.bind(item);
            noteView.setOnClickListener(v -> {
                PlanetDetailStat.reportNoteContentClick(planetRouteData, planetDetailData, channelId, item, getTagName());
                PlanetNavigator.getInstance().openNoteDetail(item, channelId, getFrom(), false);
            });
            noteView.setHotClickListener(v -> {
                PlanetDetailStat.reportHotcomClick(planetRouteData, planetDetailData, channelId, item, getTagName());
                PlanetNavigator.getInstance().openNoteDetail(item, channelId, getFrom(), true);
            });
        }
    }

    private String getTagName() {
        return planetTag != null ? planetTag.getTagName() : null;
    }

    private String getFrom() {
        return planetRouteData != null ? planetRouteData.getFrom() : null;
    }

    /** Reports the expose of every note on screen that was not reported since the last setNotes. */
    private void reportVisibleNotes() {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (position == RecyclerView.NO_POSITION || position >= notes.size()) {
                continue;
            }
            NoteItem item = notes.get(position);
            String key = item.getNoteId() != null ? item.getNoteId() : item.getAdvId();
            if (key != null && exposedIds.add(key)) {
                PlanetDetailStat.reportNoteExpose(planetRouteData, planetDetailData, channelId, getTagName(), item);
            }
        }
    }

    /**
     * An option picked on a vote card: reported, sent to the server, and on success the card is
     * bound again with the counts the server returns. A vote already cast is not sent again.
     */
    public static void handleVoteClick(NoteFeedAdapter adapter, RecyclerView.ViewHolder holder, NoteItem item, VoteOption option) {
        if (adapter == null || item == null || option == null || item.getUserVoted() == 1) {
            return;
        }
        PlanetDetailStat.reportVoteCardClick(adapter.planetRouteData, adapter.planetDetailData, adapter.channelId,
                item, item.getVoteId(), adapter.getTagName());
        if (item.getVoteId() == null || option.getOptionId() == null) {
            return;
        }
        PlanetApi.vote(item.getVoteId(), option.getOptionId(), new NetworkClient.ResponseCallback<BaseResponse<VoteResponse>>() {
            @Override
            public void onSuccess(BaseResponse<VoteResponse> response) {
                VoteResponse data = response != null ? response.getData() : null;
                if (data == null) {
                    return;
                }
                item.setOptions(data.getOptions());
                item.setParticipantCount(data.getParticipantCount());
                item.setUserVoted(data.getUserVoted());
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    static class NoteHolder extends RecyclerView.ViewHolder {
        NoteHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
