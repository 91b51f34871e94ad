package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 *券码详情
 */
class PTicketDetails:PEntity(){
    var id: Int = 0        //id
    var ticket_qr_code: String? = null  //券码
    var cover_img: String? = null   //课程封面
    var teacher_name: String? = null //讲师名称
    var ticket_status: Int = 0       //状态 -1=已过期，0=正常，1=已核销
    var ticket: PTicket? = null    //券信息
    var order: POrderRecord? = null  //订单详情

    /**
     * Values match ticket_status: -1 expired, 0 normal, 1 charged off; this differs from
     * PTicket.OVER_DUE, which is 1.
     */
    companion object {
        var OVER_DUE = -1            //过期
        var NORMAL = 0           //正常
        var CHARGE_OFF = 1 //核销
    }
}
