/*
 * Backs a FragmentPagerAdapter with index-aligned lists of fragments and titles. addFragment
 * ignores a fragment that is already present, so each instance appears once. updateTitle and clear
 * notify the pager, while addFragment and removeLastFragment leave that to the caller.
 */
package com.gartenix.moreschool.vpadapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SimpleFragmentPagerAdapter(fm: FragmentManager, private val context: Context) : FragmentPagerAdapter(fm) {
    private val mFragments = ArrayList<Fragment>()
    private val mFragmentTitles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        // contains goes by equals. A skipped duplicate also drops its title, so both lists keep
        // the same length.
        if (!mFragments.contains(fragment)) {
            mFragments.add(fragment)
            mFragmentTitles.add(title)
        }
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitles[position]
    }

    fun updateTitle(index: Int, title: String) {
        mFragmentTitles[index] = title
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException when empty, since removeAt receives -1.
     */
    fun removeLastFragment() {
        mFragments.removeAt(mFragments.size - 1)
        mFragmentTitles.removeAt(mFragmentTitles.size - 1)
    }

    fun clear() {
        mFragments.clear()
        mFragmentTitles.clear()
        notifyDataSetChanged()
    }
}
