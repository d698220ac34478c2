package codec4;

/**
 * Buffers input so that it can be transformed in blocks.
 * 
 */
public abstract class BlockCodec {
    
    private final int blockSize;
    
    private final int encodedSize;
    
    private final int overheadSize;
    
    protected final int chunkSize;
    
    protected byte[] buffer;
    
    private int markPos;
    
    protected int pos;
    
    protected int count;
    
    protected int pending;
    
    protected boolean eof;
    
    /**
     * @param blockSize
     *            input block size.
     * @param encodedSize
     *            encoded block size.
     * @param chunkSize
     *            Suggested output chunk size in encoded bytes.
     * @param overheadSize
     *            Extra overhead for every chunk.
     */
    protected BlockCodec(int blockSize, int encodedSize, int chunkSize, int overheadSize) {
        
        this.blockSize = blockSize;
        this.encodedSize = encodedSize;
        
        // Chunking is only enabled when both a chunk size and a per-chunk overhead are given;
        // otherwise chunkSize is zero.
        if ((chunkSize > 0) && (overheadSize > 0)) {
            // Rounds down to a whole number of encoded blocks, e.g. chunkSize 76 with encodedSize
            // 4 stays 76, and 78 becomes 76.
            this.chunkSize = (chunkSize / encodedSize) * encodedSize;
        } else {
            this.chunkSize = 0;
        }
        this.overheadSize = overheadSize;
    }
    
    /** Transform the input and return a byte array. */
    public byte[] transform(byte[] bytes) {
        // Resets all state so each call starts from an empty buffer.
        buffer = null;
        pos = 0;
        markPos = 0;
        
        pending = 0;
        count = 0;
        eof = false;
        
        // Null or empty input is returned as is, without encoding.
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }
        
        encodeBlock(bytes, 0, bytes.length);
        // A negative length signals end of input so the subclass can flush a partial block.
        encodeBlock(bytes, 0, -1);
        
        // The result holds exactly the unread bytes between markPos and pos.
        byte[] result = new byte[pos - markPos];
        if (buffer != null) {
            int copyLength = Math.min(pos - markPos, result.length);
            System.arraycopy(buffer, markPos, result, 0, copyLength);
            markPos += copyLength;
            if (markPos >= pos) {
                buffer = null;
            }
        }
        return result;
    }
    
    /**
     * Grows the buffer as needed.
     * 
     * @param minCapacity
     *            desired minimum free space in the buffer.
     */
    protected void ensureCapacity(int minCapacity) {
        
        byte[] currentBuffer = buffer;
        
        // Grows only when the free space after pos is smaller than minCapacity; the first
        // allocation is 8192 bytes.
        if (currentBuffer == null || currentBuffer.length < (pos + minCapacity)) {
            
            if (currentBuffer == null) {
                buffer = new byte[8192];
                pos = 0;
                markPos = 0;
            } else {
                // Doubling happens once per call, so a request larger than the doubled size still
                // leaves the buffer short.
                byte newBuffer[] = new byte[currentBuffer.length * 2];
                System.arraycopy(currentBuffer, 0, newBuffer, 0, currentBuffer.length);
                buffer = newBuffer;
            }
        }
    }
    
    /**
     * estimate the encoded length.
     * 
     * @param bytes
     * @return estimated encoded length of the given input.
     */
    public long estimateEncodedLength(byte[] bytes) {
        // Rounds the block count up, e.g. 10 bytes with blockSize 3 and encodedSize 4 gives 4
        // blocks and 16 bytes.
        long blocks = encodedSize * (long) ((bytes.length + blockSize - 1) / blockSize);
        if (chunkSize > 0) {
            // Adds one overhead per started chunk of encoded output.
            blocks += (chunkSize + blocks - 1) / chunkSize * overheadSize;
        }
        return blocks;
    }
    
    /**
     * Encodes a block.
     */
    abstract void encodeBlock(byte[] in, int inPos, int inAvail);
}
