/*
 * Opens a conversion page for one PDF by filling a deep-link template read through CmsUtil with
 * the file's details and passing the result to DeeplinkRegistrar. ConvertType picks the template,
 * and a JSON array describing the file replaces a placeholder token in it. Failures only produce a
 * log line.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.adrequest.DeeplinkRegistrar;
import app.context2.Logger2;

import cms.CmsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.fileio2.FileUtils2;

public class PdfFormChangeHelper {

    public enum ConvertType {
        WORD,
        EXCEL
    }

    /**
     * Any convertType other than WORD, null included, takes the Excel template; each literal is
     * the default passed to CmsUtil.getConfig.
     */
    public static void openConvertLink(ConvertType convertType, String fileName, String filePath, int pageCount) {
        String str;
        // The array holds one object with keys path, size, name and count, where size comes from
        // FileUtils2.getFileSize on filePath.
        JSONArray jSONArray = new JSONArray();
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("path", filePath);
        jSONObject.put("size", Long.valueOf(FileUtils2.getFileSize(filePath)));
        jSONObject.put("name", fileName);
        jSONObject.put("count", Integer.valueOf(pageCount));
        jSONArray.add(jSONObject);
        if (convertType == ConvertType.WORD) {
            str = CmsUtil.getConfig("cms_form_change_word_deep_link", "http://www.deeplink.example?qk_biz=browser&qk_module=openpage&qk_params=%7B%22site%22%3A%22https%3A%2F%2Fpages.example%2Fblm%2Fconvert-pdf-456%2Findex%2Fconvert%2Fword%3Fuc_biz_str%3DOPT%253ABACK_BTN_STYLE%25400%257COPT%253AS_BAR_BG_COLOR%2540FFFFFF%257COPT%253AW_PAGE_REFRESH%25400%257COPT%253AS_BAR_MODE%25400%26webCompass%3Dtrue%26pdfinfo%3D%23pdfinfo%23%26dotinfo%3D%257B%2522mode_name%2522%253A%2522pdf_office%2522%252C%2522tools_name%2522%253A%2522pdf_word%2522%257D%22%7D");
        } else {
            str = CmsUtil.getConfig("cms_form_change_excel_deep_link", "http://www.deeplink.example?qk_biz=browser&qk_module=openpage&qk_params=%7B%22site%22%3A%22https%3A%2F%2Fpages.example%2Fblm%2Fconvert-pdf-456%2Findex%2Fconvert%2Fexcel%3Fuc_biz_str%3DOPT%253ABACK_BTN_STYLE%25400%257COPT%253AS_BAR_BG_COLOR%2540FFFFFF%257COPT%253AW_PAGE_REFRESH%25400%257COPT%253AS_BAR_MODE%25400%26webCompass%3Dtrue%26pdfinfo%3D%23pdfinfo%23%26dotinfo%3D%257B%2522mode_name%2522%253A%2522pdf_office%2522%252C%2522tools_name%2522%253A%2522pdf_excel%2522%257D%22%7D");
        }
        String link = null;
        try {
            // The JSON is URL-encoded twice, so a '{' becomes %7B and then %257B and survives two
            // rounds of decoding; a template without the token comes back unchanged and is opened
            // without the file info.
            link = str.replace("%23pdfinfo%23", URLEncoder.encode(URLEncoder.encode(jSONArray.toJSONString(), "UTF-8"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // link stays null and is rejected below
        }
        // Catches the encoding-failure path, where link is still null.
        if (TextUtils.isEmpty(link)) {
            Logger2.e("open link invalid");
        } else {
            ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(link);
        }
    }
}
