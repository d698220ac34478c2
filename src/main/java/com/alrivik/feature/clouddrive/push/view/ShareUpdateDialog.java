/*
 * Shows a popup saying that saved shares have updates, built from one ShareUpdateModel. It has a
 * header with the updated-share count, a 16dp spacer, and a card with the share title, relative
 * update time, author, up to two updated files and two buttons. Each button listener records a
 * position through setPosition and then dismisses the dialog. dismiss sends a click stat built by
 * collectStats plus that position, so the position must be set first. onThemeChange recolours the
 * views the constructor created.
 */
package com.alrivik.feature.clouddrive.push.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import app.filebrowser.FileTypeClassifier;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.push.model.ShareFileModel;
import com.alrivik.feature.clouddrive.push.model.ShareUpdateModel;
import com.bririlin.kmp_ai_studio.comment.util.RelativeTimeFormatter;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.HashMap;
import java.util.Locale;

public class ShareUpdateDialog extends BaseProDialog {
    private ImageView tipIcon;
    private TextView tipText;
    private View updateHeaderView;
    private LinearLayout contentLayout;
    private View updateItemView;
    private TextView titleText;
    private View blueDot;
    private TextView updateTimeText;
    private TextView authorNameText;
    private LinearLayout dividerLine;
    private LinearLayout subFileLayout;
    private ImageView sub1Cover;
    private TextView sub1Title;
    private TextView sub1UpdateTime;
    private TextView sub1Size;
    private ImageView sub2Cover;
    private TextView sub2Title;
    private TextView sub2UpdateTime;
    private TextView sub2Size;
    private TextView yesButton;
    private TextView noButton;

    /**
     * Read by the constructor, collectStats and onThemeChange; never replaced after construction.
     */
    private ShareUpdateModel updateModel;

    /**
     * Reported by dismiss; any dismiss not preceded by setPosition from a button listener sends
     * "blank".
     */
    private String position = "blank";

    /**
     * Inflates the header and item layouts, fills them from the model and attaches the button
     * listeners. It then adds three rows: the header, a spacer 16dp tall converted to pixels, and
     * the item card.
     */
    public ShareUpdateDialog(Context context, ShareUpdateModel model) {
        super(context);
        updateModel = model;

        LayoutInflater layoutInflater = getLayoutInflater();
        updateHeaderView = layoutInflater.inflate(R.layout.share_update_title, null);
        tipIcon = updateHeaderView.findViewById(R.id.tip_icon);
        tipText = updateHeaderView.findViewById(R.id.tip);

        tipIcon.setImageDrawable(ResourceUtil.getDrawable("share_update_notify.png"));
        tipText.setText(updateModel.getCount() + "个转存的分享有更新");


        updateItemView = layoutInflater.inflate(R.layout.share_update_item, null);
        contentLayout = updateItemView.findViewById(R.id.content_layout);
        titleText = updateItemView.findViewById(R.id.title);
        blueDot = updateItemView.findViewById(R.id.blue_dot);
        updateTimeText = updateItemView.findViewById(R.id.update_time);
        authorNameText = updateItemView.findViewById(R.id.author_name);

        titleText.setText(replaceHtmlEntities(updateModel.getTitle()));
        int count = updateModel.getUpdateFileCount();
        // Label appended to the update time: 0 or a negative count gives "", 5 gives "  5项", and
        // 1200 gives "  999+项".
        String countStr = count > 0 ?
                count > 999 ? "  999+项" : "  " + count + "项" : "";
        updateTimeText.setText(RelativeTimeFormatter.formatRelativeTime(updateModel.getUpdateAt()) + countStr);
        // The "的分享" suffix is added only when the author name is non-empty.
        authorNameText.setText(updateModel.getAuthorName() + (!TextUtils.isEmpty(updateModel.getAuthorName()) ? "的分享" : ""));
        dividerLine = updateItemView.findViewById(R.id.line);
        subFileLayout = updateItemView.findViewById(R.id.sub_layout);
        // With a null list no file rows are built and the sub1/sub2 view fields stay null;
        // onThemeChange makes the same null and size checks before touching them.
        if (updateModel.getUpdateFiles() != null) {
            // The row's views are looked up before the null check, so they exist whenever the list
            // has an entry. The row is added to the layout only for a non-null file.
            if (updateModel.getUpdateFiles().size() >= 1) {
                View subFileView1 = layoutInflater.inflate(R.layout.share_update_file, null);
                sub1Cover = subFileView1.findViewById(R.id.sub_file_cover);
                sub1Title = subFileView1.findViewById(R.id.sub_file_title);
                sub1UpdateTime = subFileView1.findViewById(R.id.sub_file_update_time);
                sub1Size = subFileView1.findViewById(R.id.sub_file_size);
                ShareFileModel subFileModel1 = updateModel.getUpdateFiles().get(0);
                if (subFileModel1 != null) {
                    sub1Cover.setImageDrawable(getFileIcon(subFileModel1.getTitle()));
                    sub1Title.setText(replaceHtmlEntities(subFileModel1.getTitle()));
                    sub1UpdateTime.setText(RelativeTimeFormatter.formatRelativeTime(subFileModel1.getUpdateAt()));
                    sub1Size.setText(QuarkFileUtlis.formatFileSize(subFileModel1.getSize()));
                    subFileLayout.addView(subFileView1, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) ResourceUtil.getDimension(R.dimen.dd36)
                    ));
                }
            }

