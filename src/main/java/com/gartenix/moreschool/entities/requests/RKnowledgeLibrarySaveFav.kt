/*
 * Mutable REntity with one repository_id that starts at 1, not 0.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RKnowledgeLibrarySaveFav : REntity() {

   var repository_id: Int = 1//知识库ID
}
