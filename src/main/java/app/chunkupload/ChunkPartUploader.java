/*
 * Uploads one byte range of a ChunkUploadTask's source as a multipart POST and retries it from the
 * HTTP callbacks. Errors and statuses other than 200 or 206 store an error and call upload()
 * again, which spends an attempt from the block's activeCount. Each 206 counts down the task's
 * shared pendingCount. The uploader that brings it to zero marks its block finished and sends a
 * fetch=1 request, and that request's 200 body becomes the task's result.
 */
package app.chunkupload;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.base.net.unet.upload.MultipartBody;
import com.alrivik.feature.study.multiblock.BlockException;
import com.alrivik.feature.study.multiblock.model.FileBlockTask;
import com.ucweb.common.util.network.URLUtil;

import app.io2.IoUtils2;
import app.stats.timing.TimingRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import multipart.ByteFormPart;
import multipart.FormPart;
import multipart.MultipartFormData;

public class ChunkPartUploader<T> implements HttpCallback {

    private ChunkUploadTask<T> task;
    private TimingRecorder block;
    private BlockException error;

    public ChunkPartUploader(ChunkUploadTask<T> task, TimingRecorder block) {
        this.task = task;
        this.block = block;
    }

    /**
     * getSuccessCount() is the start offset and getTotalCount() the length; the bytes are read
     * from the file for PATH sources or copied from the in-memory data otherwise. A finished block
     * yields an empty array, so the fetch request sends an empty part.
     */
    private byte[] readBlockData() throws IOException {
        if (block.isFinished()) {
            return new byte[0];
        }
        if (task.getTask().getType() == FileBlockTask.FileBlockType.PATH) {
            File file = new File(task.getTask().getPath());
            byte[] dataBlock = new byte[block.getTotalCount()];
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                raf.seek(block.getSuccessCount());
                int numRead = raf.read(dataBlock);
                if (numRead != -1) {
                    return dataBlock;
                }
                throw new IOException("read file block length error");
            } catch (Exception e) {
                throw new IOException("read file block data error: " + e.getMessage());
            } finally {
                IoUtils2.closeQuietly(raf);
            }
        } else {
            byte[] data = task.getTask().getData();
            byte[] dataBlock = new byte[block.getTotalCount()];
            System.arraycopy(data, block.getSuccessCount(), dataBlock, 0, block.getTotalCount());
            return dataBlock;
        }
    }

    public void upload() {
        if (task.isCancelled()) {
            task.fail(new BlockException(-9, "block cancel"));
            return;
        }

        // The first fetch call skips this check because its caller has just cleared error. With
        // activeCount starting at 4, successive calls take it to 3, 2 and 1, each sending a
        // request; the fourth call reaches 0 and fails the task with the stored error, or with -8
        // if none was stored.
        if (!block.isFinished() || error != null) {
            // Each block, and the final fetch request on retry, has a limited number of attempts.
            if (block.getActiveCount().decrementAndGet() <= 0) {
                if (error == null) {
                    error = new BlockException(-8, "unknown error.");
                    block.recordEnd();
                }
                task.fail(error);
                return;
            }
        }
        block.recordStart();
        // pcp carries the task index, which ChunkSplitter sets to the block count, and pcpi
        // carries the block's errorCount, its 1-based number; fetch=1 marks the final request.
        String path = URLUtil.addParam(
                task.getTask().getFileName(),
                "rawdata",
                "1",
                true);
        path = URLUtil.addParam(
                path,
                "pcp",
                String.valueOf(task.getTask().getIndex()),
                true);
        path = URLUtil.addParam(
                path,
                "pcpi",
                String.valueOf(block.getErrorCount()),
                true);
        if (block.isFinished()) {
            path = URLUtil.addParam(
                    path,
                    "fetch",
                    "1",
                    true);
        }

        try {
						// The block is first encoded into a MultipartFormData, and that encoded
						// body is sent again as an "img" part named "noname", using the inner
						// content type and the task headers.
						FormPart[] parts = new FormPart[1];
						parts[0] = new ByteFormPart("img", readBlockData());
						MultipartFormData multipartBody = new MultipartFormData(parts);
						multipartBody.encode();

						Http.post(path, new MultipartBody.Builder().addPart(MultipartBody.Part.createFormData("img", "noname", multipartBody.getBody())).build())
								.disableHttp2(true)
                .contentType(multipartBody.getContentType())
                .addHeaders(task.headers)
                .enqueue(this);
        } catch (Exception e) {
            // A read or build error fails the task at once with -7 and spends no retry.
            block.recordEnd();
            task.fail(new BlockException(-7, "unknown error : " + e.getMessage()));
        }
    }

    @Override
    public void onBodyReceived(HttpRequest httpRequester, HttpResponse httpResponse) {
        int httpStatus = httpResponse.statusCode();
        int errorCode = block.getErrorCount();
				String response = httpResponse.string();

        // An empty 200 body fails with -3; an unfinished block is reported to the listener before
        // succeed() gets the body.
        if (httpResponse.statusCode() == 200) {
            block.recordEnd();
            if (TextUtils.isEmpty(response)) {
                task.fail(new BlockException(-3, "read response data error"));
                return;
            }
            if (!block.isFinished()) {
                task.onBlockSuccess(block);
            }
            task.succeed(response);
        } else if (httpResponse.statusCode() == 206) {
            block.recordEnd();
            task.onBlockSuccess(block);
            if (!block.isFinished()) {
                // The atomic decrement hands the 0 to a single uploader: with 3 blocks, the third
                // accepted block starts the fetch, and clearing error keeps that call from
                // spending an attempt.
                int ret = task.getPendingCount().decrementAndGet();
                // Once every block is accepted, one final request fetches the result.
                if (ret == 0) {
                    block.setFinished(true);
                    error = null;
                    upload();
                }
            }
        } else {
            // Other statuses keep the HTTP status as the error code and retry through upload().
            block.recordEnd();
            error = new BlockException(httpResponse.statusCode(), "http error");
            upload();
        }
    }

    @Override
    public void onCancel(HttpRequest httpRequester) {
        // Cancellation fails the task with -6 and never retries.
        block.recordEnd();
        task.fail(new BlockException(-6, "request cancel"));
    }

    @Override
    public void onFailure(HttpRequest httpRequester, HttpException networkException) {
        // Network failures retry the same way, keeping the exception's code and message in the
        // error.
        block.recordEnd();
        error = new BlockException(-6, "network error : code " + networkException.errorCode()
            + ", " + networkException.getMessage());
        upload();
    }

    @Override
    public boolean onRedirect(HttpRequest httpRequester, String s) {
        return false;
    }

    @Override
    public void onResponseStart(HttpRequest httpRequester, HttpResponse httpResponse) {

    }
}
