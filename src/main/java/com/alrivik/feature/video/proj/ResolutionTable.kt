/*
 * Scores candidate videos so the best match for a requested play resolution can be chosen. Each
 * VideoCandidate computes its score once and caches it: 10 points if the video is playable, plus
 * up to 8 for how close its resolution is to the requested one. compareTo orders candidates by
 * that score and breaks ties by the larger of width and height, so the highest candidate in
 * ascending order is the best.
 */
package com.alrivik.feature.video.proj

import app.projection.BaseProjHelper
import app.projection4.VideoInfo2
import kotlin.math.abs

/**
 * 计算分辨率策略时，给每个分辨率一个标记值
 */
class ResolutionTable private constructor() : BaseProjHelper() {
    companion object {
        const val defaultRank = 0
        private val resolutionRanks: Map<String, Int> = mapOf(
            "ultra_low" to 1,
            "low" to 2,
            "normal" to 3,
            "high" to 4,
            "super" to 5,
            "2k" to 6,
            "4k" to 7,
            "ai" to 8
        )
        /**
         * This is 8, the highest closeness score, given for an exact resolution match.
         */
        private val resolutionCount = resolutionRanks.count()
    }

    class VideoCandidate(private val video: VideoInfo2, private val playResolution: String) :
        Comparable<VideoCandidate> {

        /**
         * -1 means the score has not been computed yet; any computed score is at least 0.
         */
        private var score = -1
        override fun compareTo(other: VideoCandidate): Int {
            return calcScore().minus(other.calcScore()).apply {
                if (this == 0) {
                    return@compareTo Math.max(video.width, video.height) - Math.max(
                        other.video.width,
                        other.video.height
                    )
                }
            }
        }

        /**
         * 按分辨率接近程度和是否可播计算得分，结果缓存
         */
        fun calcScore(): Int {
            if (score >= 0) return score
            score = 0
            // Playable means it is not transcoding or failed and it has a URL.
            if (!video.isTranscodingOrFailed && video.url.isNotEmpty()) {
                score += 10
            }
            score += defaultRank
            val resolutionScore = when {
                playResolution == video.resolution -> {
                    resolutionCount
                }

                // Play "high" (4) and video "normal" (3) give 8 - 1 = 7, so a playable video
                // scores 17.
                resolutionRanks[playResolution] != null && resolutionRanks[video.resolution] != null -> {
                    resolutionCount.minus(
                        resolutionRanks.getValue(playResolution)
                            .minus(resolutionRanks.getValue(video.resolution))
                            .let { abs(it) }
                    )

                }

                else -> {
                    // An unknown resolution name gets no closeness points, so only playability
                    // counts.
                    0
                }

            }
            ProjLog.i("ProjVideoFinder", "calcResolutionScore score:${resolutionScore} play:$playResolution video:${video.resolution}")
            score += resolutionScore
            return score
        }

        fun getVideo(): VideoInfo2 {
            return video
        }
    }
}
