/*
 * Shows a bottom-anchored dialog that collects a course comment, displays a live character count
 * and submits the text through Retrofit. Callers must set the sku first, and may also set a
 * comment id and a resource id, before the user taps send. onCreate inflates the layout and wires
 * the click and text listeners, and show() stretches the window to full width and opens the
 * keyboard. A response with non-null data posts a CommentCallbackEvent on the default EventBus,
 * clears the input and dismisses the dialog.
 */
package com.gartenix.moreschool.functions.course.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RComment
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.event.CommentCallbackEvent
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface

import org.greenrobot.eventbus.EventBus

class CouseCommentInputDialog(context: Context):
    Dialog(context),View.OnClickListener,TextWatcher{
    lateinit var cancelBtn: ImageView
    lateinit var etInput: EditText
    lateinit var tvInputNum: TextView
    lateinit var tvSendBtn: TextView
    var mContext:Context = context

    /**
     * Stays null until setCommentSku is called, and sendComment quietly does nothing while it is
     * null.
     */
    var sku:String? = null
    /**
     * Zero means not set, so only a nonzero id is copied into the request. A reply to comment 12
     * sends comment_id 12, while a top-level comment leaves it at 0 and omits it.
     */
    var commentId:Int = 0
    var resource_id:Int = 0

    /**
     * Built once per dialog from the app-wide Retrofit instance.
     */
    val request: RequestInterface
            = App.instance.retrofit.create(RequestInterface::class.java)

    interface IOnCourseCommentListener{
        fun reloadList()
    }

    /**
     * Declared lateinit, so reading it before setListener throws.
     */
    lateinit var mListener: IOnCourseCommentListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window!!.setGravity(Gravity.BOTTOM) // 此处可以设置dialog显示的位置
        window!!.setWindowAnimations(R.style.animation_bottom)  // 添加动画

        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_course_comment_input,null))
        initView()
    }

    fun initView(){
        cancelBtn = findViewById(R.id.cancel_btn)
        etInput = findViewById(R.id.et_input)
        tvInputNum = findViewById(R.id.tv_input_num)
        tvSendBtn = findViewById(R.id.tv_send_btn)

        cancelBtn.setOnClickListener(this)
        tvSendBtn.setOnClickListener(this)
        etInput.addTextChangedListener(this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * MATCH_PARENT width with zero decor padding makes the dialog span the screen edge to edge.
     * The animation style set here replaces the one applied in onCreate.
     */
    override fun show() {
        super.show()
        setCanceledOnTouchOutside(true)
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        window!!.decorView.setPadding(0, 0, 0, 0)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度，此处可以选择是否全屏等
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.decorView.setBackgroundResource(R.drawable.transparent) // 此处可以设置dialog显示的背景
        window!!.setGravity(Gravity.BOTTOM) // 此处可以设置dialog显示的位置
        window!!.setWindowAnimations(R.style.dialog_comment)  // 添加动画

        // The field must be focusable in touch mode before requestFocus can take effect.
        // ALWAYS_VISIBLE then raises the soft keyboard as the dialog appears.
        etInput.setFocusableInTouchMode(true)
        etInput.setFocusable(true)
        etInput.requestFocus()
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


    }


    /**
     * Receives text that onClick has already trimmed and checked to be non-empty.
     */
    fun sendComment(content: String){
        val skuTmp = sku ?: return
        val rComment = RComment()
        rComment.content = content
        if(commentId != 0){
            rComment.comment_id = commentId
        }

        if(resource_id != 0){
            rComment.resource_id = resource_id
        }

        val call = request.submitComments(skuTmp,rComment)

        call.enqueue(object :
            ResponseCallback<DataEntity<PEntity>>(){

            override fun onSuc(body: DataEntity<PEntity>) {
                // A response without data leaves the dialog open with the typed text kept, so the
                // user can retry.
                if(body.data == null){
                    return
                }

                // Other screens learn of the new comment through this event. The input is cleared
                // before dismiss so that a reused dialog opens empty.
                EventBus.getDefault().post(CommentCallbackEvent())
                etInput.setText("")
                dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        // Only the two views registered in initView route clicks here.
        when(v!!.id){
            R.id.cancel_btn->{
                dismiss()
            }

            R.id.tv_send_btn->{
                val input = etInput.text.toString()
                // Whitespace-only input such as "   " trims to an empty string, so it shows the
                // toast instead of sending a request.
                val content = input.trim()
                if(content.isEmpty()){
                    Toast.makeText(mContext,mContext.getString(R.string.comment_input_empty),Toast.LENGTH_LONG).show()
                }else{
                    sendComment(content)
                }
            }

        }
    }

    fun setCommentSku(sku:String){
        this.sku = sku
    }

    fun setCommentCommentId(commentId: Int){
        this.commentId = commentId
    }

    fun setCommentResourceId(resourceId: Int){
        resource_id = resourceId
    }

    fun setListener(listener: IOnCourseCommentListener){
        mListener = listener
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Shows the current length against 500, so 37 typed characters display as "37/500".
        s?.length?.let {
            tvInputNum.text = "$it/500"
        }
    }
}
