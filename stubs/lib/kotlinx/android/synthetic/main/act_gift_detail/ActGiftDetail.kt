// Stands in for the kotlinx.android.synthetic views of layout act_gift_detail (the dead Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.act_gift_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R

/**
 * Each read calls findViewById again, while Kotlin Android Extensions keeps the view in a
 * per-activity cache after the first lookup.
 */
val Activity.imainpagecourseonline_thumb_iv: ImageView get() = findViewById(R.id.imainpagecourseonline_thumb_iv)
val Activity.imainpagemsubclass_order_tv: TextView get() = findViewById(R.id.imainpagemsubclass_order_tv)
val Activity.imainpagemsubclass_date_tv: TextView get() = findViewById(R.id.imainpagemsubclass_date_tv)
val Activity.imainpagemsubclass_name_tv: TextView get() = findViewById(R.id.imainpagemsubclass_name_tv)
val Activity.imainpagemsubclass_content_tv: TextView get() = findViewById(R.id.imainpagemsubclass_content_tv)
val Activity.imainpagemsubclass_lesson_price_tv: TextView get() = findViewById(R.id.imainpagemsubclass_lesson_price_tv)
val Activity.imainpagemsubclass_count_tv: TextView get() = findViewById(R.id.imainpagemsubclass_count_tv)
val Activity.imainpagemsubclass_get_tv: TextView get() = findViewById(R.id.imainpagemsubclass_get_tv)
val Activity.txt_gift_send: View get() = findViewById(R.id.txt_gift_send)
val Activity.img_prompt: View get() = findViewById(R.id.img_prompt)
val Activity.txt_prompt: View get() = findViewById(R.id.txt_prompt)
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
