package cloud.prisavia

import cms.PelreTo

/**
 * Whether logged-out users are shown the cloud-drive purchase panel (instead of the plain login
 * flow) by LoginPurchaseGate. GUESS: the CMS switch is the one under which SaveToPurchasePanelManager
 * pre-renders the panel for logged-out users.
 */
class IxvaTecSubmittingAction : () -> Boolean {
    override fun invoke(): Boolean =
        PelreTo.getBoolean("cloud_drive_purchase_prerender_unlogin_enable", false)
}
