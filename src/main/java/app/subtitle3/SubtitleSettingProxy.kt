/*
 * Forwards every SubtitleStore call unchanged to an implementation obtained from ServiceLocator
 * once, when the object is first initialized.
 */
package app.subtitle3

import app.servicelocator.ServiceLocator
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

object SubtitleSettingProxy :  SubtitleStore {



    /**
     * The !! makes first use of this object throw if the lookup returns null.
     */
    private val delegate = ServiceLocator.getService(SubtitleStore::class.java, false)!!

    override fun setSubtitleSetting(info: SubtitleSettingInfo?) {
        delegate.setSubtitleSetting(info)
    }

    override fun saveLong(fid: String, delayTime: Long) {
        delegate.saveLong(fid, delayTime)
    }

    override fun getLong(fid: String): Long {
        return delegate.getLong(fid)
    }

    override fun remove(fid: String) {
        delegate.remove(fid)
    }

    override fun getSubtitleSetting(): SubtitleSettingInfo? {
      return delegate.getSubtitleSetting()
    }
}
