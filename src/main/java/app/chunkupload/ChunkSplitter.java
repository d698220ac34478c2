/*
 * Splits a task's source into one contiguous byte range per thread and stores the ranges on the
 * task as TimingRecorder blocks. prepare() runs a checksum step first and turns any exception into
 * a -13 failure. Every failure path calls fail() and returns false, so start() uploads nothing in
 * that case.
 */
package app.chunkupload;

import com.alrivik.feature.study.multiblock.BlockException;
import com.alrivik.feature.study.multiblock.model.FileBlockTask;

import app.file2.FileUtils3;
import app.stats.timing.TimingRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChunkSplitter<T> {

    private ChunkUploadTask<T> chunkTask;

    public ChunkSplitter(ChunkUploadTask<T> chunkTask) {
        this.chunkTask = chunkTask;
    }

    private boolean splitIntoBlocks() {
        long fileSize;
        if (chunkTask.getTask().getType() == FileBlockTask.FileBlockType.PATH) {
            File file = new File(chunkTask.getTask().getPath());
            if (!file.exists()) {
                chunkTask.fail(new BlockException(-10, "upload file is not exists"));
                return false;
            }
            fileSize = file.length();
        } else {
            fileSize = chunkTask.getTask().getData().length;
        }
        if (fileSize == 0) {
            chunkTask.fail(new BlockException(-11, "upload file length is zero"));
            return false;
        }
        int threadCount = chunkTask.getThreadCount();
        List<TimingRecorder> blockList = new ArrayList<TimingRecorder>(threadCount);
        // Integer division puts the remainder in the last block: 1000 bytes over 3 threads gives
        // offsets 0, 333 and 666 with lengths 333, 333 and 334. With fewer bytes than threads,
        // such as 2 bytes over 3, the lengths are 0, 0 and 2.
        int blockSize = (int) (fileSize / threadCount);
        for (int j = 0; j < threadCount; ++j) {
            int startIndex = j * blockSize;
            // The last block also takes the remainder of the division.
            int length = (j == (threadCount - 1)) ? (int) (fileSize - startIndex) : blockSize;
            TimingRecorder.Builder2 builder = new TimingRecorder.Builder2();
            // errorCount holds the 1-based block number sent as pcpi, successCount the start
            // offset, totalCount the length, and activeCount the attempt budget that
            // ChunkPartUploader counts down.
            builder.errorCount(j + 1);
            builder.successCount(startIndex);
            builder.totalCount(length);
            builder.activeCount(4);
            blockList.add(builder.build());
        }
        if (blockList.isEmpty()) {
            chunkTask.fail(new BlockException(-12, "upload block file length is zero"));
            return false;
        }

        // The task index becomes the block count, which is sent as pcp on every request.
        chunkTask.getTask().setIndex(threadCount);
        chunkTask.setBlocks(blockList);
        return true;
    }

    public boolean prepare() {
        try {
            if (chunkTask.getTask().getType() == FileBlockTask.FileBlockType.PATH) {
                File file = new File(chunkTask.getTask().getPath());
                FileUtils3.computeMd5(file, 1000L);
            } else {
                FileUtils3.md5Bytes(chunkTask.getTask().getData(), 1000L);
            }
            return splitIntoBlocks();
        } catch (Exception e) {
            chunkTask.fail(new BlockException(-13, "calculate block error : " + e.getMessage()));
            return false;
        }
    }
}
