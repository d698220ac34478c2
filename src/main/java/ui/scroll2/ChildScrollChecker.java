/*
 * Declares one vertical scroll query taking an int direction.
 */
package ui.scroll2;

public interface ChildScrollChecker {

    /**
     * 返回当前内容能否在竖直方向上朝指定方向滑动
     */
    boolean canScrollVertically(int direction);

}
