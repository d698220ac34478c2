/*
 * Builds and sends click and event analytics for the cleaning page. Each report starts from the
 * shared user parameters, adds sizes converted to whole mebibytes and the src value under both src
 * and entry, and passes them with one of the prebuilt StatEvent descriptors to StatAgent. Size
 * breakdowns come from walking the CleanerExpandedData tree and picking children by their type
 * code.
 */
package cleaner.stat

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.feature.clouddrive.CloudDriveStats

object CleanerStats {

    /**
     * Each descriptor is built once, on first access of the object, from four strings; only the
     * event name and the middle spm parts differ between them.
     */
    private val sizeCountStat =
        StatEvent.create(
            "Page_cleaning_quark",
            "quark_cleaning_size_count",
            SpmUtils.withPrefixAndTwoParts("cleaning_quark", "quark_cleaning", "size_count"),
            "quark_cleaning"
        )

    private val resultStat = StatEvent.create(
        "Page_cleaning_quark",
        "quick_cleaning_result",
        SpmUtils.withPrefixAndTwoParts("cleaning_quark", "quick_cleaning", "result"),
        "quark_cleaning"
    )

    private val quickClickStat = StatEvent.create(
        "Page_cleaning_quark",
        "quick_cleaning_click",
        SpmUtils.withPrefixAndTwoParts("cleaning_quark", "quick_cleaning", "click"),
        "quark_cleaning"
    )

    private val unselectClickStat = StatEvent.create(
        "Page_cleaning_quark",
        "unselect_click",
        SpmUtils.withPrefixAndTwoParts("cleaning_quark", "unselect", "click"),
        "quark_cleaning"
    )

    private val selectClickStat = StatEvent.create(
        "Page_cleaning_quark",
        "select_click",
        SpmUtils.withPrefixAndTwoParts("cleaning_quark", "select", "click"),
        "quark_cleaning"
    )

    private val quarkFileClickStat = StatEvent.create(
        "Page_cleaning_quark",
        "quick_cleaning_click",
        SpmUtils.withPrefixAndTwoParts("cleaning_quark", "quark_file", "click"),
        "quark_cleaning"
    )

    private val cloudFileClickStat = StatEvent.create(
        "Page_cleaning_quark",
        "cloud_download_cleaning_click",
        SpmUtils.withPrefixAndTwoParts("cleaning_quark", "cloud_file", "click"),
        "quark_cleaning"
    )


    /**
     * The !! makes every report throw NullPointerException if createUserParams returns null;
     * qk_tech is then put into the map it returned.
     */
    private fun createCommonParams(): HashMap<String, String> {
        val params = CloudDriveStats.createUserParams()!!
        params["qk_tech"] = "native"
        return params
    }

    fun reportItemSelected(data: CleanerExpandedData, src: String) {
        val params = createCommonParams()

        // A node with no children is reported as a second-level category and one with children as
        // first-level, using its desc as the name.
        if (data.list.isNullOrEmpty()) {
            params["second_catagory_name"] = data.desc
        } else {
            params["first_catagory_name"] = data.desc
        }

        // Sizes are bytes divided by 1024*1024 with integer division, so 3,000,000 bytes reports
        // as "2" and anything under 1 MiB as "0".
        params["size"] = (data.size / (1024 * 1024)).toString()
        params["src"] = src
        params["entry"] = src

        // data.checked picks the event: checked sends select_click, unchecked sends
        // unselect_click.
        if (data.checked) {
            StatAgent.trackClick(selectClickStat, params)
        } else {
            StatAgent.trackClick(unselectClickStat, params)
        }
    }

    /**
     * Carries no size data, only the common parameters plus src.
     */
    fun reportCloudDownloadClick(src: String) {
        val params = createCommonParams()

        params["src"] = src
        params["entry"] = src

        StatAgent.trackClick(cloudFileClickStat, params)
    }

    fun reportFileTypeClick(data: CleanerExpandedData, src: String) {
        val params = createCommonParams()

        // Only type codes 208, 209 and 212 get a name; any other code is reported as "other".
        params["file_name"] =
            when (data.type) {
                208 -> "picture"
                209 -> "video"
                212 -> "file"
                else -> "other"
            }

        params["src"] = src
        params["entry"] = src

        StatAgent.trackClick(quarkFileClickStat, params)
    }

