/*
 * Feeds a ViewPager a fixed list of already built photo fragments, returning the list's own
 * instance for each position rather than creating one.
 */
package com.alrivik.feature.mellazo2.photoviewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PhotoPagerAdapter(
    private val mData: List<PhotoViewerFragment>,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {
    override fun getCount(): Int = mData.size

    override fun getItem(position: Int): Fragment = mData[position]
}
