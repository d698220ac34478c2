/*
 * Scores how well a stream of byte pairs fits an encoding: a subclass maps each pair to an index,
 * handleData counts valid pairs and those whose frequencyTable entry is below 512, and
 * getConfidence turns both counts into a score capped at 0.99. frequencyTable must be set before
 * any pair with a non-negative index arrives.
 */
package charset;

public abstract class MultiByteProber {

    /**
     * 计算置信度时使用的比例系数
     */
    protected float typicalRatio;

    /**
     * 各编码对应的常用字符的位置
     */
    protected int[] frequencyTable;

    private int goodCount;
    private int totalCount;

    public MultiByteProber() {
        reset();
    }

    //返回置信度，最高为 0.99
    public float getConfidence() {
        if (totalCount < 1 || goodCount <= 4) {
            return 0.01f;
        } else if (totalCount == goodCount) {
            return 0.99f;
        }
        // 先做浮点相除，再乘以比例系数
        float r = (float) goodCount / (totalCount - goodCount) * typicalRatio;
        return r < 0.99f ? r : 0.99f;
    }

    public boolean hasEnoughData() {
        return totalCount > 1024;
    }

    //取 offset 处的两个字节，若属于常用字符则 goodCount++，数据累积到一定数量后再进行判定
    public void handleData(byte[] buf, int offset, int len) {
        int order;
        //长度不是2字节时记为-1
        order = (len == 2) ? getOrder(buf, offset) : -1;
        if (order >= 0) {
            totalCount++;
            // An index past the table's end still counts toward totalCount but never toward
            // goodCount.
            if (order < frequencyTable.length && 512 > frequencyTable[order]) {
                goodCount++;
            }
        }
    }

    public void reset() {
        totalCount = 0;
        goodCount = 0;
    }
    //根据编码的不同，计算汉字在编码表中的顺序
    protected abstract int getOrder(byte[] buf, int offset);
}
