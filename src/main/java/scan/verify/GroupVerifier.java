/*
 * Checks that pages were split into the configured groups. Each PageGroup is keyed by the id of
 * its source page, and exactly that id must appear in the page list. The other listed pages whose
 * ids match the group's outlines must share the source's tag and number one fewer than the
 * outlines. setGroups must be called before verifyGroups.
 */
package scan.verify;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupVerifier {

    private LinkedHashMap<String, PageGroup> groups;

    /**
     * Returns null when every group passes, otherwise the report with one line per failing group,
     * prefixed by the group's zero-based position in the map. x drops to 0 at the first failure
     * and stays there.
     */
    public TextReport verifyGroups(List<PaperPageModelInternal> pages) {
        Logger2.assertTrue(groups != null);
        TextReport report = new TextReport();
        int x = 1;
        int index = -1;
        for (Map.Entry<String, PageGroup> entry : groups.entrySet()) {
            index++;
            TextReport error = null;
            String key = entry.getKey();
            PageGroup value = entry.getValue();
            // A null or empty group counts as passing.
            if (value == null || value.pages.isEmpty()) {
                x &= (error == null ? 1 : 0);
                continue;
            }
            List<PaperPageModelInternal> subImages = new ArrayList<>();
            PaperPageModelInternal source = null;
            // A page that matches several outlines is added once for each matching outline.
            for (PaperPageModelInternal page : pages) {
                if (TextUtils.equals(key, page.getId())) {
                    source = page;
                }else {
                    for (PageOutline outline : value.pages) {
                        if (TextUtils.equals(page.getId(), outline.getPageId())) {
                            subImages.add(page);
                        }
                    }
                }
            }
            if (source != null) {
                for (PaperPageModel outline : subImages) {
                    if (!TextUtils.equals(source.getTag(), outline.getTag())) {
                        error = report;
                        report.appendLine(index + " split image group id error");
                        break;
                    }
                }
                if (error == null) {//没有正确的切分图片
                    // For example, a group of 3 outlines expects 2 split pages, and a single
                    // outline expects none.
                    int count = value.pages.size() > 1 ? value.pages.size() - 1 : 0;
                    if (subImages.size() != count) {
                        error = report;
                        report.appendLine(index + " split image count error ");
                    }
                }
            }else {
                report.appendLine(index + " invalid origin source");
                error = report;
            }
            x &= (error == null ? 1 : 0);
        }
        return x != 0 ? null : report;
    }

    public void setGroups(LinkedHashMap<String, PageGroup> groups) {
        this.groups = groups;
    }
}
