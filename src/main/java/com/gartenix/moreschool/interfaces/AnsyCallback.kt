/*
 * Declares one no-argument callback, ansyCallback, for an implementer to receive.
 */
package com.gartenix.moreschool.interfaces

interface AnsyCallback {
    fun ansyCallback()
}
