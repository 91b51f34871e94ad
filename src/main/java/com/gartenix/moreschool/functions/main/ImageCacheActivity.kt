/*
 * Downloads one fixed remote image through Glide into its cache as a file and shows it by file
 * URI. initView must assign imagecache before the download callback fires, since the callback
 * writes into it.
 */
package com.gartenix.moreschool.functions.main

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

@ContentView(R.layout.activity_image_cache)
class ImageCacheActivity : IWitheActivity() {

    lateinit var imagecache: ImageView

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.super_morer)
        // downloadOnly hands back the cached File rather than a decoded bitmap.
        Glide.with(this)
                .load("http://cdn.files.example/file/share_page.png")
                .downloadOnly(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        // Uri.fromFile wraps the cached file path so the ImageView can load it by
                        // URI.
                        var uri = Uri.fromFile(resource)
                        imagecache.setImageURI(uri)
                    }
                })

    }

    override fun initView() {
        imagecache = findViewById(R.id.imagecache_iv)
    }


}
