package share.model

/**
 * Report details a [SendToPCData] may carry. Nothing fills or reads any field yet: the "report" entry
 * of [SendToPCData.toMap] is always sent empty.
 */
class ReportData
