package com.alrivik.feature.study.edit.result.test.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.paper.split.JpegSplitContinuePresenter;
import app.paper.split.SplitAllPagesAction;
import app.paper.split.SplitDeleteReplaceAction;
import app.paper.split.SplitUndoAction;
import app.paper.split.SplitUndoPresenter;
import app.study.batch.BatchFilterProcessor;
import app.study.batch.CloseAutoCropAction;
import app.study.batch.ExportActionBaseAlt;
import app.study.batch.ExportFilterEditTask;
import app.study.batch.FilterCleanupExportTask;
import app.study.batch.MultiSelectWatermarkAction;
import app.study.batch.ReopenAutoCropTask;
import brarivo.ExpectCloneTest;
import brarivo.PageInfoCloneTest;

/**
 * The paper-edit test window (developer tool, opened by CyleRioTestWindowController): the import
 * directory whose files the edit cases import, one button per test case (each run through a
 * PaperTestPresenter on the shared view model), the running case's progress and the run log.
 */
@SuppressLint("ViewConstructor")
public class CyleRioTestWindow extends AbsWindow implements LifecycleOwner {

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final EditText mImportDirView;
    private final TextView mProgressView;
    private final LinearLayout mCaseList;
    private final TextView mLogView;
    private final List<CaseProcessor> mCases = new ArrayList<>();

    public CyleRioTestWindow(Context context) {
        super(context);
        setEnableSwipeGesture(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        mImportDirView = new EditText(context);
        mImportDirView.setSingleLine();
        mImportDirView.setHint("import dir");
        content.addView(mImportDirView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressView = new TextView(context);
        content.addView(mProgressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCaseList = new LinearLayout(context);
        mCaseList.setOrientation(LinearLayout.VERTICAL);
        content.addView(mCaseList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLogView = new TextView(context);
        mLogView.setTextIsSelectable(true);
        content.addView(mLogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getLayerContainer().addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /**
     * Shows the view model's state and adds a button per case. The import directory defaults to
     * the app's "paper_test" files directory; the files found in it are what the edit cases import.
     */
    public void bindViewModel(PaperTestViewModel viewModel) {
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        mImportDirView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String dir = s.toString();
                viewModel.getImportDir().setValue(dir);
                File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles(File::isFile);
                viewModel.getExportedFiles().setValue(files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files)));
            }
        });
        File defaultDir = getContext().getExternalFilesDir("paper_test");
        mImportDirView.setText(defaultDir != null ? defaultDir.getAbsolutePath() : "");
        viewModel.getProgressText().observe(this, text -> {
            mProgressView.setText(text);
            mLogView.setText(viewModel.getLog());
        });
        viewModel.getLoadingState().observe(this, loading -> mLogView.setText(viewModel.getLog()));
        mCases.addAll(Arrays.asList(new ExpectCloneTest(), new PageInfoCloneTest(), new MultiSelectWatermarkAction(),
                new BatchFilterProcessor(), new CloseAutoCropAction(), new ExportActionBaseAlt(), new ExportFilterEditTask(),
                new FilterCleanupExportTask(), new ReopenAutoCropTask(), new SplitAllPagesAction(), new SplitUndoAction(),
                new SplitUndoPresenter(), new SplitDeleteReplaceAction(), new JpegSplitContinuePresenter()));
        for (CaseProcessor testCase : mCases) {
            PaperTestPresenter presenter = new PaperTestPresenter(testCase, viewModel);
            Button button = new Button(getContext());
            button.setAllCaps(false);
            button.setText(testCase.getInfo().toString());
            button.setOnClickListener(v -> presenter.startExport());
            // 1 success, -1 failure
            presenter.getResultStatus().observe(this, status -> {
                button.setTextColor(status != null && status == 1 ? Color.GREEN : Color.RED);
                mLogView.setText(viewModel.getLog());
            });
            mCaseList.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        if (state != STATE_AFTER_POP_OUT) {
            return;
        }
        mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        for (CaseProcessor testCase : mCases) {
            testCase.release();
        }
        mCases.clear();
    }
}
