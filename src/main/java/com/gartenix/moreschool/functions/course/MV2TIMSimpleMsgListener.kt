/*
 * Connects the instant-messaging SDK to a live-course discussion list. Incoming C2C and group text
 * messages become PImDiscuss rows that are appended to the adapter. Group custom messages are
 * parsed from JSON into LiveDataEntity and passed to MsgPushInterface according to their type
 * field. The object itself is the callback for joinGroup, send and quitGroup, so the shared
 * onSuccess/onError methods serve all three requests, and isDestroy tells a join success apart
 * from the success of the quit issued by destroy. Message listening starts only inside the join
 * success, and history paging starts as soon as the join is requested.
 */
package com.gartenix.moreschool.functions.course

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.adapters.ImDiscussListAdapter
import com.gartenix.moreschool.entities.natives.LiveDataEntity
import com.gartenix.moreschool.entities.response.PImDiscuss
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.DateUtil
import com.google.gson.Gson
import com.tencent.imsdk.TIMMessageStatus
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMTextElem
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

import java.util.ArrayList

class MV2TIMSimpleMsgListener(
    var rv: RecyclerView,
    var adapter: ImDiscussListAdapter,
    var callback: MsgPushInterface?
) : V2TIMSimpleMsgListener(), V2TIMCallback, V2TIMValueCallback<V2TIMMessage> {

    var userID = ""
    /**
     * Must be set before joinGroup, send or destroy, because every SDK call in this class targets
     * this group.
     */
    var groupId = ""
    /**
     * Set by destroy before quitGroup; the quit success arrives in the same onSuccess() as a join
     * success, and this flag keeps it from announcing the client again and re-registering the
     * listener.
     */
    var isDestroy = false
    override fun onRecvC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
       LogUtil.d("V2TIMManager. onRecvC2CTextMessage $text")
        val item = PImDiscuss().also { dis ->
            dis.message = text
            dis.type = PImDiscuss.DISCUSS_OTHER
            dis.nickName = sender?.nickName
            dis.faceUrl = sender?.faceUrl
            // Uses the device's current time when the message is received, not a time carried by
            // the message, reformatted from the full pattern to month-day hour:minute.
            dis.time = DateUtil.formatStr(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
        }
        // Appended at the end of the list; the callback then scrolls so the new row is visible.
        adapter.addData(item)
        callback?.smoothScrollToPosition()
    }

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

    override fun onRecvGroupCustomMessage(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {
        if (customData != null) {
            val source = String(customData)
            LogUtil.d("V2TIMManager. onRecvGroupCustomMessage $source")
            // Gson throws on malformed JSON, so a bad payload aborts this callback; fields missing
            // from the JSON keep LiveDataEntity's defaults.
            val data = Gson().fromJson(source, LiveDataEntity::class.java)
            LogUtil.d("V2TIMManager. onRecvGroupCustomMessage ${data.type}")
            // Types not listed here are silently ignored.
            when (data.type) {
                "online" -> {
                    callback?.onOnlineAdd(data.online)
                }
                "explain" -> {
                    callback?.onExplainChange(data)
                }
                "live_new_course" -> {
                    callback?.onLiveNewCourse()
                }
                "fabulous" -> {
                    callback?.onLikeAdd(data.fabulous)
                }
                "live_pay_course" ->{
                    callback?.onLivePayCourse(data)
                }
            }
        }
    }

    fun joinGroup() {
        V2TIMManager.getInstance().joinGroup(groupId, "V2TIMManager joinGroup~~", this)
        LogUtil.w("V2TIMManager join")
        // Issued right after the join request, without waiting for the join result.
        getGroupHistoryMessageList()
    }

    /**
     * Paging cursor for history: null asks for the newest page, and after each page it holds the
     * first element of the reversed page, so the next request continues from there.
     */
    var lastMsg: V2TIMMessage? = null
    fun getGroupHistoryMessageList() {

        // Requests at most 100 messages per page.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 100, lastMsg, object : V2TIMValueCallback<MutableList<V2TIMMessage>> {
            override fun onSuccess(v2TIMMessages: MutableList<V2TIMMessage>) {
                // An empty page ends paging; the loading indicator is released without changing
                // the list.
                if (v2TIMMessages.isEmpty()) {
                    callback?.finishLoadImMessage()
                    return
                }
                // Reversed before use, so the list order and the choice of cursor at index 0 both
                // refer to the reversed order.
                v2TIMMessages.reverse()
                val list = ArrayList<PImDiscuss>()
                v2TIMMessages.forEach { msg ->
                    msg?.textElem?.text?.apply {
                        val item = PImDiscuss().also { dis ->
                            dis.message = this
                            dis.type = PImDiscuss.DISCUSS_OTHER
                            dis.nickName = msg.nickName
                        }
                        list.add(item)
                    }
                }
                lastMsg = v2TIMMessages[0]
                // A page with no text messages immediately fetches the next page, repeating until
                // a page contains text or comes back empty.
                if (list.size == 0)
                    getGroupHistoryMessageList()
                else {
                    // Inserted at position 0, so the older history appears above rows already
                    // shown.
                    adapter.addData(0, list)
                }
                callback?.finishLoadImMessage()
            }

            override fun onError(code: Int, desc: String) {
                LogUtil.d("V2TIMManager. getGroupHistoryMessageList onError: code:$code value:$desc")
                callback?.finishLoadImMessage()
            }
        })
    }

    fun send(value: String) {
        // The result comes back through onSuccess(V2TIMMessage) and onError on this object.
        V2TIMManager.getInstance().sendGroupTextMessage(value, groupId, 2, this)
    }

    fun destroy() {
        isDestroy = true
        // The listener is removed before quitting, so no messages are added after destroy.
        V2TIMManager.getInstance().removeSimpleMsgListener(this)
        V2TIMManager.getInstance().quitGroup(groupId, this)
    }


    /**
     * Also runs when the quitGroup from destroy succeeds, which is why the body is guarded by
     * isDestroy.
     */
    override fun onSuccess() {
        LogUtil.d("V2TIMManager. joinGroup onSuccess")
        if (!isDestroy) {
            val onlineAdd = "{\"type\":\"client.live.online\"}"
            // Both announcements are fire-and-forget: their success and failure callbacks do
            // nothing.
            V2TIMManager.getInstance().sendGroupCustomMessage(
                onlineAdd.toByteArray(),
                groupId,
                2,
                object : V2TIMValueCallback<V2TIMMessage> {
                    override fun onSuccess(t: V2TIMMessage?) {
                    }

                    override fun onError(code: Int, desc: String?) {
                    }

                })

            val likeAdd = "{\"type\":\"client.live.fabulous\",\"number\":1}"
            V2TIMManager.getInstance().sendGroupCustomMessage(
                likeAdd.toByteArray(),
                groupId,
                2,
                object : V2TIMValueCallback<V2TIMMessage> {
                    override fun onSuccess(t: V2TIMMessage?) {
                    }

                    override fun onError(code: Int, desc: String?) {
                    }

                })
            // The message listener is registered only after a successful join that happens before
            // destroy.
            V2TIMManager.getInstance().addSimpleMsgListener(this)
        }
    }


    /**
     * Receives both join and quit failures, although the log text always names joinGroup.
     */
    override fun onError(code: Int, desc: String?) {
        LogUtil.d("V2TIMManager. joinGroup onError: code:$code value:$desc")
    }

    override fun onSuccess(msg: V2TIMMessage?) {
        // Only messages with the SendSucc status add a row; the cast relies on send being the only
        // caller, and send always sends text.
        if (msg?.status == TIMMessageStatus.SendSucc.status) {
            val discuss = PImDiscuss()
            val elem = msg.textElem as V2TIMTextElem
            discuss.message = elem.text
            discuss.type = PImDiscuss.DISCUSS_ME
            discuss.time = DateUtil.formatStr(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
            discuss.nickName = msg.nickName
            adapter.addData(discuss)
            callback?.smoothScrollToPosition()
        }
    }

    /**
     * This class calls onSimpleDataPush nowhere; every other method is driven by the handlers
     * above.
     */
    interface MsgPushInterface {
        fun onSimpleDataPush(value: String)
        fun onOnlineAdd(num: Int)
        fun onExplainChange(data: LiveDataEntity)
        fun smoothScrollToPosition()
        fun finishLoadImMessage()
        fun onLiveNewCourse()
        fun onLikeAdd(num: Int)
        fun onLivePayCourse(data: LiveDataEntity)
    }
}
