package com.gartenix.moreschool.entities.response;

import java.io.Serializable;

public class PushResponse implements Serializable {

    /*

    //选填,0表示开启,1表示
    //忽略以下所有参数。

    忽略以下所有参数
    "status": 1

   "status": 0,

   "week": "每天",//每天，每周，每月
   "time":"10:00"
     */

    public int status;

}
