/*
 * Listener on the bitmap translation chain that reports its outcome to the presenter through the
 * view model. When a node result arrives, it clears the guide flag used as the busy indicator. It
 * then posts the first translated region as a rect_select RegionSelection if the task's extras
 * hold trans_result, or null otherwise. The presenter's highlight observer shows the region or a
 * toast. The other callbacks do nothing.
 */
package study.translate.outline;

import androidx.annotation.Nullable;

import app.stat.visual.VisualResultStat;
import app.translation.RegionSelection;
import app.walle.ProcessListener;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TranslateResult;

import java.util.HashMap;
import java.util.List;

class TranslateTaskListener implements ProcessListener {
    final OutlinePresenter presenter;
    final ImageItem2 taskContext;

    TranslateTaskListener(OutlinePresenter presenter, ImageItem2 taskContext) {
        this.presenter = presenter;
        this.taskContext = taskContext;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeMessage(int messageType, IProcessNode node, Object param) {
    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        OutlinePresenter presenter = this.presenter;
        //翻译汇报，取消loading状态
        OutlinePresenter.getViewModel(presenter).getGuideVisibleLiveData().postValue(Boolean.FALSE);
        //翻译成功
        if (success && ((HashMap<?, ?>) taskContext.extras).containsKey("trans_result")) {
            ImageItem2 item = this.taskContext;
            TranslateResult.ResRegion data = ((List<TranslateResult.ResRegion>) ((HashMap<?, ?>) item.extras).get("trans_result")).get(0);
            OutlinePresenter.getViewModel(presenter).getHighlightLiveData().postValue(new RegionSelection(data, 1, 1, "rect_select"));
            VisualResultStat.reportFrameResultShow();
        } else {
            // Null is the failure signal: the presenter shows a toast and sets loading back on.
            OutlinePresenter.getViewModel(presenter).getHighlightLiveData().postValue(null);
            VisualResultStat.reportFrameNoResultShow();
        }
    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(IProcessNode node) {

    }
}
