/*
 * Takes the PDF path prepared for a to-text conversion and either falls back to the Word
 * conversion trigger or opens a conversion module through a deeplink. A null path hands control to
 * the tools helper reached through the product-right callback. A non-null path is packed into a
 * map with the file size, name, target type, page title, a statistics source and view-mode flags.
 * That map is serialised to JSON with Gson, URL-encoded as UTF-8 and sent to the deeplink
 * registrar as one URL.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.downloadpage.normaldownload.Constant;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.DeeplinkRegistrar;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public final class ConvertToTextCallback implements ValueCallback2 {
    public final ToolsProductRightCallback helper;

    public ConvertToTextCallback(ToolsProductRightCallback helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String pdfPath = (String) obj;
        ToolsProductRightCallback helper = this.helper;
        // helper.helper is the PDFExportPreviewToolsHelper held by the ToolsProductRightCallback
        // that created this callback.
        if (pdfPath == null) {
            PDFExportPreviewToolsHelper.triggerConvertToWord(helper.helper);
        } else {
            try {
                HashMap hashMap = new HashMap();
                hashMap.put("filePath", pdfPath);
                hashMap.put("fileSize", String.valueOf(FileUtils2.getFileSize(pdfPath)));
                hashMap.put("fileName", FileUtils3.getFileName(pdfPath));
                hashMap.put("targetType", Constant.ConvertType.TXT);
                hashMap.put("pageTitle", ResourceUtil.getString(R.string.sk_pdf_convert_to_text));
                HashMap hashMap2 = new HashMap();
                hashMap2.put("source", "meltabex");
                // statParams and flutter_view_mode are nested maps, so Gson writes them as JSON
                // objects inside the top-level object.
                hashMap.put("statParams", hashMap2);
                HashMap hashMap3 = new HashMap();
                hashMap3.put("immerse", true);
                hashMap.put("flutter_view_mode", hashMap3);
                String encodeJson;
                try {
                    // URL-encoding keeps the JSON braces, quotes and commas from breaking the
                    // query string once the text is appended as the qk_params value.
                    encodeJson = URLEncoder.encode(new Gson().toJson(hashMap), "UTF-8");
                } catch (UnsupportedEncodingException unused) {
                    encodeJson = null;
                }
                // The encoded JSON is the last query parameter, so nothing after it can be taken
                // as part of the value.
                String url = "http://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file&qk_params=" + encodeJson;
                ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(url);
            } catch (Exception unused) {
            }
        }
    }
}
