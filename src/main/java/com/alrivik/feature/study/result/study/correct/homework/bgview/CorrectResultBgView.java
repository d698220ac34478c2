package com.alrivik.feature.study.result.study.correct.homework.bgview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.result.study.framework.bgview.AbsStudyResultBgView;

import app.correct.FilterViewModel;
import homework.result.HomeworkCorrectResultPresenter;

import org.json.JSONObject;

/**
 * The homework correction result background view: the corrected homework photo (a CorrectImageLayout with the
 * question frames) in a CorrectImageScrollLayout, drawn behind the result web page. The page's events go to the image
 * layout; a new correction request (the loading flag) starts its scan effect again.
 */
@SuppressLint("ViewConstructor")
public class CorrectResultBgView extends AbsStudyResultBgView<HomeworkCorrectResultPresenter> implements CorrectBgViewMarker {
    public static final int ZERO_VALUE = 0;

    private final CorrectImageScrollLayout scrollLayout;
    private final CorrectImageLayout imageLayout;

    public CorrectResultBgView(@NonNull Context context, @NonNull HomeworkCorrectResultPresenter presenter) {
        super(context, presenter);
        setBackgroundColor(Color.BLACK);
        scrollLayout = new CorrectImageScrollLayout(context, presenter);
        imageLayout = new CorrectImageLayout(context, presenter);
        scrollLayout.addView(imageLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FilterViewModel resultData = presenter.getCorrectResultData();
        if (resultData != null) {
            resultData.getLoading().observe(presenter, new CorrectResultBgViewFirstObserver(loading -> {
                if (Boolean.TRUE.equals(loading)) {
                    imageLayout.startScanEffect();
                }
                return null;
            }));
        }
    }

    @Override
    public void onEvent(@NonNull String eventName, @Nullable JSONObject param) {
        super.onEvent(eventName, param);
        imageLayout.handleEvent(eventName, param);
    }
}
