/*
 * A transaction callback that, when invoked, passes every item in order to
 * AssetRepository.insertOrUpdateAsset; it never uses the transaction argument.
 */
package app.provider

import app.functions.BooleanCallback
import app.cash.sqldelight.TransactionWithoutReturn
import com.bririlin.scank.feature.asset.model.AssetItem

class RemoveAssetsTransaction(
    @JvmField val items: List<AssetItem>
) : BooleanCallback<TransactionWithoutReturn, Unit> {
    override fun invoke(transaction: TransactionWithoutReturn) {
        items.forEach { item ->
            AssetRepository.insertOrUpdateAsset(item)
        }
    }
}
