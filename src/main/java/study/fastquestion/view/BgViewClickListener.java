/*
 * Click listener that reads the static FastQuestionResultBgView.defaultValue each time a view is
 * clicked.
 */
package study.fastquestion.view;

import android.view.View;

import com.alrivik.feature.study.result.study.singlequestion.fastquestion.bgview.FastQuestionResultBgView;

public final class BgViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int defaultValue = FastQuestionResultBgView.defaultValue;
    }
}
