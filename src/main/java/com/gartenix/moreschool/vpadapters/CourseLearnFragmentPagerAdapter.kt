/*
 * Keeps an ordered list of pager fragments and a parallel list of titles for a ViewPager. Through
 * addFragment the list never grows past two pages. Every fragment except a
 * CourseDetailsSelectionsListFragment is reported as changed the first time the pager queries it
 * after a different one, so that page gets rebuilt. Only clear notifies the pager; after
 * addFragment, updateTitle or removeLastFragment the caller has to call notifyDataSetChanged.
 */
package com.gartenix.moreschool.vpadapters

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.gartenix.moreschool.functions.course.CourseDetailsSelectionsListFragment

class CourseLearnFragmentPagerAdapter(var fm: FragmentManager, private val context: Context) : FragmentStatePagerAdapter(fm) {
    private val mFragments = ArrayList<Fragment>()
    private val mFragmentTitles = ArrayList<String>()
    /**
     * The last non-selection-list fragment seen by getItemPosition, compared by reference to
     * decide whether to report a change.
     */
    private var lastFragment: Fragment? = null

    fun addFragment(fragment: Fragment, title: String) {
        // With two pages present, a further add replaces the second page and its title instead of
        // appending.
        if (mFragments.size == 2) {
            mFragments[1] = fragment
            mFragmentTitles[1] = title
        } else {
            mFragments.add(fragment)
            mFragmentTitles.add(title)
        }
    }

    /**
     * Returning POSITION_NONE makes the pager destroy the page and fetch it again from getItem.
     * For example, if the pager asks about B right after asking about A, B gets NONE, and a
     * repeated query about B gets the default.
     */
    override fun getItemPosition(`object`: Any): Int {
        return if (`object` is CourseDetailsSelectionsListFragment) {
            super.getItemPosition(`object`)
        } else {
            if (lastFragment != `object`) {
                lastFragment = `object` as Fragment
                POSITION_NONE
            } else {
                super.getItemPosition(`object`)
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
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
    }

    /**
     * Throws IndexOutOfBoundsException on an empty adapter, because removeAt(-1) is called.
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
