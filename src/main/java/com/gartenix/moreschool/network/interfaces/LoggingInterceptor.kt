/*
 * Adds signed authentication headers to every outgoing OkHttp request, then logs the request and a
 * decoded copy of the response. The signature is the MD5 of the timestamp, a random nonce, the
 * stored token and a fixed string, concatenated after sorting, so the receiver can rebuild it from
 * the headers. The response body is buffered and read only through clones, which leaves the stream
 * the caller reads unconsumed.
 */
package com.gartenix.moreschool.network.interfaces

import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.basics.PackUtil
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.utils.data.EncryptUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import java.io.IOException
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Collections
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

class LoggingInterceptor : Interceptor {
    val TAG = "Network."
    private val UTF8 = Charset.forName("UTF-8")
    private val random = SecureRandom()

    override fun intercept(chain: Interceptor.Chain): Response {
        val sdkVersion = PackUtil.packageName()
        // Seconds since the epoch, not milliseconds.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // nextInt(31) + 1 yields a length from 1 to 31.
        val noncestr = DataUtil.getRandomString(random.nextInt(31) + 1)
        val token = SharedPreferencesUtil.getParam("token", "") as String
        val tpnsToken = SharedPreferencesUtil.getParam("tpnsToken", "") as String
        var sb = StringBuilder()
        val list = arrayListOf(timestamp, noncestr, token, "YOUR_SIGNATURE_SECRET")
        // Natural String ordering fixes the concatenation sequence, so both sides must sort the
        // same four values to get the same digest.
        Collections.sort(list)
        for (s in list) {
            sb.append(s)
        }
        val request = chain.request()
        // addHeader appends rather than replaces, so a same-named header already on the request is
        // kept alongside.
        val rt = request.newBuilder()
            .addHeader("timestamp", timestamp)
            .addHeader("noncestr", noncestr)
            .addHeader("signature", EncryptUtil.md5(sb.toString().trim()))
            .addHeader("token", token)
            .addHeader("device", "ANDROID")
            .addHeader("version", sdkVersion)
            .addHeader("tpnsToken", tpnsToken)
            .addHeader("Connection", "close")
            .removeHeader("Pragma")
            .build()

        LogUtil.v(TAG, "url:" + rt.url)
        LogUtil.v(TAG, "method:" + rt.method)
        LogUtil.v(TAG, "signature:" + EncryptUtil.md5(sb.toString().trim()))
        LogUtil.v(TAG, "header:" + rt.headers)

        val requestBody = rt.body
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            var charset = UTF8
            val contentType = requestBody.contentType()
            // The charset comes from the Content-Type and falls back to UTF-8 when none is
            // declared.
            if (contentType != null) {
                charset = contentType.charset(UTF8)
            }
            val param = buffer.readString(charset)
            LogUtil.v(TAG, "body:$param")
        }

        val response = chain.proceed(rt)
        val headers = response.headers
        LogUtil.e(TAG, "Pheader:$headers")
        try {
            // Errors while logging the body are caught so that they never replace the real
            // response.
            bufferBody(response)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return response
    }

    @Throws(IOException::class)
    private fun bufferBody(response: Response) {
        val headers = response.headers
        val source = response.body!!.source()
        // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer without
        // consuming it.
        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
        var buffer = source.buffer()
        //解决okhttp3.Response.body()!!.string()存在两次消费同一个数据流的问题,源码中该方法是调用buffer.clone()去读数据
        if ("gzip".equals(headers.get("Content-Encoding"), ignoreCase = true)) {
            var gzippedResponseBody: GzipSource? = null
            try {
                // Inflating a clone leaves the shared buffer untouched; the local variable is then
                // pointed at a fresh buffer holding the decompressed bytes.
                gzippedResponseBody = GzipSource(buffer.clone())
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            } finally {
                gzippedResponseBody?.close()
            }
        }

        // The clone keeps even the local copy unread, and the log always decodes as UTF-8 whatever
        // the Content-Type says.
        LogUtil.v(TAG, buffer.clone().readString(Charset.forName("UTF-8")))
    }
}
