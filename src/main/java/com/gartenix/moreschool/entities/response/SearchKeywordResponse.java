/*
 * Wrapper whose data holds word_list, the stored keywords. Unlike the response classes it extends
 * no PEntity, so it has no code or msg, and either level may be null.
 */
package com.gartenix.moreschool.entities.response;

import java.util.ArrayList;

/**
 * 搜索历史关键词，以 JSON 存在 setting_preferences 中（DateCenter）
 */
public class SearchKeywordResponse {
    private SearchHotData data;

    public SearchHotData getData() {
        return data;
    }

    public void setData(SearchHotData data) {
        this.data = data;
    }

    public static class SearchHotData {
        private ArrayList<String> word_list;    //关键词，最新的在前

        public ArrayList<String> getWord_list() {
            return word_list;
        }

        public void setWord_list(ArrayList<String> word_list) {
            this.word_list = word_list;
        }
    }
}
