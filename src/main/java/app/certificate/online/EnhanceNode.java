/*
 * Process node that saves the incoming bitmap as a selfie file, records that path in the shared
 * params cache and then passes the same bitmap on unchanged as its successful output.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

class EnhanceNode
        extends IProcessNode {
    final CertBaseTask task;
    final FilterEffect effect;
    final ClothesModel model;

    EnhanceNode(CertBaseTask task, String nodeName, FilterEffect effect, ClothesModel model) {
        super(nodeName);
        this.task = task;
        this.effect = effect;
        this.model = model;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object string, @NonNull IProcessNode.ResultCallback resultCallback) {
        Bitmap bitmap = (Bitmap) string;
        String bmpPath = BaseCertificateProcessor.saveSelfieBitmap(bitmap, false);
        String mType = this.effect.mType;
        BaseFilter model = this.model;
        String cacheKey = model.getId();
        BaseCertificateProcessor processor = this.task;
        // The key combines the effect type with the clothes id, so each effect and clothes pair
        // has its own entry; no title is stored.
        String cacheKeyWith = processor.buildCacheKeyWith(mType, cacheKey);
        processor.certificateParams.updateParamCache(cacheKeyWith, bmpPath, null, false);
        resultCallback.onResult(true, nodeContext, bitmap);
    }
}
