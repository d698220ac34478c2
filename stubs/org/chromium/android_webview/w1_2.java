// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

// the file chooser's parameters: a mode, b accept types (comma separated), c title, d default file name, e capture
public class w1_2 {
    public int a;
    public String b;
    public String c;
    public String d;
    public boolean e;
    public w1_2() {}

    /** An intent that picks one openable file of the first accept type (any type when none). */
    public android.content.Intent a() {
        String mimeType = b == null || b.trim().isEmpty() ? "*/*" : b.split(",")[0].trim();
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        return intent;
    }
}
