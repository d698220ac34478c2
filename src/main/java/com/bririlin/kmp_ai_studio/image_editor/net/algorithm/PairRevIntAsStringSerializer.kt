/*
 * Serializes Outpainting's Int shape pairs by handing a PairAsStringSerializer of two Int
 * serializers to ReversedPairSerializer.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import kotlinx.serialization.builtins.serializer
import serial.PairAsStringSerializer
import serial.ReversedPairSerializer

object PairRevIntAsStringSerializer :
    ReversedPairSerializer<Int, Int, PairAsStringSerializer<Int, Int>>(
        PairAsStringSerializer(Int.serializer(), Int.serializer())
    )
