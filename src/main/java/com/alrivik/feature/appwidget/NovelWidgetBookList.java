/*
 * Holds a fixed, public list of four books, built once when the class is first initialised. Each
 * book is a map with book_name, book_cover and book_link keys. Covers and links are fixed URLs,
 * and the links carry percent-encoded parameters that this code passes on unchanged.
 */
package com.alrivik.feature.appwidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NovelWidgetBookList {
    /**
     * Static and mutable: every caller shares one ArrayList, and its order follows the add calls
     * below.
     */
    public static final List<Map<String, String>> bookList = new ArrayList<>();

    static {
        // Each entry is its own HashMap, so the key order within an entry is unspecified; only the
        // list order is fixed.
        HashMap<String, String> andSuibian = new HashMap<>();
        andSuibian.put("book_name", "万相之王");
        andSuibian.put("book_cover", "https://covers.example/bcv/raw/202109092010373686_s.jpg");
        andSuibian.put("book_link", "http://home.browser.example?qk_biz=novel&qk_module=open_reader&qk_params=%7B%22book_id%22%20%3A%20%22418880660533413888%22%2C%22type%22%20%3A%20%224%22%2C%22route_From%22%20%3A%20%22quarkdesktop_card%22%7D");

        HashMap<String, String> xiongdi = new HashMap<>();
        xiongdi.put("book_name", "我有一剑");
        xiongdi.put("book_cover", "https://covers.example/bcv/raw/202304131526043381_s.jpg");
        xiongdi.put("book_link", "http://home.browser.example?qk_biz=novel&qk_module=open_reader&qk_params=%7B%22book_id%22%20%3A%20%22548243773335812096%22%2C%22type%22%20%3A%20%224%22%2C%22route_From%22%20%3A%20%22quarkdesktop_card%22%7D");

        HashMap<String, String> wuxian = new HashMap<>();
        wuxian.put("book_name", "长相思");
        wuxian.put("book_cover", "https://covers.example/bcv/raw/202307251716351929_s.jpg");
        wuxian.put("book_link", "http://home.browser.example?qk_biz=novel&qk_module=open_reader&qk_params=%7B%22book_id%22%20%3A%20%22566714639860106240%22%2C%22type%22%20%3A%20%224%22%2C%22route_From%22%20%3A%20%22quarkdesktop_card%22%7D");

        HashMap<String, String> jiuwan = new HashMap<>();
        jiuwan.put("book_name", "蔓蔓青萝");
        jiuwan.put("book_cover", "https://covers.example/bcv/raw/202308021649445054_s.jpg");
        jiuwan.put("book_link", "http://home.browser.example?qk_biz=novel&qk_module=open_reader&qk_params=%7B%22book_id%22%20%3A%20%22568170264924261376%22%2C%22type%22%20%3A%20%224%22%2C%22route_From%22%20%3A%20%22quarkdesktop_card%22%7D");


        // Added in this order, so index 0 is the first map built above and index 3 is the last.
        bookList.add(andSuibian);
        bookList.add(xiongdi);
        bookList.add(wuxian);
        bookList.add(jiuwan);
    }
}
