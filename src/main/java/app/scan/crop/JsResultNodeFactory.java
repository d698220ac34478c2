/*
 * Chooses at run time the node that publishes a recognition result through the shared JS helper:
 * an UpdateResultDataNode when returnCacheId is set, otherwise a WebResultOcrNode. Both are tagged
 * with an entry tab taken from the crop params.
 */
package app.scan.crop;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import app.capture.PaperInfo;
import app.timing.UpdateResultDataNode;
import app.timing.WebResultOcrNode;

public final class JsResultNodeFactory implements NodeFactory {

    public final CropParams params;
    public final boolean returnCacheId;
    public final WebResultJsEventHelper helper;

    public JsResultNodeFactory(CropParams params, boolean returnCacheId, WebResultJsEventHelper helper) {
        this.params = params;
        this.returnCacheId = returnCacheId;
        this.helper = helper;
    }

    @Override
    public final IProcessNode createNode(Object input, IProcessNode.NodeContext ctx) {
        // The upstream output must be a PaperInfo, or this cast throws ClassCastException.
        PaperInfo task = (PaperInfo) input;
        // rectMode wins whenever it is non-null, even if empty; otherwise category is used. For
        // example, rectMode null with category "default" gives the entry tab "default".
        String entry_tab = params.getRectMode() != null ? params.getRectMode() : params.getCategory();
        IProcessNode node;
        if (returnCacheId) {
            UpdateResultDataNode updateResultDataNode = new UpdateResultDataNode(helper);
            updateResultDataNode.setEntryTab(entry_tab);
            node = updateResultDataNode;
        } else {
            WebResultOcrNode webResultOcrNode = new WebResultOcrNode(helper);
            webResultOcrNode.setEntryTab(entry_tab);
            node = webResultOcrNode;
        }
        return node;
    }
}
