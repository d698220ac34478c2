/*
 * Describes one part already uploaded, by its number, ETag and size, as filled in by whoever reads
 * a part listing; OssListResult carries a list of these.
 */
package oss;

public class OssPartSummary {

    /**
     * Part的序号
     */
    private int partNumber;

    /**
     * Part的ETag*/
    private String eTag;

    /**
     * Part的大小
     */
    private long size;

    public String getETag() {
        return eTag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public long getSize() {
        return size;
    }

    public void setETag(String ETag) {
        this.eTag =  ETag;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }


    public void setSize(long size) {
        this.size = size;
    }
}
