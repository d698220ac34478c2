/*
 * Click listener that forwards every click to the homework bottom bar as the event
 * "QuestionCorrectToHistory" with a null second argument. The clicked view is not used.
 */
package app.study.correct;

import android.view.View;

import com.alrivik.feature.study.result.study.correct.homework.bottombar.HomeworkCorrectBottomBar;

public final class HistoryClickListener implements View.OnClickListener {
    public final HomeworkCorrectBottomBar bottomBar;

    public HistoryClickListener(HomeworkCorrectBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public final void onClick(View view) {
        int i = HomeworkCorrectBottomBar.ZERO;
        bottomBar.dispatchEvent(
                "QuestionCorrectToHistory", null
        );

    }
}
