/*
 * Switches an Activity window's status bar between dark and light icon text and between
 * transparent and colored backgrounds. Dark-text requests go through setStatusBarDarkMode. It
 * tries the MIUIStatustMode reflection hook, then the FlymeStatusMode hook, then the API 23
 * light-status-bar flag, and returns which one worked as a code from 0 to 3. statusBarDarMode uses
 * that code to set the bar color and to decide whether to insert a colored spacer view at the top
 * of the content root. Several methods assign decorView.systemUiVisibility outright, so the last
 * call wins over flags an earlier call set.
 */
package com.gartenix.moreschool.utils.ui

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.gartenix.moreschool.R

object StatusBarUtil {

    private val TAG = this.javaClass.simpleName

    /**
     * Makes the bar transparent with dark icons and lets content draw beneath it; API 19-20 only
     * get the translucent flag. When OSUtil.isFlyme() is true and addSpace is set, the dark-text
     * path runs first, but on API 21+ the visibility assignment below replaces any visibility
     * flags it wrote.
     */
    fun transparencyDarMode(act: Activity, addSpace: Boolean) {
        if (OSUtil.isFlyme() && addSpace) {
            setStatusBarDarkMode(act)
        }
        val window = act.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
            // the statusBarColor assignment has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Matches transparencyDarMode on API 21+ but leaves out LIGHT_STATUS_BAR, so the assignment
     * also clears any earlier dark-text flag.
     */
    fun transparencyLightMode(act: Activity) {
        val window = act.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * LAYOUT_STABLE keeps content insets fixed when bars show or hide; like its siblings it
     * replaces all earlier visibility flags.
     */
    fun lightMode(act: Activity) {
        val window = act.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 设置状态栏深色字体，并把状态栏改为白色
     *
     * @param act Activity
     */
    fun statusBarDarMode(act: Activity) {
        val statusFlag = setStatusBarDarkMode(act)
        // Below API 21 there is no statusBarColor, so only the text mode set above applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        // Codes 1-3 mean dark text took effect. Only code 1 also gets a white spacer view; codes 2
        // and 3 get just the window color.
        if (statusFlag == 1 || statusFlag == 2 || statusFlag == 3) {
            val window = act.window
            window.statusBarColor = act.resources.getColor(R.color.white)
            if (statusFlag == 1) {
                addStatusBarView(act, R.color.white)
            }
        }
    }

    /**
     * 设置状态栏深色字体，并改变状态栏颜色
     *
     * @param act      Activity
     * @param colorRes color资源
     */
    fun statusBarDarMode(act: Activity, colorRes: Int) {
        val statusFlag = setStatusBarDarkMode(act)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        if (statusFlag == 1 || statusFlag == 2 || statusFlag == 3) {
            val window = act.window
            window.statusBarColor = act.resources.getColor(colorRes)
            // Unlike the white variant, code 2 also gets a spacer here; for example, code 2 with a
            // red colorRes sets the window to red and inserts a red view at the top.
            if (statusFlag == 1 || statusFlag == 2) {
                addStatusBarView(act, colorRes)
            }
        }
    }

    /**
     * 状态栏字体设置为深色
     * 设置当前Activity的状态栏字体颜色
     *
     * @return 0->未知 1->MIUI 2->魅族 3->android 6.0
     */
    private fun setStatusBarDarkMode(act: Activity): Int {
        // The first hook that succeeds decides the code; below API 19, or when none succeeds, the
        // result is 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0
        }
        if (MIUIStatustMode(act, true)) {
            return 1
        } else if (FlymeStatusMode(act, true)) {
            return 2
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = act.window
            val decorView = window.decorView
            // Replaces all flags with LIGHT_STATUS_BAR alone, so a previous LAYOUT_FULLSCREEN is
            // dropped.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            return 3
        }
        return 0
    }

    /**
     * @param act  Activity
     * @param mode 未使用
     * @return 0->未知 1->MIUI 2->魅族 3->android 6.0
     */
    private fun setStatusBarDarkMode(act: Activity, mode: Int): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0
        }
        if (MIUIStatustMode(act, true)) {
            return 1
        } else if (FlymeStatusMode(act, true)) {
            return 2
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = act.window
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            return 3
        }
        return 0
    }

