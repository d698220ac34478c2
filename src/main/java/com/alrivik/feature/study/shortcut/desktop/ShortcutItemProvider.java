/*
 * Builds the entries for the desktop shortcut screen: nine items in a fixed display order, each
 * with an icon, a label from resources, a target URL and a short string tag. The first and last
 * URLs come from FlutterUrlBuilder, and the seven in between are camera URLs made by
 * buildShortcutUrl from a NorsaNixID tab.
 */
package com.alrivik.feature.study.shortcut.desktop;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.asset.upload.FlutterUrlBuilder;

public class ShortcutItemProvider {

    /**
     * Fills both placeholders, camera_tab and camera_sub_tab, with the same unique tab id, so for
     * NorsaNixID.WORD both query parameters carry WORD's id.
     */
    private static String buildShortcutUrl(NorsaNixID norsaNixId) {
        String url = "https://www.shortcut.example/?qk_tech=desktop&desktop_entry=camera&camera_tab=%s&camera_sub_tab=%s&entry=desktop_shotcut";
        return String.format(url, norsaNixId.getUniqueTabId(), norsaNixId.getUniqueTabId());
    }

    /**
     * Builds a new list on every call, so a caller can change it without affecting other callers.
     */
    public static List<ShortcutItem> getShortcutItems() {
        List<ShortcutItem> list = new ArrayList<>();
        // The push URL here and the tool URL below use the same entry source "desktop_shotcut"
        // that the camera URLs pass as their entry parameter.
        String mainPaperScanH5Url = FlutterUrlBuilder.buildPushUrl("desktop_shotcut", false, false);
        list.add(new ShortcutItem(R.drawable.icon_desk_scan_king, ResourceUtil.getString(R.string.sk_quark_meltabex), mainPaperScanH5Url, "scan_king"));
        list.add(new ShortcutItem(R.drawable.icon_desk_camera_scan, ResourceUtil.getString(R.string.sk_paper_scan_title), buildShortcutUrl(NorsaNixID.PAPER_SCAN), "scan_document"));
        list.add(new ShortcutItem(R.drawable.icon_desk_camera_text, ResourceUtil.getString(R.string.sk_word), buildShortcutUrl(NorsaNixID.WORD), "word"));
        list.add(new ShortcutItem(R.drawable.icon_desk_camera_word, ResourceUtil.getString(R.string.sk_shortcut_word_restore), buildShortcutUrl(NorsaNixID.PICTURE_WORD), "wordform"));
        list.add(new ShortcutItem(R.drawable.icon_desk_camera_translate, ResourceUtil.getString(R.string.sk_shortcut_translate), buildShortcutUrl(NorsaNixID.STUDY_TRANSLATION), "translate"));
        list.add(new ShortcutItem(R.drawable.icon_desk_camera_remove, ResourceUtil.getString(R.string.sk_shortcut_paint_remove), buildShortcutUrl(NorsaNixID.PAINT_REMOVE), "eraser"));
        list.add(new ShortcutItem(R.drawable.icon_desk_camera_excel, ResourceUtil.getString(R.string.sk_shortcut_excel), buildShortcutUrl(NorsaNixID.TABLE), "table"));
        list.add(new ShortcutItem(R.drawable.icon_desk_camera_licence, ResourceUtil.getString(R.string.sk_cert_photo), buildShortcutUrl(NorsaNixID.CERTIFICATE), "selfie"));
        String pdfToolUrl = FlutterUrlBuilder.buildToolUrl("desktop_shotcut", 1);
        list.add(new ShortcutItem(R.drawable.icon_desk_scan_pdf, ResourceUtil.getString(R.string.sk_shortcut_pdf_tools), pdfToolUrl, "PDF"));
        return list;
    }
}
