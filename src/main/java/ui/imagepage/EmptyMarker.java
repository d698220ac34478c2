package ui.imagepage;

/**
 * 标记接口
 */
public interface EmptyMarker {
}
