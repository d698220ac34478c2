/*
 * Adds nothing to VolumeLightComponent; BasicBizCtrlLayer gives it the video_volume icons.
 */
package com.bririlin.scank.player.layers

import android.content.Context
import com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent.VolumeLightComponent

class BasicBizVolumeComponent(context: Context) : VolumeLightComponent(context)
