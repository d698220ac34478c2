package m3u8header;

import android.view.View;

import com.alrivik.feature.m3u8tomp4.ui.M3U8VideoListAdapter;

/**
 * Click on the list's header row ("already converted videos"): handed to the page as
 * onSelectionCleared, the one list callback no item row sends.
 */
public class HeaderClickListener implements View.OnClickListener {

    private final M3U8VideoListAdapter.ItemActionListener listener;

    public HeaderClickListener(M3U8VideoListAdapter.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSelectionCleared();
        }
    }
}
