package com.gartenix.moreschool.jobs.course

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Lets the app's network answers and posted work run. */
fun settle() {
    repeat(15) {
        Thread.sleep(40)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }
}

/** The texts the user sees under [root]. */
fun shownTexts(root: View): List<String> {
    val texts = mutableListOf<String>()
    fun collect(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(root)
    return texts
}

/** Debug: draws [root] to /tmp/jobs17-[name].png. */
fun draw(name: String, root: View) {
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    java.io.File("/tmp/jobs17-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** The shown view under [root] whose text is [text], or its nearest clickable parent. */
fun findText(root: View, text: String): View {
    fun find(v: View): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    var v: View = find(root) ?: throw AssertionError("no \"$text\" shown")
    while (!v.isClickable && v.parent is View) v = v.parent as View
    return v
}
