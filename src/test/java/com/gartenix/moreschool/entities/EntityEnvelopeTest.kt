/*
 * Parses one JSON response into DataEntity<PCourseDetails> with Gson and checks the envelope
 * fields and the nested course, its video list and its offer. It then writes the parsed course
 * into a Parcel, reads it back and compares the fields a receiving screen would get. Both tests
 * start from the same JSON string, and Robolectric supplies a working Parcel on the JVM.
 */
package com.gartenix.moreschool.entities

import android.os.Parcel
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The {code, msg, data} envelope parsed as Retrofit's Gson converter does, and a course handed between screens. */
@RunWith(RobolectricTestRunner::class)
class EntityEnvelopeTest {

    /**
     * trimMargin removes everything up to and including each leading "|", and the line breaks that
     * remain fall between JSON tokens, where they count as whitespace.
     */
    private val json = """{"code":0,"msg":"ok","data":{"id":7,"name":"正念入门","price":"19.90","is_purchase":2,
        |"video_list":[{"id":1,"name":"第一课"},{"id":2,"name":"第二课"}],"preferred_good":{"sku":"S1","name":"特惠","price":"9.9"},
        |"is_forwarding":0,"subset":[{"id":3,"name":"一月班"}]}}""".trimMargin()

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson builds data as a
     * PCourseDetails; with the raw DataEntity class, data would come back as a generic map.
     */
    private fun parse(): DataEntity<PCourseDetails> =
        Gson().fromJson(json, object : TypeToken<DataEntity<PCourseDetails>>() {}.type)

    @Test
    fun envelopeCarriesCodeMsgAndData() {
        val body = parse()
        assertEquals(0, body.code)
        assertEquals("ok", body.msg)
        assertEquals("正念入门", body.data!!.name)
        assertEquals(listOf("第一课", "第二课"), body.data!!.video_list!!.map { it.name })
        assertEquals("S1", body.data!!.preferred_good!!.sku)
    }

    @Test
    fun courseSurvivesParcelAsAnIntentExtraWithItsForwardingSwitchOfferAndSubCamps() {
        val course = parse().data!!
        val parcel = Parcel.obtain()
        // writeParcelable records the class name before the fields, which is why readParcelable
        // needs a class loader that can find PCourseDetails.
        parcel.writeParcelable(course, 0)
        // Reading starts at the current position, which is the end after writing, so the parcel is
        // rewound first.
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<PCourseDetails>(PCourseDetails::class.java.classLoader)!!
        parcel.recycle()
        assertEquals(7, copy.id)
        assertEquals("19.90", copy.price)
        assertEquals(2, copy.is_purchase)
        assertEquals(listOf(1, 2), copy.video_list!!.map { it.id })
        assertEquals(listOf("S1", "特惠", "9.9"), copy.preferred_good!!.let { listOf(it.sku, it.name, it.price) })
        assertEquals(0, copy.is_forwarding)
        assertEquals(listOf("一月班"), copy.subset!!.map { it.name })
    }
}
