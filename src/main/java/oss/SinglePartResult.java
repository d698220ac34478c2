/*
 * Records one uploaded part by number and ETag, for the list that a completion request carries;
 * offset and size are optional extras.
 */
package oss;

public class SinglePartResult {
    private long offset;

    /**
     * ETag for the uploaded part
     */
    private String eTag;
    /**
     * Part number
     */
    private int partNumber;
    /**
     * Size of the uploaded part
     */
    private long size;

    /**
     * Offset and size stay 0 unless they are set afterwards.
     */
    public SinglePartResult(int partNumber, String eTag){
        this.partNumber = partNumber;

        this.eTag = eTag;
    }
    public long getOffset() {
        return offset;
    }
    public String getETag() {
        return eTag;
    }
    public int getPartNumber() {
        return partNumber;
    }
    public long getSize() {
        return size;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Alias of setSize; both write the same field.
     */
    public void setPartSize(long partSize) {
        setSize(partSize);
    }
}
