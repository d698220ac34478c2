// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

/** Input, scroll and over-scroll calls the contents make on their host view. */
public interface k1_2 {
    void a(int left, int top, int oldLeft, int oldTop);

    void b(int x, int y);

    boolean a(int keyCode, android.view.KeyEvent event);

    boolean a(android.view.KeyEvent event);

    boolean a(android.view.MotionEvent event);

    int a();

    void a(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, boolean isTouchEvent);

    void a(int x, int y);

    void a(float scale, int value);

    void a(int offset);
}
