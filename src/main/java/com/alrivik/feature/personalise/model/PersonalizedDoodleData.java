package com.alrivik.feature.personalise.model;

/**
 * The personalised doodle the user picked, stored as JSON (fastjson reads and writes the public
 * fields). The remote resource urls are kept next to the local paths and the layout values the
 * doodle logo is drawn with.
 */
public class PersonalizedDoodleData {
    public String biz;
    public String doodle_type;
    public String res_id;
    /** 1 marks a resource picked from the personalise list. */
    public int res_type;
    public String res_url;
    public String res_dark_url;
    public String res_path;
    public String res_dark_path;
    public int width;
    public int height;
    public int bottom;
    /** Width ratio of the logo; 0 means the logo fills the width. */
    public float ration;
}