    fun reportCleaningSummary(
        data: CleanerExpandedData,
        phoneSize: Long,
        freeSize: Long,
        consumptionTime: Long,
        src: String
    ) {
        val params = createCommonParams()

        params["phone_size"] = (phoneSize / (1024 * 1024)).toString()
        // Used space is total minus free, e.g. 64 GiB total with 20 GiB free gives phone_use_size
        // "45056".
        params["phone_use_size"] = ((phoneSize - freeSize) / (1024 * 1024)).toString()
        params["quark_total_size"] = (data.size / (1024 * 1024)).toString()

        params["consumption_time"] = consumptionTime.toString()
        params["src"] = src
        params["entry"] = src

        // Each breakdown takes the first direct child with the given type code; when a section or
        // sub-item is absent, its keys are simply left out of params.
        val data1 = data.list?.firstOrNull { it.type == 23 }
        if (data1 != null) {
            params["localdownload_size"] = (data1.size / (1024 * 1024)).toString()

            val data2 = data1.list?.firstOrNull { it.type == 209 }
            if (data2 != null) {
                params["video_size"] = (data2.size / (1024 * 1024)).toString()
            }
            val data3 = data1.list?.firstOrNull { it.type == 208 }
            if (data3 != null) {
                params["picture_size"] = (data3.size / (1024 * 1024)).toString()
            }
            val data4 = data1.list?.firstOrNull { it.type == 212 }
            if (data4 != null) {
                params["file_size"] = (data4.size / (1024 * 1024)).toString()
            }
        }

        val cacheData = data.list?.firstOrNull { it.type == 22 }
        if (cacheData != null) {
            params["cache_total_size"] = (cacheData.size / (1024 * 1024)).toString()

            val cacheData1 = cacheData.list?.firstOrNull { it.type == 204 }
            if (cacheData1 != null) {
                params["cache_video_size"] = (cacheData1.size / (1024 * 1024)).toString()
            }

            val cacheData2 = cacheData.list?.firstOrNull { it.type == 205 }
            if (cacheData2 != null) {
                params["cache_picture_size"] = (cacheData2.size / (1024 * 1024)).toString()
            }

            val cacheData3 = cacheData.list?.firstOrNull { it.type == 206 }
            if (cacheData3 != null) {
                params["cache_other_size"] = (cacheData3.size / (1024 * 1024)).toString()
            }
        }

        StatAgent.trackEvent(19999, sizeCountStat, params)
    }

    fun reportCleaningStart(data: CleanerExpandedData, cleaningSize: Long, src: String) {
        val params = createCommonParams()

        params["total_size"] = (data.size / (1024 * 1024)).toString()

        val cacheData = data.list?.firstOrNull { it.type == 22 }
        if (cacheData != null) {
            params["cache_total_size_before"] = (cacheData.size / (1024 * 1024)).toString()
        }

        // cleaningSize is reported as passed in, separate from the tree's own total.
        params["total_cleaning_size_before"] = (cleaningSize / (1024 * 1024)).toString()

        params["src"] = src
        params["entry"] = src

        StatAgent.trackClick(quickClickStat, params)
    }

    fun reportCleaningResult(
        data: CleanerExpandedData,
        cleaningSize: Long,
        consumptionTime: Long,
        src: String
    ) {
        val params = createCommonParams()

        params["total_size_after"] = (data.size / (1024 * 1024)).toString()
        // data.size is taken as the size left after cleaning, so the before value adds
        // cleaningSize back: 300 MiB left and 200 MiB cleaned gives total_size_before "500".
        params["total_size_before"] = ((data.size + cleaningSize) / (1024 * 1024)).toString()

        val cacheData = data.list?.firstOrNull { it.type == 22 }
        if (cacheData != null) {
            params["cache_total_size_after"] = (cacheData.size / (1024 * 1024)).toString()
            params["cache_total_size_before"] = ((cacheData.size + cleaningSize) / (1024 * 1024)).toString()
        }

        params["total_cleaning_size"] = (cleaningSize / (1024 * 1024)).toString()

        params["consumption_time"] = consumptionTime.toString()
        params["src"] = src
        params["entry"] = src
        // result is set to "1" on every call; this method has no path that reports another
        // outcome.
        params["result"] = "1"

        StatAgent.trackEvent(19999, resultStat, params)
    }
}
