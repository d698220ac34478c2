package app.coroutine

/**
 * The request router LicenceMethodChannelHandler holds. The handler only creates it; every
 * identify call is routed by the handler's own switch, so no routing member is called yet.
 */
class RequestRouter
