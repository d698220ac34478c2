/*
 * On click, builds a JSON parameter object for a note-print action and dispatches it as the
 * QuestionSearchPrint event through the background view. The index and source fields come from the
 * presenter's result data, which must be a CameraResultBuilder.RequestResultBuilder. Any
 * exception, including the checked JSONException that put can throw, escapes unchanged through
 * sneakyThrow.
 */
package study.fastquestion.view;

import android.view.View;

import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.study.framework.window.ResultWindowPresenter;
import com.alrivik.feature.study.result.study.singlequestion.fastquestion.FastQuestionPresenter;
import com.alrivik.feature.study.result.study.singlequestion.fastquestion.bgview.FastQuestionResultBgView;

import renneto.RenneToKeys;

import org.json.JSONObject;

public final class NotePrintClickListener implements View.OnClickListener {
    public NotePrintClickListener(FastQuestionPresenter presenter, FastQuestionResultBgView bgView) {
        this.presenter = presenter;
        this.bgView = bgView;
    }

    public final FastQuestionPresenter presenter;

    public final FastQuestionResultBgView bgView;

    @Override
    public final void onClick(View view) {
        try {
            int defaultValue = FastQuestionResultBgView.defaultValue;

            JSONObject params = new JSONObject();
            params.put("type", "note_print");

            // Widening to ResultWindowPresenter changes only the static type; getResultData is
            // then cast to RequestResultBuilder, so any other result data throws
            // ClassCastException.
            ResultWindowPresenter windowPresenter = presenter;
            int searchCount = ((CameraResultBuilder.RequestResultBuilder) windowPresenter.getResultData()).getRetryCount();
            // A retry count of -1 is sent as index 0; any other value, such as 2, is sent
            // unchanged.
            params.put("index", searchCount == -1 ? 0 : searchCount);
            // IS_DEEP_SOUTI_VIEW defaults to false when unset, which gives source souti_result;
            // true gives deep_souti_view.
            params.put("source", ((Boolean) ((CameraResultBuilder.RequestResultBuilder) windowPresenter.getResultData())
                            .getConfig(RenneToKeys.IS_DEEP_SOUTI_VIEW, Boolean.FALSE)).booleanValue() ? "deep_souti_view" : "souti_result");

            String eventName = "QuestionSearchPrint";
            bgView.dispatchEvent2(eventName, params);

        } catch (Throwable t) {
            // The throw keyword lets the compiler accept this branch; sneakyThrow itself never
            // returns normally.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
