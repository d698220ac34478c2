package com.uc.framework.fileupdown.upload.oss;

import app.oss.upload2.OssFileUploadTask;
import app.oss.upload2.UploadRecordCopy;
import client.HttpClient2;
import oss.SinglePartResult;
import oss.network.CancelSignal;
import oss.upload.OssRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Uploads a big file's listed parts in parallel, as many at once as the record's part threads,
 * then stores the parts through the file task.
 */
public class BigFileUploadTask extends StreamUploadRequest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BigFileUploadTask(OssFileUploadTask task, OssRequestCallback<OssFileUploadTask, UploadRecordCopy> callback, CancelSignal cancelSignal, HttpClient2 httpClient) {
        super(task, (OssRequestCallback) callback, cancelSignal, httpClient);
    }

    @Override
    protected List<SinglePartResult> uploadParts() throws Exception {
        checkCancelled();
        JSONArray partInfoList = partInfoList();
        long total = task.getUploadSource().getLength();
        final long partSize = partSize(total, partInfoList.length());
        List<SinglePartResult> results = new ArrayList<>(heldParts());
        Set<Integer> held = heldPartNumbers();
        int threads = Math.max(1, task.record.getPartThread());
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        try {
            List<Future<SinglePartResult>> pending = new ArrayList<>();
            for (int i = 0; i < partInfoList.length(); i++) {
                final JSONObject partInfo = partInfoList.optJSONObject(i);
                final int partNumber = partInfo.optInt("part_number", i + 1);
                final long offset = (partNumber - 1) * partSize;
                if (held.contains(partNumber) || offset >= total && total > 0) {
                    continue;
                }
                final long length = Math.min(partSize, total - offset);
                pending.add(pool.submit(new Callable<SinglePartResult>() {
                    @Override
                    public SinglePartResult call() throws Exception {
                        return uploadPart(partInfo, partNumber, offset, length);
                    }
                }));
            }
            for (Future<SinglePartResult> part : pending) {
                try {
                    results.add(part.get());
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof Exception ? (Exception) cause : e;
                }
            }
        } finally {
            pool.shutdownNow();
        }
        return results;
    }
}
