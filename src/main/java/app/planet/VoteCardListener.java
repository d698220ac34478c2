package app.planet;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.data.note.NoteItem;
import com.seltarel.view.vote.VoteCard;

/**
 * Vote listener of one bound vote card: remembers the adapter, the holder and the note, so a picked
 * option reaches NoteFeedAdapter.handleVoteClick for the right row.
 */
public class VoteCardListener implements VoteCard.OnVoteClickListener {
    private final NoteFeedAdapter adapter;
    private final RecyclerView.ViewHolder holder;
    private final NoteItem item;

    public VoteCardListener(NoteFeedAdapter adapter, RecyclerView.ViewHolder holder, NoteItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    public NoteFeedAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView.ViewHolder getHolder() {
        return holder;
    }

    public NoteItem getItem() {
        return item;
    }
}
