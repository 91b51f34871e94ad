/*
 * Holds the bank and card type details returned for a bank card, with a toString that prints all
 * five fields.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PBankcardBelong : PEntity() {
    var bank_name: String? = null
    var bank_code: String? = null
    var bank_img: String? = null
    var card_type: String? = null
    var card_type_name: String? = null

    /**
     * Both codes have private setters, so code outside the class can only read them.
     */
    companion object {
        // 信用卡
        var CREDIT = "CC"
            private set
        // 储蓄卡
        var SAVE = "DC"
            private set

    }

    override fun toString(): String {
        return "PBankcardBelong(bank_name=$bank_name, bank_code=$bank_code, bank_img=$bank_img, card_type=$card_type, card_type_name=$card_type_name)"
    }


}
