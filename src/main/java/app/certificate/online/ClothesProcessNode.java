/*
 * Pipeline node that builds the request parameters for a clothes change. It decodes the image,
 * wraps it for the algorithm service and adds the clothes id, the cache directory and the model's
 * extra output info. It then stamps the current session on the shared image info and passes the
 * map on as its result.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.camera.stat.CertStats;

import java.util.HashMap;

class ClothesProcessNode extends IProcessNode {

    final ClothesModel clothes;
    final String path;
    final String cachePath;

    ClothesProcessNode(CertBaseTask task, String tag, boolean async, String path, ClothesModel clothes, String cachePath) {
        super(tag, async);
        this.path = path;
        this.clothes = clothes;
        this.cachePath = cachePath;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {

        String imagePath = (String) data;
        CertificateModel model = ((CertificateImageInfo) context.global).getCertificateModel();

        // The image comes from the path given at construction, not from the node's input data.
        Bitmap targetBitmap = ProImageUtils.decodeScaled(path, 9999L);

        HashMap<String, Object> pmap = new HashMap<>();
        pmap.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(targetBitmap));
        pmap.put("_format", 0);
        pmap.put("_target_format", 4);
        pmap.put("_task", "online_beautiful_v2");
        pmap.put("_subcloth_id", this.clothes.getId());
        pmap.put("_subcloth_dir_cache_path", this.cachePath);
        // The model's extra info is read from the shared context, so an earlier node must already
        // have filled it in.
        pmap.put("_online_output_info", model.getExtraInfo());

        CertificateImageInfo imageInfo = (CertificateImageInfo) context.global;
        // The session is stored on the shared context object, so later nodes and stats can read it
        // from there.
        imageInfo.putExtra("session", CertStats.getSession());

        // This node always reports success; the map becomes the input of the next node.
        callback.onResult(true, context, pmap);
    }
}
