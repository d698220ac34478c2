package com.alrivik.base.romsizemonitor;

/**
 * The ROM-size monitor settings, parsed with fastjson from the "cms_rom_size_monitor_config" CMS value
 * (RomSizeMonitor.getConfig). Fields the value leaves out keep the defaults below, which are those of
 * StorageReporter.ReportConfig.
 */
public class RomSizeMonitorPelreTo {
    /** Sampling rate of the report at startup (SamplingUtil.isSampled; 1 or less = every launch). */
    public int startupSampleRate = 0;
    /** Sampling rate of the report sent with user feedback. */
    public int userFeedbackSampleRate = 1;
    /** Least hours between two startup reports. */
    public long startupReportDurationHour = 24;
    /** Least hours between two reports with the large-directory trace. */
    public long reportTraceDurationHour = 24;
    /** Data size (MB) above which large directories are listed, for the startup report. */
    public long startupReportDataSize = 5 * 1024;
    /** Data size (MB) above which large directories are listed, for the user feedback report. */
    public long userFeedbackDataSize = 5 * 1024;
    /** Top N directories counted. */
    public int topDirCount = 10;
    /** Most directories reported. */
    public int printDirCount = 4;
    /** Directory depth walked. */
    public int dirDeep = 2;
    /** Top N counted in each sub level. */
    public int printDirMaxItem = 10;

}
