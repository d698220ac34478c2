package recordlistener

/**
 * Gets the page recorder's data part by part while it records; isLastOne marks the final part.
 */
interface AudioDataListener {
    fun onMultipartRecordDataChanged(multipartAudioData: ByteArray, isLastOne: Boolean)
}
