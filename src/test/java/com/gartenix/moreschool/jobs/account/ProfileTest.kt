/*
 * Edits a signed-in user's profile on UserSetActivity and checks both the screen and what the test
 * server saved. pickAvatar stands in for the gallery and crop apps by answering the screen's
 * started intents in the order it starts them. The dialog helper reads whichever dialog was shown
 * last, so each dialog step must follow the click that opens it. Saved data is read back through
 * Account.call on v2/users, using the token that signIn returns.
 */
package com.gartenix.moreschool.jobs.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.set.UserSetActivity
import com.gartenix.moreschool.jobs.account.Account.lastToast
import com.gartenix.moreschool.jobs.account.Account.next
import com.gartenix.moreschool.jobs.account.Account.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Editing the profile from the Mine tab — avatar, nickname, signature, gender, education. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun reset() = Account.reset()

    /**
     * Returns the root view of the dialog shown last; tests search it by text to click an option.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Plays the gallery and the crop apps: picks a picture and writes the cropped image where the app asked.
     * Answers the app is waiting for are let in only once the picture is picked.
     */
    private fun pickAvatar(screen: UserSetActivity) {
        // Storage is reported mounted and the storage and camera permissions are granted before
        // the click.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.userset_thumb_relative).performClick()
        // single() fails unless exactly one view in the dialog shows the album label.
        ArrayList<View>().also { dialog().findViewsWithText(it, screen.getString(R.string.pick_from_album), View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val pick = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        // A content URI stands for the picked picture, and the screen answers it by starting a
        // crop.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(screen).nextStartedActivity
        // EXTRA_OUTPUT in the crop intent names the file the app reads. A real 40×40 JPEG is
        // written there before the crop result is delivered, so the app has an image to upload.
        val out = File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        out.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The crop result carries no data, so the image can only come from the output file.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null)
        settle()
    }

    @Test
    fun editTheProfileFromTheMineTab() {
        // Keeps the token to read the saved profile from the server later.
        val token = Account.signIn("13700000021")
        val controller = Account.main()
        val main = controller.get()
        main.findViewById<View>(R.id.main_mine_relative).performClick()
        settle()
        main.findViewById<View>(R.id.fusercenter_userthumb_iv).performClick()
        val screen = next(main, UserSetActivity::class.java)
        // The nickname starts as the default prefix plus the last four digits, 0021, and gender
        // starts as secrecy.
        assertEquals("学员0021", screen.findViewById<EditText>(R.id.userset_nicker_et).text.toString())
        assertEquals(screen.getString(R.string.secrecy), screen.findViewById<TextView>(R.id.userset_sex_tv).text.toString())

        pickAvatar(screen)
        screen.findViewById<EditText>(R.id.userset_nicker_et).setText("静心")
        screen.findViewById<EditText>(R.id.userset_signature_et).setText("每天十分钟")
        screen.findViewById<View>(R.id.userset_sex_tv).performClick()
        Account.clickText(dialog(), screen.getString(R.string.woman))
        screen.findViewById<View>(R.id.userset_education_tv).performClick()
        dialog().let { picker ->
            fun wheel(v: View): WheelView? = v as? WheelView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
            // Index 2 of the education wheel must read as the value asserted below once OK is
            // clicked.
            wheel(picker)!!.setCurrentItem(2)
            Account.clickText(picker, "OK")
        }
        assertEquals("本科", screen.findViewById<TextView>(R.id.userset_education_tv).text.toString())

        screen.findViewById<View>(R.id.helper_tv).performClick()
        settle()
        assertEquals("修改成功", lastToast())
        assertTrue(screen.isFinishing)
        // This result code is what the Mine tab receives when the result is handed back below.
        assertEquals(201, shadowOf(screen).resultCode)
        val saved = Account.call("GET", "v2/users", token)
        // Choosing woman must be saved as gender 2, and a media/upload- path in the profile shows
        // that the cropped avatar reached the server.
        for (part in listOf("\"name\":\"静心\"", "\"signature\":\"每天十分钟\"", "\"gender\":2", "\"education\":\"本科\"", "media/upload-")) {
            // The saved JSON is the failure message, so a missing part shows what the server held
            // instead.
            assertTrue(saved, saved.contains(part))
        }
        Account.returnResult(controller, screen)
        assertEquals("静心", main.findViewById<TextView>(R.id.fusercenter_username_tv).text.toString())
    }

    @Test
    fun anEmptyNicknameIsNotSent() {
        Account.signIn("13800000001")
        val screen = Robolectric.buildActivity(UserSetActivity::class.java).setup().get().also { settle() }
        screen.findViewById<EditText>(R.id.userset_nicker_et).setText("")
        screen.findViewById<View>(R.id.helper_tv).performClick()
        settle()
        assertEquals(screen.getString(R.string.new_nicker_isnt_empty), lastToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun leavingWithUnsavedChangesAsksFirst() {
        Account.signIn("13800000001")
        val screen = Robolectric.buildActivity(UserSetActivity::class.java).setup().get().also { settle() }
        screen.findViewById<EditText>(R.id.userset_signature_et).setText("新的签名")
        // Going back with an unsaved change opens a dialog instead of finishing.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        Account.clickText(dialog(), screen.getString(R.string.confirme))
        assertTrue(screen.isFinishing)
        // Confirming leaves without saving: the server never received the new signature.
        assertFalse(Account.call("GET", "v2/users", Account.prefs.getString("token", "")).contains("新的签名"))
    }

    @Test
    fun anAvatarPickedBeforeTheEditOptionsArriveIsUploaded() {
        val token = Account.signIn("13700000022")
        // The screen is up, but none of its answers (the edit options, the profile) has come in yet.
        val screen = Robolectric.buildActivity(UserSetActivity::class.java).create().start().resume().get()
        pickAvatar(screen)
        screen.findViewById<View>(R.id.helper_tv).performClick()
        settle()
        // The save still succeeds with the same result code as a full edit, and the avatar is
        // uploaded.
        assertEquals(201, shadowOf(screen).resultCode)
        assertTrue(Account.call("GET", "v2/users", token).contains("media/upload-"))
    }
}
