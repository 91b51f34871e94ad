/*
 * One section of the search results for a multi-type adapter: type names the section and is also
 * the row type, and the section's items sit in the one list that fits it. Nothing here ties a list
 * to a type, so a reader picks the list by type and should expect the others to be null. moreSign
 * starts at 0, which is not MORE.
 */
package com.gartenix.moreschool.entities.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gartenix.moreschool.entities.basics.PEntity;

import java.util.List;

/**
 * 搜索结果的一段：type 为分段类型（也是行类型），moreSign 为 MORE 时显示“更多”。
 * Java：调用方既用 setType(..)/setPCourseList(..) 也用 type/pCourseList 属性。
 */
public class PTypeSearch extends PEntity implements MultiItemEntity {
    public static final int MORE = 1;   //还有更多结果

    private int type;
    private int moreSign;
    private List<PCourseDetails> pPurchasedList;    //已购
    private List<PCourseMain> pOnlineCampList;      //训练营 / 商品
    private List<PCourseMain> pCourseList;          //课程
    private List<PSceneMain> pSceneList;            //活动
    private List<PTeacherMain> pMentorList;         //导师
    private List<PCourseDetails> pShortVideoList;   //短视频

    /**
     * The adapter chooses a layout by this value, so every section type needs a layout registered
     * under the same number.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMoreSign() {
        return moreSign;
    }

    public void setMoreSign(int moreSign) {
        this.moreSign = moreSign;
    }

    /**
     * Each getter returns the stored list itself, not a copy, so a caller that changes the list
     * changes this section.
     */
    public List<PCourseDetails> getPPurchasedList() {
        return pPurchasedList;
    }

    /**
     * Setters store the reference as given, null included.
     */
    public void setPPurchasedList(List<PCourseDetails> pPurchasedList) {
        this.pPurchasedList = pPurchasedList;
    }

    public List<PCourseMain> getPOnlineCampList() {
        return pOnlineCampList;
    }

    public void setPOnlineCampList(List<PCourseMain> pOnlineCampList) {
        this.pOnlineCampList = pOnlineCampList;
    }

    public List<PCourseMain> getPCourseList() {
        return pCourseList;
    }

    public void setPCourseList(List<PCourseMain> pCourseList) {
        this.pCourseList = pCourseList;
    }

    public List<PSceneMain> getPSceneList() {
        return pSceneList;
    }

    public void setPSceneList(List<PSceneMain> pSceneList) {
        this.pSceneList = pSceneList;
    }

    public List<PTeacherMain> getPMentorList() {
        return pMentorList;
    }

    public void setPMentorList(List<PTeacherMain> pMentorList) {
        this.pMentorList = pMentorList;
    }

    public List<PCourseDetails> getPShortVideoList() {
        return pShortVideoList;
    }

    public void setPShortVideoList(List<PCourseDetails> pShortVideoList) {
        this.pShortVideoList = pShortVideoList;
    }
}
