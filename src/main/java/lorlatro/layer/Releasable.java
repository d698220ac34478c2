package lorlatro.layer;

/**
 * 可释放资源接口
 */
public interface Releasable {
    
    /**
     * 释放资源
     */
    void release();
}
