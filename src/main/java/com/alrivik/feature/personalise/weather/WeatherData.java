package com.alrivik.feature.personalise.weather;

/**
 * Today's weather as the doodle shows it, with the theme state it was drawn under. Saved and read
 * back as JSON, so every field is a plain public value.
 */
public class WeatherData {
    public String mTemperature;
    public String mWeather;
    public String mDate;
    /** 1 for day, anything else for night. */
    public int mDay;
    public String mCity;
    /** Luminance of the drawn doodle, 0..1. */
    public double mLuminance;
    public boolean mIsDayMode;
    public boolean mIsWallpaperUseTextDarkColor;
    public boolean mIsTransparentTheme;
}
