// Stand-in for Tencent IM v2 (com.tencent.imsdk.v2): reads the kept messages of a group from the in-process relay.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {

    V2TIMMessageManager() {
    }

    /**
     * Up to count messages of the group, newest first: the newest ones when lastMsg is null,
     * otherwise those sent before lastMsg. An empty list means there are no older messages.
     */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        List<V2TIMMessage> all = manager.historyForMember(groupID);
        if (all == null) {
            if (manager.isLoggedIn()) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
            } else {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        int end = lastMsg == null ? all.size() : Math.max(0, all.indexOf(lastMsg));
        List<V2TIMMessage> page = new ArrayList<>(all.subList(Math.max(0, end - Math.max(0, count)), end));
        Collections.reverse(page);
        if (callback != null) callback.onSuccess(page);
    }
}
