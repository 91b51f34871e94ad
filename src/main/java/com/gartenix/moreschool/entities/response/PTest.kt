/*
 * Declares an entity type that adds nothing to PEntity.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PTest:PEntity()
