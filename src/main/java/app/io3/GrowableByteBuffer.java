/*
 * An in-memory OutputStream that keeps written bytes in a list of arrays rather than one array, so
 * growing never copies earlier data. Both write methods find the next free slot as count minus
 * blockStart inside currentBlock, and call allocateBlock when that block is full. toByteArray
 * later joins the blocks in list order and stops at count bytes. Writes, block allocation and
 * toByteArray all run under the instance lock.
 */
package app.io3;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GrowableByteBuffer extends OutputStream {
    private static final byte[] EMPTY_BYTES = new byte[0];
    private int blockIndex;
    private final List<byte[]> blocks;
    /**
     * Stream position of currentBlock's first byte; count minus this value is the next free index
     * in currentBlock.
     */
    private int blockStart;
    private byte[] currentBlock;
    private int count;

    public GrowableByteBuffer(int initialSize) {
        this.blocks = new ArrayList();
        this.blockIndex = 0;
        this.count = 0;
        this.blockStart = 0;
        this.currentBlock = null;
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: " + initialSize);
        }
        synchronized (this) {
            allocateBlock(initialSize);
        }
    }

    /**
     * Makes a new block current, sized so the total newCount fits. A later block is at least twice
     * the previous block's length, or larger if newCount minus the old start needs it. With a
     * 4-byte first block and a 10-byte write, the second block is max(8, 10 - 0) = 10 bytes and
     * starts at position 4.
     */
    private void allocateBlock(int newCount) {
        if (this.blockIndex < this.blocks.size() - 1) {
            int start = this.blockStart;
            byte[] block = this.currentBlock;
            this.blockStart = start + block.length;
            List<byte[]> list = this.blocks;
            int nextIndex = this.blockIndex + 1;
            this.blockIndex = nextIndex;
            this.currentBlock = list.get(nextIndex);
            return;
        }
        byte[] previousBlock = this.currentBlock;
        int size;
        if (previousBlock == null) {
            // the very first block gets exactly the requested size
            size = newCount;
            this.blockStart = 0;
        } else {
            size = Math.max(previousBlock.length << 1, newCount - this.blockStart);
            this.blockStart += previousBlock.length;
        }
        this.blockIndex++;
        byte[] newBlock = new byte[size];
        this.currentBlock = newBlock;
        this.blocks.add(newBlock);
    }

    @Override // java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
    }

    public synchronized byte[] toByteArray() {
        int total = this.count;
        if (total == 0) {
            return EMPTY_BYTES;
        }
        byte[] result = new byte[total];
        int position = 0;
        int remaining = total;
        for (byte[] block : this.blocks) {
            int min = Math.min(block.length, remaining);
            System.arraycopy(block, 0, result, position, min);
            position += min;
            remaining -= min;
            if (remaining == 0) {
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return new String(toByteArray());
    }

    @Override // java.io.OutputStream
    public void write(byte[] bytes, int offset, int length) {
        // The final test catches int overflow of offset + length, which the plain upper-bound test
        // would miss.
        if (offset < 0 || offset > bytes.length || length < 0 || offset + length > bytes.length || offset + length < 0) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
        } else {
            synchronized (this) {
                int newCount = this.count + length;
                int blockOffset = this.count - this.blockStart;
                int remaining = length;
                while (remaining > 0) {
                    int min = Math.min(remaining, this.currentBlock.length - blockOffset);
                    // The source index is offset plus the bytes already copied, because remaining
                    // counts down from length.
                    System.arraycopy(bytes, (offset + length) - remaining, this.currentBlock, blockOffset, min);
                    remaining -= min;
                    if (remaining > 0) {
                        allocateBlock(newCount);
                        blockOffset = 0;
                    }
                }
                this.count = newCount;
            }
        }
    }

    @Override // java.io.OutputStream
    public synchronized void write(int b) {
        int currentCount = this.count;
        int blockOffset = currentCount - this.blockStart;
        // With a zero initial size, the first byte lands here and a one-byte block is allocated.
        if (blockOffset == this.currentBlock.length) {
            allocateBlock(currentCount + 1);
            blockOffset = 0;
        }
        this.currentBlock[blockOffset] = (byte) b;
        this.count++;
    }
}
