/*
 * Adds nothing to VolumeLightComponent; BasicBizCtrlLayer gives it the video_light icons.
 */
package com.bririlin.scank.player.layers

import android.content.Context
import com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent.VolumeLightComponent

class BasicBizLightComponent(context: Context) : VolumeLightComponent(context)
