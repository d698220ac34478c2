package com.alrivik.feature.personalise.cms;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One doodle group of the personalise center config (an entry of PersonaliseCenterDoodle.data):
 * the business it serves ("Weather" ...), its resource items and the layout the logo is drawn with.
 */
@Keep
public class PersonaliseDoodleData {
    public String biz;
    public List<PersonalDoodleItem> list;
    /** Width ratio of the logo; 1 means the logo fills the width. */
    public float ratio;
    public int width;
    public int height;
    public int bottom;
}
