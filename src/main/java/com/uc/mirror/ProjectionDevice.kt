/*
 * Mutable description of one projection target, every field defaulting to empty or zero;
 * getUniqueId concatenates name, engine and deviceUuid without separators, so name TV, engine dlna
 * and uuid u1 give TVdlnau1.
 */
package com.uc.mirror

class ProjectionDevice {
    var impl: Any? = null
    var type: Int = 0
    var deviceUuid: String = ""
    var manufacturer: String = ""
    var model: String = ""
    var modelDescription: String = ""
    var modelVersion: String = ""
    var name: String = ""
    var ip: String = ""
    var devDesUrl: String = ""
    var rcsPort: String = ""
    var devFrom: String = ""
    var engine: String = ""
    var protocol: String = ""

    companion object {
        private var uniqueIdCounter: Int = 0
    }

    fun getUniqueId(): String {
        return "" + name + engine + deviceUuid
    }

    public override fun toString(): String {
        return name
    }
}