            // Entries past the second are never shown. The second row gets a dd24 top margin; if
            // the first entry was null, it is the only row and still has that margin.
            if (updateModel.getUpdateFiles().size() >= 2) {
                View subFileView2 = layoutInflater.inflate(R.layout.share_update_file, null);
                sub2Cover = subFileView2.findViewById(R.id.sub_file_cover);
                sub2Title = subFileView2.findViewById(R.id.sub_file_title);
                sub2UpdateTime = subFileView2.findViewById(R.id.sub_file_update_time);
                sub2Size = subFileView2.findViewById(R.id.sub_file_size);
                ShareFileModel subFileModel2 = updateModel.getUpdateFiles().get(1);
                if (subFileModel2 != null) {
                    sub2Cover.setImageDrawable(getFileIcon(subFileModel2.getTitle()));
                    sub2Title.setText(replaceHtmlEntities(subFileModel2.getTitle()));
                    sub2UpdateTime.setText(RelativeTimeFormatter.formatRelativeTime(subFileModel2.getUpdateAt()));
                    sub2Size.setText(QuarkFileUtlis.formatFileSize(subFileModel2.getSize()));

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) ResourceUtil.getDimension(R.dimen.dd36));
                    layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dd24);
                    subFileLayout.addView(
                            subFileView2,
                            layoutParams);
                }
            }
        }

        // Both button listeners set position and then call dismiss on this dialog.
        yesButton = updateItemView.findViewById(R.id.yes_button);
        noButton = updateItemView.findViewById(R.id.no_button);

        yesButton.setOnClickListener(new ShareListClickListener(this));
        noButton.setOnClickListener(new NoticeOffClickListener(this));

        addNewRow().addView(updateHeaderView);
        addNewRow(16, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(16.0F)));
        addNewRow().addView(updateItemView);
    }

    /**
     * Null or empty input is returned unchanged. "&amp;" is replaced first, so "&amp;lt;" ends as
     * "<". Only the lowercase "<br/>" form becomes a newline, not "<br>".
     */
    public static String replaceHtmlEntities(String html) {
        // Past this check, each replaceAll pattern is a regular expression with no special
        // characters, so it matches literally; each replacement works on the output of the one
        // before it.
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        // 替换常用HTML实体符号
        return html.replaceAll("&amp;", "&")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&nbsp;", " ")
                .replaceAll("&#39;", "'")
                .replaceAll("&quot;", "\"")
                .replaceAll("<br/>", "\n");
    }

    /**
     * Static so the same-package listeners can set the private field; it must run before dismiss,
     * which reads position.
     */
    static void setPosition(ShareUpdateDialog shareUpdateDialog, String position) {
        shareUpdateDialog.position = position;
    }

    /**
     * Builds a new map on each call. A null file list gives only update_num, share_id and title.
     * An empty list adds sub1 and sub2 as "NULL", and a one-entry list gives sub1 as that file's
     * title and sub2 as "NULL". A null entry leaves its key out. Titles are the raw model strings,
     * not passed through replaceHtmlEntities.
     */
    public HashMap<String, String> collectStats() {
        HashMap<String, String> stats = new HashMap<>();
        stats.put("update_num", String.valueOf(updateModel.getCount()));
        stats.put("share_id", updateModel.getShareId());
        stats.put("title", updateModel.getTitle());

        if (updateModel.getUpdateFiles() != null) {
            if (updateModel.getUpdateFiles().size() >= 1) {
                ShareFileModel subFileModel1 = updateModel.getUpdateFiles().get(0);
                if (subFileModel1 != null) {
                    stats.put("sub1", subFileModel1.getTitle());
                }
            } else {
                stats.put("sub1", "NULL");
            }
            if (updateModel.getUpdateFiles().size() >= 2) {
                ShareFileModel subFileModel2 = updateModel.getUpdateFiles().get(1);
                if (subFileModel2 != null) {
                    stats.put("sub2", subFileModel2.getTitle());
                }
            } else {
                stats.put("sub2", "NULL");
            }
        }
        return stats;
    }

    /**
     * Each call to dismiss on this dialog sends the popup click stat with the current position
     * before the dialog closes.
     */
    @Override
    public void dismiss() {
        HashMap<String, String> stats = collectStats();
        stats.put("position", position);

        CloudDriveStats.statClick("Page_home_default", "8937521",
                "share_updates", "popup", "share_updates_popup", "unknown",
                stats);
        super.dismiss();
    }

    /**
     * Re-applies colours and rounded backgrounds from the current theme; in night mode the card
     * background uses line_onpage instead of onpage_bg_grey. It relies on the view fields the
     * constructor assigns, and guards the file-row fields with the same list-size conditions.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        boolean isNight = ResourceUtil.isNightMode();
        tipText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        contentLayout.setBackground(new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.dd12),
                                                          ResourceUtil.getColor(isNight ? "line_onpage" : "onpage_bg_grey")));
        titleText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        blueDot.setBackground(new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.dd04), ResourceUtil.getColor("default_purpleblue")));
        updateTimeText.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        authorNameText.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        dividerLine.setBackgroundColor(ResourceUtil.getColor("Line"));
        if (updateModel.getUpdateFiles() != null) {
            if (updateModel.getUpdateFiles().size() >= 1) {
                sub1Title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                sub1UpdateTime.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
                sub1Size.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            }
            if (updateModel.getUpdateFiles().size() >= 2) {
                sub2Title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                sub2UpdateTime.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
                sub2Size.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            }
        }
        yesButton.setBackground(new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.dd12), ResourceUtil.getColor("default_purpleblue")));
        noButton.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
    }

    /**
     * Picks an icon from FileTypeClassifier's code: 1 to 4 and 7 map to fixed icons, 5 is refined
     * by the file extension, and any other code gets the share_file_others icon.
     */
    public Drawable getFileIcon(String fileName){
        byte classify = FileTypeClassifier.classify(fileName);
        switch (classify) {
            case 1:
                return ResourceUtil.getDrawable("share_file_app.png");
            case 2:
                return ResourceUtil.getDrawable("share_file_video.png");
            case 3:
                return ResourceUtil.getDrawable("share_file_music.png");
            case 4:
                return ResourceUtil.getDrawable("share_file_pic.png");
            case 5:
                // The extension is everything after the last dot, lowercased with the default
                // locale. With no dot, lastIndexOf gives -1, so the whole name is used, and unless
                // it equals a known extension the generic document icon is returned.
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
                // The x-suffixed Office extensions fold into their shorter forms so the next
                // switch needs one case each. For example, "Report.DOCX" becomes "docx", then
                // "doc", which gives share_file_doc.png.
                switch (suffix) {
                    case "docx":
                        suffix = "doc";
                        break;
                    case "xlsx":
                        suffix = "xls";
                        break;
                    case "pptx":
                        suffix = "ppt";
                        break;
                }
                switch (suffix) {
                    case "txt":
                        return ResourceUtil.getDrawable("share_file_txt.png");
                    case "doc":
                        return ResourceUtil.getDrawable("share_file_doc.png");
                    case "ppt":
                        return ResourceUtil.getDrawable("share_file_ppt.png");
                    case "xls":
                        return ResourceUtil.getDrawable("share_file_xls.png");
                    case "pdf":
                        return ResourceUtil.getDrawable("share_file_pdf.png");
                    case "epub":
                        return ResourceUtil.getDrawable("share_file_epub.png");
                    default:
                        return ResourceUtil.getDrawable("share_file_document.png");
                }
            case 7:
                return ResourceUtil.getDrawable("share_file_zip.png");
            default:
                return ResourceUtil.getDrawable("share_file_others.png");
        }
    }
}
