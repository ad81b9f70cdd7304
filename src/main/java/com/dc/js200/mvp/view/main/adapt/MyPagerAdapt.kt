/*
 * Feeds a ViewPager2 from a list of pages supplied by the caller: the page count is the list size,
 * and each position is served by casting the list element at that index to a Fragment.
 */
package com.dc.js200.mvp.view.main.adapt

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class MyPagerAdapt : FragmentStateAdapter {
    private var fragmentList: List<*>

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle, mFragmentList: List<*>) : super(fragmentManager, lifecycle) {
        this.fragmentList = mFragmentList
    }

    constructor(fragmentActivity: FragmentActivity, mFragmentList: List<*>) : super(fragmentActivity) {
        this.fragmentList = mFragmentList
    }

    /**
     * An element that is not a Fragment throws ClassCastException only when its page is first
     * created, not when the adapter is built.
     */
    override fun createFragment(position: Int) = fragmentList[position] as Fragment

    override fun getItemCount() = fragmentList.size

}
