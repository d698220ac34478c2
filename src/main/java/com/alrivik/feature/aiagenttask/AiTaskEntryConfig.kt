/*
 * Pairs a nullable server id with a nullable enter value.
 */
package com.alrivik.feature.aiagenttask

data class AiTaskEntryConfig(val serverId: String?, val enter: String?)
