package m3u8dialog;

import android.content.Context;
import android.widget.TextView;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import app.sysinfo.DimenUtil;

/**
 * File info of a converted video: name, location, duration and creation time, with one button to
 * close.
 */
public class FileInfoDialog extends BaseProDialog {
    private final TextView infoView;

    public FileInfoDialog(Context context) {
        super(context);
        addNewRow().addTitle("文件信息");
        infoView = new TextView(context);
        infoView.setTextSize(14.0f);
        infoView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        int padding = DimenUtil.dpToPx(16.0f);
        infoView.setPadding(padding, 0, padding, padding);
        addNewRow().addView(infoView);
        addNewRow().addYesButton();
    }

    /**
     * duration is in milliseconds; a null date leaves the time line out.
     */
    public void setFileInfo(String filePath, String title, long duration, Date creationDate) {
        StringBuilder text = new StringBuilder();
        text.append("名称：").append(title == null ? "" : title).append('\n');
        text.append("位置：").append(filePath == null ? "" : filePath).append('\n');
        long seconds = Math.max(0, duration / 1000);
        text.append("时长：").append(String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, (seconds % 3600) / 60, seconds % 60));
        if (creationDate != null) {
            text.append('\n').append("创建时间：")
                    .append(DateFormat.getDateTimeInstance().format(creationDate));
        }
        infoView.setText(text);
    }
}
