/*
 * Pairs a page-level stats source with an item-level stats source for one player.
 */
package app.cloudvideo

import playerstat.PageStatsSource as PageStat
import playerstat.PlayerStatsSource as ItemStat

class PlayerStats(val pageStat: PageStat, val itemStat: ItemStat)
