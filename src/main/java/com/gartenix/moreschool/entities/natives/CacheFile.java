/*
 * A greenDAO row describing one offline course download: its name, the folder it is saved in, a
 * percentage and a done flag. greenDAO reads rows back through the all-argument constructor and
 * writes them through the getters, so the fields, the constructor parameters and the accessors
 * have to change together.
 */
package com.gartenix.moreschool.entities.natives;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 离线下载的课程文件（greenDAO 表 CACHE_FILE，见 greendao.CacheFileDao）
 */
@Entity
public class CacheFile {
    /**
     * Without autoincrement the key is whatever id the caller sets, so two downloads with the same
     * task id share one key.
     */
    @Id
    private Long id;            //下载任务 id
    private String name;        //课程文件标题
    private boolean finish;     //是否已下载完成
    private int progress;       //下载进度（百分比）
    private String path;        //所在目录（AppConfig.VIDEO_DIR 下）

    public CacheFile() {
    }

    public CacheFile(Long id, String name, boolean finish, int progress, String path) {
        this.id = id;
        this.name = name;
        this.finish = finish;
        this.progress = progress;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
