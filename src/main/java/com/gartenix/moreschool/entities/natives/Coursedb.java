/*
 * A greenDAO row pairing a course sku with a saved playback position; greenDAO builds rows through
 * the all-argument constructor, whose parameter order follows the fields.
 */
package com.gartenix.moreschool.entities.natives;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课程的本地记录（greenDAO 表 COURSEDB）：课程 sku 与播放位置
 */
@Entity
public class Coursedb {
    @Id(autoincrement = true)
    private Long id;
    /**
     * No unique constraint is declared on sku, so the table itself allows several rows for one
     * course.
     */
    private String sku;         //课程编号
    private long position;      //播放位置（毫秒）

    public Coursedb() {
    }

    public Coursedb(Long id, String sku, long position) {
        this.id = id;
        this.sku = sku;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
