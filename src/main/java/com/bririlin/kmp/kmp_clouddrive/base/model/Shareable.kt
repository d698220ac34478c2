package com.bririlin.kmp.kmp_clouddrive.base.model

/**
 * 可分享的
 */
interface Shareable
