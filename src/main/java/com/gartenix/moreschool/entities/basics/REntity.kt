/*
 * Open subclass of BEntity that adds no fields of its own.
 */
package com.gartenix.moreschool.entities.basics

open class REntity : BEntity()
