/*
 * Optional code and message describing a task failure, both defaulting to null.
 */
package com.bririlin.kmp_ai_studio.task

class TaskErrorInfo(
	val errorCode: String? = null,
	val errorMessage: String? = null
)
