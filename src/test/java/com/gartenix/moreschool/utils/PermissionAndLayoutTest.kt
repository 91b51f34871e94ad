/*
 * Checks the MPermission helper, the ContentView layout injection, the QR codes on posters and the
 * FileProvider camera URI, all under Robolectric. MPermission is built with an activity, a request
 * code and a list of permissions. Its request either calls at once the activity's method annotated
 * for that code, or asks the system. onRequestPermissionsResult later routes the answer to the
 * granted, denied or never-ask-again method of the same code. Host records each callback by name
 * so that the order of calls can be asserted. FileProviderTest clears FileProvider's static root
 * cache before it asks for a content URI.
 */
package com.gartenix.moreschool.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.TextView
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.ContentViewUtil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionAndLayoutTest {

    /** A screen as CourseDownloadListActivity is: callbacks for request code 206. */
    @ContentView(android.R.layout.simple_list_item_1)
    class Host : Activity() {
        /**
         * Names of the callbacks, in the order they ran.
         */
        val calls = mutableListOf<String>()
        /**
         * Only methods annotated with the matching request code are called, so 206 must agree with
         * setRequestCode.
         */
        @OnMPermissionGranted(206) fun ok() { calls += "granted" }
        @OnMPermissionDenied(206) fun no() { calls += "denied" }
        @OnMPermissionNeverAskAgain(206) fun never() { calls += "never" }
    }

    private val perms = arrayOf(Manifest.permission.CAMERA)

    @Test
    fun grantedPermissionRunsTheGrantedCallbackAtOnce() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // The permission is already granted, so request calls ok directly and asks the system
        // nothing.
        shadowOf(host.application).grantPermissions(*perms)
        MPermission.with(host).setRequestCode(206).permissions(*perms).request()
        assertEquals(listOf("granted"), host.calls)
    }

    @Test
    fun missingPermissionIsAskedAndTheAnswerDispatched() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        shadowOf(host.application).denyPermissions(*perms)
        MPermission.with(host).setRequestCode(206).permissions(*perms).request()
        // Robolectric records the requestPermissions call, which shows that the code and the
        // permissions were passed through unchanged.
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(206, asked.requestCode)
        assertEquals(perms.toList(), asked.requestedPermissions.toList())
        // Plays the system's answer back by hand, as the activity's own result callback would.
        MPermission.onRequestPermissionsResult(host, 206, perms, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // No method is annotated for 999, so nothing is recorded.
        MPermission.onRequestPermissionsResult(host, 999, perms, intArrayOf(PackageManager.PERMISSION_GRANTED))
        MPermission.onRequestPermissionsResult(host, 206, perms, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Denied without a rationale to show counts as "don't ask again"; code 999 reaches nobody.
        assertEquals(listOf("granted", "never"), host.calls)
    }

    @Test
    fun contentViewAnnotationGivesTheScreenItsLayout() {
        // BActivity.initUI calls ContentViewUtil.inject(this) before looking up its views.
        val host = Robolectric.buildActivity(Host::class.java).create().get()
        ContentViewUtil.inject(host)
        // text1 is the TextView inside simple_list_item_1, so finding it shows the layout was set.
        assertNotNull(host.findViewById<TextView>(android.R.id.text1))
    }

    @Test
    fun posterQrCodeReadsBackAsTheShareUrl() {
        // SharePosterDialog: CodeUtil.createQRImage(url, width, width, null, null).
        val url = "http://127.0.0.1:8080/share?sku=S1"
        // The logo arguments are null. A null bitmap would fail here with an exception.
        val bmp = CodeUtil.createQRImage(url, 300, 300, null, null)!!
        // Copies the ARGB pixels row by row, with a stride of 300, for ZXing's luminance source.
        val px = IntArray(300 * 300).also { bmp.getPixels(it, 0, 300, 0, 0, 300, 300) }
        // ZXing binarises and decodes the image, and the text must match the URL exactly.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(300, 300, px)))).text
        assertEquals(url, text)
    }
}

@RunWith(RobolectricTestRunner::class)
class FileProviderTest {
    @Test
    fun cameraOutputFileIsSharedAsContentUri() {
        // WebActivity / UploadImageUtil: EXTRA_OUTPUT = FileProvider7.getUriForFile(act, File(AppConfig.BITMAP_DIR + "<time>.jpg")).
        // FileProvider keeps the roots it resolved in a static cache, and AppConfig its folders, both from
        // the first test of the run; each test here has its own temporary folders, so start afresh.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val ctx = org.robolectric.RuntimeEnvironment.getApplication()
        // Keeps only the last two folder names of BITMAP_DIR, so the file lands under the external
        // storage root that Robolectric gives this test.
        val bitmapDir = java.io.File(com.gartenix.moreschool.utils.constant.AppConfig.BITMAP_DIR).let { it.parentFile!!.name + "/" + it.name + "/" }
        val uri = com.gartenix.moreschool.utils.basics.FileProvider7.getUriForFile(
            ctx, java.io.File(android.os.Environment.getExternalStorageDirectory(), bitmapDir + "1.jpg"))
        assertEquals("content", uri.scheme)
        assertEquals("com.gartenix.moreschool.fileprovider", uri.authority)
    }
}
