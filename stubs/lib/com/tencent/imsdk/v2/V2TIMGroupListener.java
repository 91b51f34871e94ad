// Stand-in for Tencent IM v2 (com.tencent.imsdk.v2): membership events of the groups the user is in.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }
}
