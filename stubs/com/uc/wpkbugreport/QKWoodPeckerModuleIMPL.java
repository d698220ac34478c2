// Stand-in for the bug-report module (the "wpk_bug_reporter" split; not in any artifact the build takes).
// initWoodPecker keeps the activity and the callback; startWoodPeckerPage shows the report page: the screenshot, a text
// field and a submit button. Submit tells the callback FEEDBACK_SUBMMIT, sends the screenshot as a multipart upload with
// the typed text (URL-encoded, in its "Wpk-header" header) to the address the "wpk.feedback.url" setting names
// (stubserver.LogUploadServer keeps it), and tells the callback FEEDBACK_SUCCESS once the server took it.
package com.uc.wpkbugreport;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.feature.bugreport.IQKWoodPeckerEventCallback;
import com.alrivik.feature.bugreport.IQKWoodPeckerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

public class QKWoodPeckerModuleIMPL implements IQKWoodPeckerModule {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private IQKWoodPeckerEventCallback callback;
    private Dialog page;

    @Override
    public void initWoodPecker(Activity activity, LinkedHashMap<String, String> extraKv, IQKWoodPeckerEventCallback callback, boolean isLocalDebugModule) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void startWoodPeckerPage(String imgPath) {
        main.post(() -> showPage(imgPath));
    }

    private void showPage(String imgPath) {
        if (activity == null || callback == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView shot = new ImageView(activity);
        try (InputStream in = new FileInputStream(imgPath)) {
            shot.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception ignore) {
        }
        EditText text = new EditText(activity);
        text.setHint("Describe the problem");
        Button submit = new Button(activity);
        submit.setText("Submit");
        layout.addView(shot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(text);
        layout.addView(submit);
        page = new Dialog(activity);
        page.setContentView(layout);
        submit.setOnClickListener(v -> {
            page.dismiss();
            callback.onBeforeUpload();
            callback.setStatisticsData("FEEDBACK_SUBMMIT", 1);
            String desc = text.getText().toString();
            new Thread(() -> {
                if (upload(imgPath, desc)) {
                    main.post(() -> callback.setStatisticsData("FEEDBACK_SUCCESS", 1));
                }
            }).start();
        });
        page.show();
        callback.onShow();
    }

    private static boolean upload(String imgPath, String desc) {
        String address = System.getProperty("wpk.feedback.url");
        if (address == null) {
            return false;
        }
        try {
            File file = new File(imgPath);
            String boundary = "wpk" + System.nanoTime();
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Wpk-header", URLEncoder.encode(desc, "UTF-8"));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                if (file.isFile()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            return code == 200;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void removeWoodPecker() {
        if (page != null) {
            page.dismiss();
        }
        if (callback != null) {
            callback.onRemove();
        }
    }

    @Override
    public void changeWoodPeckerVisibility(boolean visible) {
    }
}
