package com.uc.compass.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.compass.page.ICompassPage;

/**
 * Shows a compass app full screen: a {@link CompassContainer} for the "url" it is started with, whose
 * current page is the content view. The container follows the activity's lifecycle, and the back key
 * goes to the page first.
 */
public class CompassAppActivity extends Activity {

    private CompassContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent() == null ? null : getIntent().getStringExtra("url");
        container = new CompassContainer(this, url);
        container.onCreate();
        ICompassPage page = container.currentPage();
        View view = page == null ? null : page.getView();
        setContentView(view != null ? view : new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        container.onResume();
    }

    @Override
    protected void onPause() {
        container.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        container.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ICompassPage page = container.currentPage();
        if (page != null && page.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
