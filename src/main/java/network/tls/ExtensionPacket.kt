/*
 * Pairs a TLS extension type with a Source over its data.
 */
package network.tls

import io.ktor.network.tls.extensions.TLSExtensionType
import kotlinx.io.Source

class ExtensionPacket(
      val type: TLSExtensionType,
      index: Int,
      val packet: Source
)