    /**
     * 隐藏状态栏和导航栏
     *
     * @param activity
     */
    fun setStatusBarTran(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView
        // Assigning instead of OR-ing drops layout and light-status flags set earlier.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * 恢复状态栏浅色字体
     *
     * @param act Activity
     * @return 0->未知 1->MIUI 2->魅族 3->android 6.0
     */
    fun restoreStatusBarDarkMode(act: Activity): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0
        }
        if (MIUIStatustMode(act, false)) {
            return 1
        } else if (FlymeStatusMode(act, false)) {
            return 2
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Zero clears every visibility flag, not only LIGHT_STATUS_BAR.
            act.window.decorView.systemUiVisibility = 0
            return 3
        }
        return 0
    }

    /**
     * 给内容根布局（LinearLayout 或 RelativeLayout）顶部添加状态栏高度的颜色条
     *
     * @param act      Activity
     * @param colorRes 颜色资源
     */
    fun addStatusBarView(act: Activity, colorRes: Int): View? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only a LinearLayout or RelativeLayout that is the first child of
            // android.R.id.content gets a spacer; any other root yields null.
            val contentView = act.findViewById<View>(android.R.id.content) as ViewGroup
            val view = contentView.getChildAt(0)
            if (view is LinearLayout) {
                return addStatusBarView(view, colorRes)
            } else if (view is RelativeLayout) {
                return addStatusBarView(view, colorRes)
            }
        }

        return null
    }

    /**
     * 给自定义容器控件添加状态条高度 view （用来改变状态条颜色）
     *
     * @param view
     * @param colorRes
     * @return
     */
    fun addStatusBarView(view: View?, colorRes: Int): View? {
        if (view == null) {
            return null
        }
        if (view.context == null) {
            return null
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null
        }
        //给自定义容器控件添加状态条高度 view （用来改变状态条颜色）
        val statusBarView = View(view.context)
        // Index 0 puts the spacer before every child, which in a vertical LinearLayout means on
        // top. The view must be a ViewGroup, or the cast throws.
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(view.context))
        statusBarView.setBackgroundColor(view.context.resources.getColor(colorRes))
        statusBarView.layoutParams = lp
        (view as ViewGroup).addView(statusBarView, 0)
        return statusBarView
    }

    /**
     * MIUI 设置状态栏字体颜色
     *
     * @param act
     * @param dark  是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    fun MIUIStatustMode(act: Activity, dark: Boolean): Boolean {
        // Any reflection failure, such as the class being absent, is swallowed and leaves the
        // result false.
        var result = false
        val window = act.window
        if (window != null) {
            val clazz = window.javaClass

            try {
                var darkModeFlag = 0
                val layoutParams = Class
                        .forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                darkModeFlag = field.getInt(layoutParams)
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it, while
                // 0 with the flag as mask clears only that bit.
                val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                if (dark) {
                    extraFlagField.invoke(act.window, darkModeFlag,
                            darkModeFlag)//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(act.window, 0, darkModeFlag)//清除黑色字体
                }
                result = true

                //Android 6.0 及以上同时使用系统API设置
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This runs after result is true, so it cannot change the return value; dark
                    // mode also adds LAYOUT_FULLSCREEN.
                    if (dark) {
                        act.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        act.window.decorView.systemUiVisibility = 0
                    }
                }
            } catch (e: Exception) {

            }

        }
        return result
    }

    /**
     * 魅族 Flyme 设置状态栏字体颜色
     *
     * @param act
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    fun FlymeStatusMode(act: Activity, dark: Boolean): Boolean {
        // If either field is missing from WindowManager.LayoutParams, getDeclaredField throws and
        // false is returned.
        var result = false
        if (act.window != null) {

            try {
                val lp = act.window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java!!
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java!!
                        .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                // For example, with meizuFlags 0b0100 and bit 0b0010, dark gives 0b0110 and light
                // gives 0b0100, so other bits are kept.
                if (dark) {
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Assigning the attributes back is what makes the window apply the edited flags.
                act.window.attributes = lp
                result = true
            } catch (e: Exception) {

            }

        }
        return result
    }
}
