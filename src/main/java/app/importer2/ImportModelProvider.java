/*
 * Builds the home screen's three import entries in a fixed order: document, album and wx. Each
 * entry takes its title from a string resource and gets a type and a deep-link URL. The album and
 * wx URLs come from ImportUrls when the provider is constructed, so each instance reads the
 * configured image limit only once.
 */
package app.importer2;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ImportModelProvider implements importer.ImportModel {

    private final List<ImportItem> items = new ArrayList<>();

    public ImportModelProvider() {


        ImportItem doc = new ImportItem(ResourceUtil.getString(R.string.SKImportModel_c800c2c9), R.drawable.sk_qk_home_import_icon_doc);
        doc.setType("document");
        // Unlike the other two entries, this URL is a fixed literal and does not include the
        // configured image limit.
        doc.setUrl("https://www.app-host.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools-host.example%2Fapps%2FAPP_ID%2Froutes%2FME2AIVUqb%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26all_file_export%3D1%26max_count%3D100%26qc_mode%3Dnative%26entry%3Dscan_king_home%26page_entry%3Dmain%26auto_filter%3D1%26subtab%3Dscan_document%22%7D&qk_tool_stat=true&qk_tool_id=scan_PDFbianji");
        items.add(doc);

        ImportItem album = new ImportItem(ResourceUtil.getString(R.string.SKImportModel_ebdef154), R.drawable.sk_qk_home_import_icon_album);
        album.setType("album");
        album.setUrl(ImportUrls.getScanDocumentUrl());
        items.add(album);

        ImportItem wx = new ImportItem(ResourceUtil.getString(R.string.SKImportModel_13c28af1), R.drawable.sk_qk_home_import_icon_wx);
        wx.setType("wx");
        wx.setUrl(ImportUrls.getWxImportUrl());
        items.add(wx);
    }

    /**
     * Returns the internal list itself, so any change a caller makes is seen by every later
     * caller.
     */
    public List<ImportItem> getItems() {
        return items;
    }
}
