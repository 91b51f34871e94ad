/*
 * Seals create as final, so subclasses keep the base refresh and load-more wiring unchanged.
 */
package com.gartenix.moreschool.basics

import android.os.Bundle
import android.view.View

/**
 * 请求第几页
 */
abstract class IListIDFragment : IListFragment() {

    final override fun create(view: View, savedInstanceState: Bundle?) {
        super.create(view, savedInstanceState)
    }


}
