/*
 * Offers stateless helpers that build random alphanumeric strings, read a whole asset file into
 * one string, and turn a count into a short label in steps of ten thousand. getOriginalFundData
 * opens the asset and hands the stream to convertStreamToString, and a failure in either step
 * shows up only as a null result.
 */
package com.gartenix.moreschool.utils.data

import android.content.Context

import java.io.IOException
import java.io.InputStream
import java.util.Random
import java.util.Scanner

object DataUtil {

    /**
     * 等概率，生成length位字符串
     */
    fun getRandomString(length: Int): String {
        val base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = Random()

        val stringBuffer = StringBuffer()

        for (i in 0 until length) {
            // The bound 62 equals the length of base, so each of its characters is equally likely;
            // a length of zero or less skips the loop and gives an empty string.
            val number = random.nextInt(62)
            stringBuffer.append(base[number])
        }
        return stringBuffer.toString()
    }

    /**
     * 获取assets文件中的文件data
     *
     * @params fileName assets文件中的文件名称
     * @params context
     * data
     */
    fun getOriginalFundData(fileName: String, context: Context): String? {
        try {
            val inputStream = context.assets.open(fileName)
            // Any exception, such as a missing asset, is caught below and becomes a null return.
            return convertStreamToString(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * InputStream转String
     */
    private fun convertStreamToString(`is`: InputStream): String? {
        var s: String? = null
        try {
            // The \\A delimiter matches only the start of input, so next() returns the whole
            // stream as one token; an empty stream leaves hasNext false and the result null.
            val s1 = Scanner(`is`, "UTF-8").useDelimiter("\\A")
            if (s1.hasNext()) s = s1.next()
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return s
    }

    /**
     * 格式化输出点赞数
     */
    fun formatTenThousandNumber(number: Int?): String? {
        var result = ""
        if (null == number) return result
        if (number < 10000) {
            result = number.toString()
        } else if (10000 <= number && 20000 >= number) {
            result = "1w+"
        } else if (20000 <= number && 30000 >= number) {
            result = "2w+"
        } else if (30000 <= number && 40000 >= number) {
            result = "3w+"
        } else if (40000 <= number && 50000 >= number) {
            result = "4w+"
        } else if (50000 <= number && 60000 >= number) {
            result = "5w+"
        } else if (60000 <= number && 70000 >= number) {
            result = "6w+"
        } else if (70000 <= number && 80000 >= number) {
            result = "7w+"
        } else if (80000 <= number && 90000 >= number) {
            result = "8w+"
        } else if (90000 <= number && 100000 >= number) {
            result = "9w+"
        } else {
            result = "10w+"
        }
        return result
    }

}
