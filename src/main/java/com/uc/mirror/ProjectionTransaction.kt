/*
 * Mutable record of one projection: target device, enhance type, fromFlutterBiz string, an
 * attribute map that ProjManager fills, and an opaque implementation object.
 */
package com.uc.mirror

import java.io.Serializable
import java.util.HashMap

class ProjectionTransaction {
    var enhanceType: EnhanceType? = null

    var device: ProjectionDevice = ProjectionDevice()
    var fromFlutterBiz: String = ""
    var attrs: HashMap<String, Serializable?> = HashMap<String, Serializable?>()
    var implObject: Any? = null
}
