/*
 * Holds one subtitle track and derives two values from it: whether the track is usable, and a
 * lookup key. The key comes from the first non-empty value of title, language and pdFid. It is
 * passed through CastUtils.Companion.encode and then prefixed according to whether filePath is
 * set.
 */
package com.uc.mirror

class CastSubtitle(private val pdFid: String, private val fid: String, private val downloadUrl: String, val filePath: String, val index: Int, private val size: Long, private val errorInfo: String, private val type: VideoCastSubtitleType, private val language: String, private val title: String, private val downloadStatus: VideoCastSubtitleDownloadStatus) {
    /**
     * A non-negative index or a non-blank path is enough. For example, index -1 with filePath
     * "a.srt" is available, but index -1 with a blank path is not.
     */
    fun isAvailable(): Boolean{
        return index >= 0 || !filePath.isBlank()
    }

    fun getSubtitleKey(): String{
        // Key source falls back from title to language to pdFid
        var keyTitle = title;

        if(keyTitle.isNullOrEmpty()){
            keyTitle = language;
        }
        if(keyTitle.isNullOrEmpty()){
            keyTitle = pdFid;
        }
        // When all three sources are empty, the key is the empty string with no prefix.
        if(keyTitle.isNullOrEmpty()){
            return "";
        }

        // If encoding throws, the raw text is kept, so a key is still returned.
        try {
            keyTitle = CastUtils.Companion.encode(keyTitle);
        }catch (e: Throwable){}

        // A local file path marks an external subtitle, otherwise it is embedded
        return if (filePath.isNotBlank()){
            "extsub_${keyTitle}"
        }else{
            "intsub_${keyTitle}"
        }
    }

    override fun toString(): String {
        return "[VideoCastSubTitle " +
                "pdFid:$pdFid " +
                "fid:$fid " +
                "downloadUrl:$downloadUrl " +
                "filePath:$filePath " +
                "index:$index " +
                "size:$size " +
                "error:$errorInfo " +
                "type:$type " +
                "lan:$language " +
                "title:$title " +
                "downloadStatus:$downloadStatus]"
    }
}
