package cloud.prisavia

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import kotlin.jvm.internal.Ref

// Sets the flag so the dismiss listener does not run the action a second time
class FlagRunnable(
    private val action: Runnable,
    private val loggedInFlag: Ref.BooleanRef
) : Runnable {

    /**
     * The flag is set only after the action has returned, so if the action throws, a later dismiss
     * can still run it.
     */
    override fun run() {
        SaveToPurchasePanelManager.dismissPanel()
        action.run()
        loggedInFlag.element = true
    }
}
