/*
 * Uploads data in blocks through ChunkUploadTask while the calling thread waits, then turns the
 * outcome into a QuestionSolvedResponse carrying per-block statistics. The task's listener stores
 * a response and releases the latch on success or failure. doRequest waits up to 60 seconds,
 * cancels the task, substitutes a timeout response if none was stored, and then fills the stats.
 */
package app.brivanix.solve;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.multiblock.BlockException;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import app.chunkupload.ChunkUploadListener;
import app.chunkupload.ChunkUploadTask;
import app.stats.timing.TimingRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MultiBlockHandler<T> extends BaseRequestHandler<T> {
  /**
   * Released once by onSuccess or onFailure; doRequest blocks on it.
   */
  private CountDownLatch latch = new CountDownLatch(1);
  /**
   * Written by the listener callbacks and read by doRequest after the wait.
   */
  private QuestionSolvedResponse response;

  /**
   * Joins per-block values with |, so three blocks give block_size like a|b|c, and stores them
   * with the thread and chunk sizes on statMap; with no block list, statMap is left as it was.
   */
  private void fillStats(@NonNull ChunkUploadTask<T> chunkUploadTask,
            @NonNull QuestionSolvedResponse questionSolvedResponse) {
    List<TimingRecorder> blocks = chunkUploadTask.getBlocks();
    if (blocks != null) {
      StringBuilder sb = new StringBuilder();
      StringBuilder sb2 = new StringBuilder();
      StringBuilder sb3 = new StringBuilder();
      int size = blocks.size();
      HashMap<String, String> hashMap = new HashMap<>(4);
      int i = 0;
            for (int i2 = 0; i2 < size; i2++) {
                TimingRecorder timingRecorder = blocks.get(i2);
                sb.append(timingRecorder.getTotalCount());
                sb2.append(timingRecorder.getTimelineText());
                // retries used = 3 minus the retries left on the block
                int intValue = 3 - timingRecorder.getActiveCount().get();
                // For example, active counts of 1 and 0 give 2 and 3 used, so retry totals 5.
                i += intValue;
                sb3.append(intValue);
                // The separator goes only between entries, never after the last.
                if (i2 + 1 != size) {
                    sb.append("|");
                    sb2.append("|");
                    sb3.append("|");
                }
            }
      hashMap.put("block_size", sb.toString());
      hashMap.put("block_time", sb2.toString());
      hashMap.put("block_retry", sb3.toString());
      hashMap.put("thread_size",
        String.valueOf(chunkUploadTask.getThreadCount()));
      hashMap.put("chunk_size",
        String.valueOf(chunkUploadTask.getChunkSize()));
      hashMap.put("retry", String.valueOf(i));
      questionSolvedResponse.statMap = hashMap;
    }
  }

    @Override
    public QuestionSolvedResponse doRequest(String url, T data) {
    ChunkUploadTask task = new ChunkUploadTask(
        url,
        this.headers,
        data,
    new ChunkUploadListener() {
            @Override
            public void onFailure(@NonNull BlockException blockException) {
        int code = blockException.getCode();
        String message = blockException.getMessage();
                MultiBlockHandler.this.response = new QuestionSolvedResponse(code, message);
                MultiBlockHandler.this.latch.countDown();
            }

            @Override
            public void onBlockUploaded(@NonNull TimingRecorder timingRecorder) {
                timingRecorder.getErrorCount();
            }

          @Override
          public void onSuccess(@NonNull String result) {
                MultiBlockHandler.this.response = new QuestionSolvedResponse(result);
                MultiBlockHandler.this.latch.countDown();
            }
        });
        task.start();
    try {
            // await returns false on timeout instead of throwing, so the steps below run either
            // way.
            this.latch.await(60L, TimeUnit.SECONDS);
            task.cancel();
            if (this.response == null) {
                // No callback within 60 seconds leaves response null, which gives code -14.
                this.response = new QuestionSolvedResponse(-14, "multi block timeout");
            }
            int code = this.response.code;
            String errorMessage = this.response.errorMessage;
            task.getTask().markEnd();
            fillStats(task, this.response);
            return this.response;
        } catch (Exception ignored) {
            // An interrupted wait, or any failure in the steps after it, returns -15 without
            // stats.
            return new QuestionSolvedResponse(-15, "multi block interrupted");
        }
    }
}
