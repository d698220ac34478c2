/*
 * Binds one non-null string to parameter 0 of the prepared statement passed in as Any?.
 */
package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

class BindString(val value: String) : BooleanCallback<Any?, Any?> {
    override fun invoke(listener: Any?) {
        (listener as ValueListener).bindString(0, value)
    }
}
