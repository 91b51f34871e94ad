/*
 * Declares one no-argument callback, onShortVideoPageRespond, for an implementer to receive.
 */
package com.gartenix.moreschool.interfaces

interface CoursePageFragmentCallback {
    fun onShortVideoPageRespond()
}
