/*
 * Keeps freed byte buffers sorted by capacity, so a later request can reuse the smallest one that
 * fits, and holds no more than MAX_SIZE bytes in total. recycle adds a buffer and trims the pool,
 * while obtain takes a buffer out or allocates a new one. Both run under the pool's lock because
 * they share the tree, the running size and the lookup key.
 */
package util.bytes;

import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

/**
 * 可重复使用的字节缓冲区池，它采用单例模式，可以用 BufferPool.getInstance() 获得。
 */
public class BufferPool {

    /**
     * 缓冲区池的总容量上限（字节），也是可放入池中的单个缓冲区的长度上限
     */
    private static final long MAX_SIZE = 8* 4 * 16384;

    /**
     * 存放空闲等待重复使用的缓冲区有序树
     * 缓冲区按长度升序排列。
     */
    private final TreeSet<PooledBuffer> freeBuffers = new TreeSet<PooledBuffer>();

    /**
     * 返回缓冲区的辅助查找变量
     */
    private final PooledBuffer lookupKey = PooledBuffer.allocate(0);
    private final Random random = new Random();

    /**
     * 当前缓冲区池的容量
     */
    private long currentSize = 0;

    /**
     * 静态内部类保存单例的实例
     */
    static class InstanceHolder {
        static BufferPool INSTANCE = new BufferPool();
    }

    /**
     * 缓冲区池是一个单例 BufferPool.InstanceHolder.INSTANCE。
     * @return 返回单例
     */
    public static BufferPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 缓冲区用完后，通过 PooledBuffer.release() 调用它归还给缓冲区池
     */
    public synchronized void recycle(PooledBuffer buffer) {
        if (buffer == null || buffer.limit >= MAX_SIZE) return;
        currentSize += buffer.limit;
        freeBuffers.add(buffer); // PooledBuffer.compareTo(object) 使之有序
        // Trimming removes the smallest or largest free buffer at random until the total fits
        // again, so the buffer just added may be the one dropped. Example: 520,000 bytes held plus
        // an 8,192-byte buffer gives 528,192, which is over 524,288, so at least one buffer goes.
        while (currentSize > MAX_SIZE) {
            PooledBuffer pb = random.nextBoolean() ? freeBuffers.pollFirst() : freeBuffers.pollLast(); // 两端随机删
            currentSize -= pb.limit;
        }
    }

    /**
     * 在缓冲区池中找到最小的适当大小的缓冲区(长度 >= limit)，找不到则新建
     */
    public synchronized PooledBuffer obtain(int limit) {
        if (limit >= MAX_SIZE)
            return PooledBuffer.allocate(limit);

        // The shared lookup key is overwritten here, which is why obtain must hold the lock.
        lookupKey.limit = limit;
        PooledBuffer buffer = freeBuffers.ceiling(lookupKey); // 找到最小的不小于限额的 buffer
        if (buffer == null) {
            buffer = PooledBuffer.allocate(limit);
        } else { // 找到一个可用的
            // A reused buffer may be larger than asked for: obtain(100) can return a 4,096-byte
            // buffer, zeroed and with size 0.
            Arrays.fill(buffer.data, (byte)0);
            buffer.size = 0;
            freeBuffers.remove(buffer);
            currentSize -= buffer.limit;
        }

        return buffer;
    }

    /**
     * 模仿 Arrays.copyOf(byte[] data, int size)，返回一个 PooledBuffer。
     */
    public PooledBuffer copyOf(byte[] data, int length) {
        // data must hold at least length bytes or arraycopy throws; size is set to length even
        // when limit is larger.
        PooledBuffer dst = obtain(length);
        System.arraycopy(data, 0, dst.data, 0, length);
        dst.size = length;
        return dst;
    }
}
