package util.bytes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 可重复使用的字节缓冲区
 * 它可以通过 BufferPool.getInstance().obtain(size) 获得
 * 它的 release() 方法不释放内存，而是调 BufferPool.recycle() 归还给缓冲区池，
 * 缓冲区的内存可以重复使用。
 */
public class PooledBuffer implements Comparable {
    /**
     * 缓冲区的内容存放在一个字节数组里
     */
    final byte[] data;

    /**
     * 缓冲区中有效数据的长度
     */
    int size;

    /**
     * 缓冲区存放空间的总长度
     */
    int limit;

    /**
     * 根据数据创建 PooledBuffer
     * @param data 不为空则使用它自己而不是自己的数组，否则自己分配一个长度为 size 的字节数组
     * @param size 缓冲区中有效数据的长度
     */
    private PooledBuffer(byte[] data, int size) {
        this.data = data != null ? data : new byte[size];
        this.limit = this.data.length;
        this.size = size;
    }

    static public PooledBuffer allocate(int capacity) {
        return new PooledBuffer(null, capacity);
    }

    public static PooledBuffer wrap(byte[] data) {
        if (data == null) return null;
        int length = data.length;
        if (length < 0 || length > data.length) return null;
        return new PooledBuffer(data, length);
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * 获得缓冲区中的有效数据的长度
     */
    public int getSize() {
        return this.size;
    }

    /**
     * 比较两个 PooledBuffer。先比较它们的总长度，长度相同时再比较各自的 hash 值。
     * @return 0 - 相同，负数 - 自己小，正数 - 对方小
     */
    @Override
    public int compareTo(Object other) {
        PooledBuffer cother = (PooledBuffer) other;
        if (this.limit == cother.limit) {
            if (this.data == null) return -1;
            if (cother.data == null) return 1;
            return this.hashCode() - cother.hashCode();
        }

        return this.limit - cother.limit; // 先比较数据长度
    }

    /**
     * 从 InputStream 中读取最多 limit 个字节到自己的内容
     */
    public int readFrom(InputStream input) throws IOException {
        int r = input.read(this.data, 0, this.limit);
        this.size = r != -1 ? r : 0;
        return r;
    }

    /**
     * 归还给 BufferPool；总长度为 0 的缓冲区不归还
     */
    public void release() {
        if (this.limit == 0)
            return;
        BufferPool.InstanceHolder.INSTANCE.recycle(this);
    }

    /**
     * 往 OutputStream 中输出自己的有效数据
     */
    public void writeTo(OutputStream output) throws IOException {
        output.write(this.data, 0, this.size);
    }
}
