// Stand-in for the maker's file uploader (not taken from any registry): its statistics sink; records nothing.
package com.uploader.portal;

public class UploaderStatisticsImpl {
}
