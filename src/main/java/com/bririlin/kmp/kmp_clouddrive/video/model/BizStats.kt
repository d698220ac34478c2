/*
 * An empty serializable class with no properties, so it encodes as an empty object.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
class BizStats
