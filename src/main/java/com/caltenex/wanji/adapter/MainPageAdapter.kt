/*
 * Pages a fixed list of fragments by position; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
 * page on screen reaches the resumed state.
 */
package com.caltenex.wanji.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPageAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
