package search.tools

import app.host.HostProvider

/** Opens the AI picture panel for an entry, with no jump data; posted once the keyboard is hidden. */
class MellaZoPanelOpener(private val entry: String?) : Runnable {
    override fun run() {
        HostProvider.getHost()?.getEnvironment()?.openMellaZoPanel(null, entry)
    }
}
