// Stand-in for the maker's file downloader (not taken from any registry): download priorities, lowest first.
package com.uc.quark.filedownloader.model;

public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    URGENT
}
