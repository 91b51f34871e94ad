/*
 * A greenDAO row per search keyword with an autoincrement key; str carries no unique constraint,
 * so the same keyword can sit in several rows unless callers delete the old one first.
 */
package com.gartenix.moreschool.entities.natives;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史关键词（greenDAO 表 SEARCH_HISTORY；id 自增，越新越大）
 */
@Entity
public class SearchHistory {
    @Id(autoincrement = true)
    private Long id;
    private String str;     //关键词

    public SearchHistory() {
    }

    public SearchHistory(Long id, String str) {
        this.id = id;
        this.str = str;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
