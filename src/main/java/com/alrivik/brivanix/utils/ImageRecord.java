/*
 * Plain holder for an image path, its pixel width and height, and a ready flag.
 */
package com.alrivik.brivanix.utils;

public class ImageRecord {
    public String path;
    public int width;
    public int height;
    public boolean ready;
}
