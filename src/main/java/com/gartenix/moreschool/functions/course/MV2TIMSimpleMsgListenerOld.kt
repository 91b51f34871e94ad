/*
 * An earlier variant of the discussion-list listener: received C2C and group texts become rows in
 * the same way, while custom messages are only logged and no history is loaded. join requests the
 * group and installs a group listener that pushes each entering member's nickname to
 * MsgPushInterface. The simple message listener is registered only when the join succeeds. Sent
 * texts are echoed using the local profile avatar and the localized "me" label.
 */
package com.gartenix.moreschool.functions.course

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.ImDiscussListAdapter
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PImDiscuss
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.DateUtil
import com.tencent.imsdk.TIMMessageStatus
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMTextElem
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * One object serves as message listener, join callback and send callback; onSuccess() runs after
 * joinGroup. quitGroup in destroy() reports to its own callback.
 */
class MV2TIMSimpleMsgListenerOld(
    var rv: RecyclerView,
    var adapter: ImDiscussListAdapter,
    var callback: MsgPushInterface?
) : V2TIMSimpleMsgListener(), V2TIMCallback, V2TIMValueCallback<V2TIMMessage> {
    var userID = ""
    /**
     * Must be set before join, send or destroy.
     */
    var groupId = ""
    override fun onRecvC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
       LogUtil.d("V2TIMManager. onRecvC2CTextMessage $text")
        val item = PImDiscuss().also { dis ->
            dis.message = text
            dis.type = PImDiscuss.DISCUSS_OTHER
            dis.nickName = sender?.nickName
            dis.faceUrl = sender?.faceUrl
            // Time is the device's current time when the message is received, shown as month-day
            // hour:minute.
            dis.time = DateUtil.formatStr(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
        }
        adapter.addData(item)
        callback?.smoothScrollToPosition()
    }

    /**
     * C2C custom payloads are dropped after logging.
     */
    override fun onRecvC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
        LogUtil.d("V2TIMManager. onRecvC2CCustomMessage ")
    }

    override fun onRecvGroupTextMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
        LogUtil.d("V2TIMManager. onRecvGroupTextMessage $text")
        val item = PImDiscuss().also { dis ->
            dis.message = text
            dis.type = PImDiscuss.DISCUSS_OTHER
            dis.nickName = sender?.nickName
            dis.faceUrl = sender?.faceUrl
            dis.time = DateUtil.formatStr(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
        }
        adapter.addData(item)
        callback?.smoothScrollToPosition()
    }

    /**
     * Group custom payloads are ignored here, unlike in the newer listener.
     */
    override fun onRecvGroupCustomMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {
        LogUtil.d("V2TIMManager. onRecvGroupCustomMessage ")
    }

    fun join() {
        V2TIMManager.getInstance().joinGroup(groupId, "V2TIMManager joinGroup~~", this)
        // Installed immediately, independently of whether the join succeeds.
        V2TIMManager.getInstance().setGroupListener(object : V2TIMGroupListener() {
            override fun onMemberEnter(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                super.onMemberEnter(groupID, memberList)
                // Makes the callback scroll once per batch, and only if at least one member had a
                // nickname; a null list or members without a nickname push nothing.
                var valid = false
                memberList?.forEach {
                    it.nickName?.apply {
                        callback?.onSimpleDataPush(this)
                        valid = true
                    }
                }
                if (valid)
                    callback?.smoothScrollToPosition()
            }
        })
    }

    fun send(value: String) {
        V2TIMManager.getInstance().sendGroupTextMessage(value, groupId, 2, this)
    }

    fun destroy() {
        // Removing the listener first stops further rows from being added while the quit is in
        // progress.
        V2TIMManager.getInstance().removeSimpleMsgListener(this)
        V2TIMManager.getInstance().quitGroup(groupId, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtil.d("V2TIMManager. quitGroup onSuccess")
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.d("V2TIMManager. quitGroup onError: $desc")
            }
        })
    }


    override fun onSuccess() {
        LogUtil.d("V2TIMManager. joinGroup onSuccess")
        // Messages reach this object only after the join succeeds.
        V2TIMManager.getInstance().addSimpleMsgListener(this)
    }


    override fun onError(code: Int, desc: String?) {
        LogUtil.d("V2TIMManager. joinGroup onError: $desc")
    }

    override fun onSuccess(msg: V2TIMMessage?) {
        if (msg?.status == TIMMessageStatus.SendSucc.status) {
            val discuss = PImDiscuss()
            // The cast relies on send, which always sends text, being the only request that
            // reports here.
            val elem = msg.textElem as V2TIMTextElem
            discuss.message = elem.text
            discuss.type = PImDiscuss.DISCUSS_ME
            discuss.time = DateUtil.formatStr(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
            // The avatar and name come from the local profile and string resources rather than
            // from the sent message.
            discuss.faceUrl = UserInfo.instance.pUserInfo?.head_img
            discuss.nickName = App.instance.getString(R.string.me)
            adapter.addData(discuss)
            callback?.smoothScrollToPosition()
        }
    }

    /**
     * The only callbacks this variant needs: member-entry nicknames and scrolling.
     */
    interface MsgPushInterface {
        fun onSimpleDataPush(value: String)
        fun smoothScrollToPosition()
    }
}
