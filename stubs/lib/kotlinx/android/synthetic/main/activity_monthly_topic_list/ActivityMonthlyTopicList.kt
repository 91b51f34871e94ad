// Stands in for the kotlinx.android.synthetic views of layout activity_monthly_topic_list (the dead Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.activity_monthly_topic_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

import com.gartenix.moreschool.R

/**
 * findViewById runs on every read, where the plugin cached views per activity.
 */
val Activity.coursedetails_toolbarback_iv: View get() = findViewById(R.id.coursedetails_toolbarback_iv)
val Activity.coursedeatails_back_iv: View get() = findViewById(R.id.coursedeatails_back_iv)
val Activity.list_rv: RecyclerView get() = findViewById(R.id.list_rv)
val Activity.coursedeatails_thumb_iv: ImageView get() = findViewById(R.id.coursedeatails_thumb_iv)
val Activity.coursedeatails_appbar: AppBarLayout get() = findViewById(R.id.coursedeatails_appbar)
val Activity.coursedetails_toolbar: View get() = findViewById(R.id.coursedetails_toolbar)
