package app.cardtask;

/**
 * 卡片任务标记
 */
public interface CardTaskMarker {
}
