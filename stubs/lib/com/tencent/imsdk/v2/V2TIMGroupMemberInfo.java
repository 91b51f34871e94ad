// Stand-in for Tencent IM v2 (com.tencent.imsdk.v2): a user as a member of a group.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo extends V2TIMUserInfo {
}
