// Stands in for the kotlinx.android.synthetic views of layout dialog_share_poster (the dead Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.dialog_share_poster

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.moreschool.R

val Dialog.dialog_share_file_tv: View get() = findViewById(R.id.dialog_share_file_tv)
val Dialog.dialog_share_wechat: View get() = findViewById(R.id.dialog_share_wechat)
val Dialog.dialog_share_wechatfriend: View get() = findViewById(R.id.dialog_share_wechatfriend)
val Dialog.txt_cancel2: View get() = findViewById(R.id.txt_cancel2)
val Dialog.cl_share_img: View get() = findViewById(R.id.cl_share_img)
val Dialog.poster_background: ImageView get() = findViewById(R.id.poster_background)
val Dialog.img_matrix_code: ImageView get() = findViewById(R.id.img_matrix_code)
val Dialog.img_avatar: ImageView get() = findViewById(R.id.img_avatar)
val Dialog.txt_nickname: TextView get() = findViewById(R.id.txt_nickname)
val Dialog.txt_poster_description: TextView get() = findViewById(R.id.txt_poster_description)
