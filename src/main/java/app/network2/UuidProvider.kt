/*
 * Creates IdGenerators that return random UUIDs as 32 hex characters, with the four dashes
 * removed.
 */
package app.network2

import java.util.UUID

object UuidProvider {

    @JvmStatic
    fun createGenerator(): IdGenerator {
        return UuidGenerator()
    }

    class UuidGenerator internal constructor() : IdGenerator {
        override fun generate(): String {
            return UUID.randomUUID().toString().replace("-", "")
        }
    }
}
