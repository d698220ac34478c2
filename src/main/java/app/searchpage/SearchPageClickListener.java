package app.searchpage;

import android.view.View;

import com.alrivik.feature.searchpage.main.view.SearchPage;

public final class SearchPageClickListener implements View.OnClickListener {

    public SearchPageClickListener() {
    }

    // Only reads the static field of SearchPage; the click has no other effect.
    @Override
    public final void onClick(View view) {
        // The value read into state is never used, so a click changes nothing.
        int state = SearchPage.DEFAULT_INDEX;
    }
}
