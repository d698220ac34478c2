package app.cloudvideo

/**
 * Holds the page and item statistics together.
 */
class PlayerStats(val pageStat: PageStat, val itemStat: ItemStat)
