package com.alrivik.feature.personalise.cms;

/**
 * One doodle of the personalise config: its id, the weather type it is shown for and the archive
 * urls of its day and dark resources.
 */
public class PersonalDoodleItem {
    public String id;
    public String doodle_type;
    public String res_url;
    public String res_dark_url;
}
