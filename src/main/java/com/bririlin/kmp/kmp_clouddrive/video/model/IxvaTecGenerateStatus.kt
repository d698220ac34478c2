/*
 * Subtitle generation states, each carrying an integer code from zero to three.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 字幕生成状态
 */
enum class IxvaTecGenerateStatus(val status: Int) {
    TASK_NOT_EXIST(0),
    TRANSFERING(1),
    TRANSFER_SUCCESS(2),
    TRANSFER_FAIL(3);
}
