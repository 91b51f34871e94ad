/*
 * Hosts three tab labels over one container and keeps one child StudyPurchasedListFragment per
 * tab, created with "coursepurchased", "downloaded" or "tickets". Each click restyles the labels,
 * then runs one child-fragment transaction. It hides every child made so far, then adds the
 * clicked tab's child on its first visit or shows the existing one. Children are kept rather than
 * replaced, so switching back does not rebuild a tab. initView must run before create, because
 * create clicks a lateinit label that initView assigns.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment

@ContentView(R.layout.f_study_abandon)
class MainpageStudyAbandonFragment : IFragment(), View.OnClickListener {

    lateinit var coursepurchasedTv: TextView
    lateinit var downloadedTv: TextView
    lateinit var ticketsTv: TextView
    lateinit var fstudyFl: FrameLayout
    /**
     * Each of these stays null until its tab is first opened; after that the same instance is only
     * hidden and shown.
     */
    var coursepurchasedFragment: IFragment? = null
    var downloadedFragment: IFragment? = null
    var ticketsFragment: IFragment? = null

    override fun create(view: View, savedInstanceState: Bundle?) {
        // performClick calls onClick at once, so the downloaded tab is selected and its child
        // added when the screen opens.
        downloadedTv.performClick()
    }

    override fun initView(view: View) {
        coursepurchasedTv = requireView().findViewById(R.id.fstudy_coursepurchased_tv)
        downloadedTv = requireView().findViewById(R.id.fstudy_downloaded_tv)
        ticketsTv = requireView().findViewById(R.id.fstudy_tickets_tv)
        fstudyFl = requireView().findViewById(R.id.fstudy_fl)
        coursepurchasedTv.setOnClickListener(this)
        downloadedTv.setOnClickListener(this)
        ticketsTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        syncUi(v)
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager!!.beginTransaction()
        // Hiding every existing child first means only the one shown or added below is visible
        // after the commit.
        hideFragments(transaction)
        when (v!!.id) {
            // The first visit creates and adds the child; later visits reuse it, so the container
            // never holds two children for one tab.
            R.id.fstudy_coursepurchased_tv -> if (coursepurchasedFragment == null) {
                coursepurchasedFragment = StudyPurchasedListFragment.getInstance("coursepurchased")
                transaction.add(R.id.fstudy_fl, coursepurchasedFragment as Fragment)
            } else {
                transaction.show(coursepurchasedFragment as Fragment)
            }
            R.id.fstudy_downloaded_tv -> if (downloadedFragment == null) {
                downloadedFragment = StudyPurchasedListFragment.getInstance("downloaded")
                transaction.add(R.id.fstudy_fl, downloadedFragment as Fragment)
            } else {
                transaction.show(downloadedFragment as Fragment)
            }
            R.id.fstudy_tickets_tv -> if (ticketsFragment == null) {
                ticketsFragment = StudyPurchasedListFragment.getInstance("tickets")
                transaction.add(R.id.fstudy_fl, ticketsFragment as Fragment)
            } else {
                transaction.show(ticketsFragment as Fragment)
            }
        }
        transaction.commit()
    }

    private fun syncUi(v: View?) {
        // All three labels are reset to the grey, white style, so after the selected one is
        // highlighted exactly one stands out.
        coursepurchasedTv.setTextColor(resources.getColor(R.color.gray_9B9B9B))
        coursepurchasedTv.setBackgroundResource(R.drawable.bg_withe_17)
        downloadedTv.setTextColor(resources.getColor(R.color.gray_9B9B9B))
        downloadedTv.setBackgroundResource(R.drawable.bg_withe_17)
        ticketsTv.setTextColor(resources.getColor(R.color.gray_9B9B9B))
        ticketsTv.setBackgroundResource(R.drawable.bg_withe_17)
        // Defaults to the tickets label, so the tickets id and any id not matched below both
        // highlight tickets.
        var select: TextView = ticketsTv
        when (v!!.id) {
            R.id.fstudy_coursepurchased_tv -> select = coursepurchasedTv
            R.id.fstudy_downloaded_tv -> select = downloadedTv
        }
        select.setTextColor(resources.getColor(R.color.black))
        select.setBackgroundResource(R.drawable.bg_yellow_f5c02e_17)
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        // A tab never opened has no child yet, so there is nothing to hide for it.
        if (coursepurchasedFragment != null) {
            transaction.hide(coursepurchasedFragment as Fragment)
        }
        if (downloadedFragment != null) {
            transaction.hide(downloadedFragment as Fragment)
        }
        if (ticketsFragment != null) {
            transaction.hide(ticketsFragment as Fragment)
        }
    }
}
