// Stand-in for Tencent IM v2 (com.tencent.imsdk.v2): an in-process group-chat relay in place of the IM cloud service.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat service, kept in memory: initSDK connects at once and login accepts the user, joinGroup
 * and quitGroup keep each group's members, and a message sent to a group the user is in is kept
 * for the group's history and handed to every simple-message listener added in this process
 * (each stands for a member of the chat) except the sender itself, i.e. a listener that is also
 * the send's callback. Callbacks run on the caller's thread before the call returns; the send
 * callback runs before the listeners get the message.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGOUT = 3;
    private static final int V2TIM_STATUS_LOGINED = 1;

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, List<V2TIMMessage>> history = new HashMap<>();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private V2TIMGroupListener groupListener;
    private boolean initialized;
    private String loginUser;
    private long nextMsgSeq = 1;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * This stub ignores sdkAppID and config and fires onConnecting and onConnectSuccess before
     * returning; the IM SDK connects to its service and reports the outcome later.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    /**
     * userSig is never checked here, so any non-empty userID logs in; the IM SDK has its service
     * verify userSig and fails the login on a bad one.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "initSDK has not been called");
        } else if (TextUtils.isEmpty(userID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
        } else {
            loginUser = userID;
            if (callback != null) callback.onSuccess();
        }
    }

    public int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    /**
     * Here any groupID becomes a group on its first join and message is ignored; the IM SDK fails
     * to join a group that does not exist.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(groupID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
        } else {
            membersOf(groupID).add(loginUser);
            if (callback != null) callback.onSuccess();
            if (groupListener != null) {
                groupListener.onMemberEnter(groupID, new ArrayList<>(Collections.singletonList(memberInfo())));
            }
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (!isMember(groupID)) {
            fail(callback, ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
        } else {
            membersOf(groupID).remove(loginUser);
            if (callback != null) callback.onSuccess();
        }
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        groupListener = listener;
    }

    /**
     * priority is ignored in this stub, unlike the IM SDK, which sends it with the message.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(groupID, text, null, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(groupID, null, customData, callback);
    }

    private String send(String groupID, String text, byte[] customData, V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginUser == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (!isMember(groupID)) {
            fail(callback, ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
            return null;
        }
        V2TIMMessage message = new V2TIMMessage("msg-" + nextMsgSeq++, groupID, memberInfo(), text, customData);
        historyOf(groupID).add(message);
        if (callback != null) callback.onSuccess(message);
        for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
            if (listener == (Object) callback) continue; // the sender does not get its own message back
            if (text != null) {
                listener.onRecvGroupTextMessage(message.msgID, groupID, message.sender, text);
            } else {
                listener.onRecvGroupCustomMessage(message.msgID, groupID, message.sender, customData);
            }
        }
        return message.msgID;
    }

    /** The group's messages, oldest first, for a logged-in member; null otherwise. */
    List<V2TIMMessage> historyForMember(String groupID) {
        return loginUser != null && isMember(groupID) ? historyOf(groupID) : null;
    }

    boolean isLoggedIn() {
        return loginUser != null;
    }

    private boolean isMember(String groupID) {
        return groupID != null && members.containsKey(groupID) && members.get(groupID).contains(loginUser);
    }

    private Set<String> membersOf(String groupID) {
        Set<String> set = members.get(groupID);
        if (set == null) members.put(groupID, set = new HashSet<>());
        return set;
    }

    private List<V2TIMMessage> historyOf(String groupID) {
        List<V2TIMMessage> list = history.get(groupID);
        if (list == null) history.put(groupID, list = new ArrayList<>());
        return list;
    }

    private V2TIMGroupMemberInfo memberInfo() {
        V2TIMGroupMemberInfo info = new V2TIMGroupMemberInfo();
        info.userID = loginUser;
        info.nickName = loginUser; // no profile service here: a member's nickname is its user id
        return info;
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) callback.onError(code, desc);
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) callback.onError(code, desc);
    }
}
