/*
 * View holder whose item view is the player itself, kept typed as player.
 */
package com.alrivik.feature.player

import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer

class PlayerViewHolder(
    val player: CDMediaPlayer
) : RecyclerView.ViewHolder(player)
