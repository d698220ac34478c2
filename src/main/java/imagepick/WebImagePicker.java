package imagepick;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;

/** Opens the image picker on the images of a web page, from the long-press menu. */
public class WebImagePicker {
    private final WebViewWrapper webView;

    public WebImagePicker(WebViewWrapper webView) {
        this.webView = webView;
    }

    public void start() {
        ArrayList<Object> list = new ArrayList<>();
        list.add(webView);
        list.add("longpress_menu");
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_PIC_PICK_UP, 0, 0, list);
    }
}
