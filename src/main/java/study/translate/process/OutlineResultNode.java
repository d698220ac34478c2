/*
 * Parses the response's extra JSON into a TranslateResult and passes on its resRegions list,
 * storing a non-empty list under "trans_result" in the global item's extras. It always reports
 * success. The passed-on value is null when parsing yields null or the list is absent; an empty
 * list is passed on without being stored.
 */
package study.translate.process;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TranslateResult;

import app.capture.PaperInfo;

import java.util.HashMap;
import java.util.List;

public class OutlineResultNode extends IProcessNode {
    public OutlineResultNode() {
        super("outline_rlt");
    }

    @Override
    protected void processInner(@NonNull NodeContext process, Object i, @NonNull ResultCallback resultCallback) {
        PaperInfo cmsResult = (PaperInfo) i;
        cmsResult.getTitle();
        // Parse errors are not caught here and propagate to the caller.
        TranslateResult result = JSON.parseObject(cmsResult.getExtraJson().toString(), TranslateResult.class);
        List<TranslateResult.ResRegion> regions = null;
        if (result != null) {
            regions = result.data.resRegions;
            if (regions != null && !regions.isEmpty()) {
                for (TranslateResult.ResRegion region : regions) {
                    JSON.toJSONString(region);
                }
            }
        }
        if (regions != null && !regions.isEmpty()) {
            // TransResultNode stores a whole TranslateResult under the same key, so readers of
            // "trans_result" may find either type.
            ImageItem2 item = (ImageItem2) process.global;
            ((HashMap) item.extras).put("trans_result", regions);
        }
        resultCallback.onResult(true, process, regions);
    }

}
