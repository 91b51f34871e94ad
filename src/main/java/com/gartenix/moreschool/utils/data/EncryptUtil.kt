/*
 * Hashes text with MD5 and prints each of the 16 digest bytes as two hex digits.
 */
package com.gartenix.moreschool.utils.data

import java.security.MessageDigest

object EncryptUtil {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(32)
        for (b in digest) {
            // Kotlin bytes are signed; the mask turns -1 into 255 ("ff") instead of "ffffffff".
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
