/*
 * Declares an empty class with no members or behaviour.
 */
package com.gartenix.moreschool.network.basics

class Reception {

}
