package com.alrivik.feature.clouddrive.sniffer

/**
 * Payload of MSG_OPEN_SNIFF_READ_MORE: the toolbox dialog the "read more" request came from (the
 * dialog has already been dismissed when it is sent).
 */
class SnifferReadMoreCallback(val dialog: SnifferToolboxDialog)
