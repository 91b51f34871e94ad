// Stands in for the kotlinx.android.synthetic views of layout dialog_live_option_on_right (the dead Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.dialog_live_option_on_right

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R

/**
 * Each extension property looks up the dialog's view by id on every access.
 */
val Dialog.rv_quality: RecyclerView get() = findViewById(R.id.rv_quality)
val Dialog.txt_speed_1: TextView get() = findViewById(R.id.txt_speed_1)
val Dialog.txt_speed_2: TextView get() = findViewById(R.id.txt_speed_2)
val Dialog.txt_speed_3: TextView get() = findViewById(R.id.txt_speed_3)
val Dialog.txt_speed_4: TextView get() = findViewById(R.id.txt_speed_4)
val Dialog.txt_speed: View get() = findViewById(R.id.txt_speed)
val Dialog.ll_speed: View get() = findViewById(R.id.ll_speed)
