package com.alrivik.feature.downloadpage.filemanager;

import android.content.Context;
import android.widget.FrameLayout;

import app.filemanager.entry.FileEntryPresenter;
import app.filemanager.entry.FileEntryView;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.widget.PausableWindow;

import presenter.BasePresenter;

/**
 * The file manager tab of the download page: hosts the Flutter file manager page once the presenter
 * has had it built, and forwards lifecycle calls and back presses to it.
 */
public class FileManagerView extends FrameLayout implements FileEntryView, PausableWindow, PageIdentity {
    private NewFlutterViewWrapper flutterView;
    private FileEntryPresenter presenter;

    public FileManagerView(Context context) {
        super(context);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        this.presenter = (FileEntryPresenter) basePresenter;
    }

    /** Shows the page: this view and the Flutter page it holds. */
    @Override
    public void showEntryView() {
        setVisibility(VISIBLE);
        if (flutterView != null) {
            flutterView.setVisibility(VISIBLE);
        }
    }

    /** Takes the built Flutter page in (replacing one held before) and creates it. */
    @Override
    public void onFlutterViewCreated(NewFlutterViewWrapper newFlutterView) {
        if (newFlutterView == null || newFlutterView == this.flutterView) {
            return;
        }
        if (this.flutterView != null) {
            removeView(this.flutterView);
            this.flutterView.onDestroy();
        }
        this.flutterView = newFlutterView;
        addView(newFlutterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        newFlutterView.onCreate();
    }

    @Override
    public boolean isEntryVisible() {
        return flutterView != null && isShown() && flutterView.getVisibility() == VISIBLE;
    }

    /** The Flutter page handles back itself; without one nothing is consumed. */
    @Override
    public boolean onBackPressed() {
        if (flutterView != null) {
            flutterView.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        if (flutterView != null) {
            flutterView.onCreate();
        }
    }

    @Override
    public void onStart() {
        if (flutterView != null) {
            flutterView.onStart();
        }
    }

    @Override
    public void onResume() {
        if (flutterView != null) {
            flutterView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (flutterView != null) {
            flutterView.onPause();
        }
    }

    @Override
    public void onStop() {
        if (flutterView != null) {
            flutterView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (flutterView != null) {
            flutterView.onDestroy();
            flutterView = null;
        }
    }

    @Override
    public String getPageName() {
        return "page_documents_index";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("documents_index");
    }
}
