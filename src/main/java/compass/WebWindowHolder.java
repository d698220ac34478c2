/*
 * Groups web window parameters with an int callback and an enabled flag that defaults to true.
 */
package compass;

import com.alrivik.feature.webwindow.WebWindowParams;

public class WebWindowHolder {
    public boolean enabled = true;
    // 窗口参数
    public WebWindowParams webWindow;
    // 回调接口
    public IntCallback callback;
}
