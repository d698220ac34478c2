/*
 * Outcome of content review on an uploaded file: approved or not approved.
 */
package com.alrivik.chat.upload.serivce

enum class AuditStatus {
    OK,
    NOT_APPROVED
}
