package com.alrivik.feature.personalise.cms;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The personalise center's doodle config, parsed from the pack file: one entry per business
 * (such as "Weather").
 */
@Keep
public class PersonaliseCenterDoodle {
    public List<PersonaliseDoodleData> data;
}
