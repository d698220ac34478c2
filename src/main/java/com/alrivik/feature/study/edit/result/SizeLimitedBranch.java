/*
 * Supplies the compressed origin image for long-image processing and reuses a stored result when
 * it can. It marks the node task's stage as "origin" and looks up the page's base-image entry. A
 * usable entry is turned into a SmartImageCache by CacheFileBuildNode. Otherwise the image is
 * compressed afresh: multi-page sources go through the two multi-picture compress nodes, while
 * single sources are decoded and compressed, and both paths end with UpdateOrientationNode. Each
 * result is nested as one step.
 */
package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import app.capture.ScanSource;
import app.paper.result.StudyEditDependencies;
import app.scan.detect.UpdateOrientationNode;
import app.file2.FileUtils3;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository.RemoverResult;
import resultcache.RequestCache;

import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.MultiPicCompressNode;
import com.alrivik.feature.study.edit.task.process.MultiPicCompressNode2;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

public final class SizeLimitedBranch implements ProcessChainBuilder.ChainFactory {

    @Override
    public ProcessChainBuilder createChain(Object preValue, IProcessNode.NodeContext nodeContext) {
        ScanSource source = (ScanSource) preValue;
        ((PaperPageDetail) nodeContext.global).getNodeTask().markStage("origin");
        RemoverCacheKey originKey = ((PaperPageDetail) nodeContext.global).getInfo().getBaseImage();
        RequestCache finisher = (RequestCache) ((StudyEditDependencies) ((PaperPageDetail) nodeContext.global).getResultModel()).getFinisher();
        RemoverResult oriInfo = finisher.findResult(originKey);
        boolean multiPage;
        // A null page list, or one with a single entry, counts as one page; two or more pages
        // switch to the multi-picture path.
        if (source.getPages() != null && source.getPages().size() > 1) {
            multiPage = true;
        } else {
            multiPage = false;
        }
        // Because && binds tighter than ||, the entry is reused when it has a non-empty image key
        // whose resolved file exists, or when it has a result type whatever the file's state. For
        // example, an entry whose file is gone but which still has a type is reused.
        if (oriInfo != null && (!TextUtils.isEmpty(oriInfo.getResultImage())
                && FileUtils3.exists(CacheItem.resolvePath(oriInfo.getResultImage())) || oriInfo.hasResultType())) {
            ProcessChainBuilder chain = ProcessChainBuilder.fromNode(
                    new CacheFileBuildNode("exit_ori_comp", oriInfo)
            );
            return new NestedChainBuilder<>(chain);
        } else {
            ProcessChainBuilder chain;
            if (multiPage) {
                ProcessChainBuilder sourceChain = ProcessChainBuilder.fromNode(
                        new MultiPicCompressNode<>()
                );
                MultiPicCompressNode2 compressNode = new MultiPicCompressNode2<>();
                // 1024 * 1024 is 1,048,576 bytes, the maximum input size given to the second
                // multi-picture compress node.
                compressNode.withMaxInputBytes(1024 * 1024);
                chain = sourceChain.then(compressNode).then(new UpdateOrientationNode());
            } else {
                ProcessChainBuilder sourceChain = ProcessChainBuilder.fromNode(
                        new BitmapDecoder<>()
                );
                PicCompressProcessNode compressNode = new PicCompressProcessNode<>();
                // The same 1,048,576-byte value is the HEIC size limit on the single-page path.
                compressNode.setHeicSizeLimit(1024 * 1024);
                chain = sourceChain.then(compressNode).then(new UpdateOrientationNode());
            }
            return new NestedChainBuilder<>(chain);
        }
    }
}
