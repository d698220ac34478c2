package web.filechooser;

/**
 * 用作 FileChooser 构造方法参数的标记类
 */
public final class ChooserAccessMarker {
}
