/*
 * Plain holder for one sniff result: a path, a text, and two more strings whose meaning is set by
 * whoever builds it.
 */
package com.alrivik.feature.study.main.util;

public class SniffResultItem {
    public String path;

    public String extra;

    public String text;

    public String name;

    /**
     * Parameter order differs from field order: name comes second and text third.
     */
    public SniffResultItem(String path, String name, String text, String extra) {
        this.path = path;
        this.text = text;
        this.extra = extra;
        this.name = name;
    }
}
