package com.uc.sanixa.bandwidth.downloader;

/**
 * Ordered by urgency; the int value is what goes over a Parcel.
 */
public enum DownloadPriority {
    LOW(0),
    NORMAL(1),
    HIGH(2),
    URGENT(3);

    private final int mValue;

    DownloadPriority(int value) {
        mValue = value;
    }

    /**
     * Unknown values fall back to NORMAL instead of throwing, so for example map(7) returns
     * NORMAL.
     */
    public static DownloadPriority map(int value) throws IllegalArgumentException {
        DownloadPriority priority = NORMAL;
        switch (value) {
            case 0:
                priority = LOW;
                break;
            case 2:
                priority = HIGH;
                break;
            case 3:
                priority = URGENT;
                break;
        }
        return priority;
    }

    public int getValue() {
        return mValue;
    }
}
