/*
 * Empty abstract base type that the request and response entities extend.
 */
package com.gartenix.moreschool.entities.basics

abstract class BEntity
