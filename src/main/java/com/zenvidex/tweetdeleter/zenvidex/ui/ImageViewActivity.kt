/*
 * Shows one image: the screen title comes from the status_id extra, and Picasso loads the url
 * extra into the image view with no completion callback.
 */
package com.zenvidex.tweetdeleter.zenvidex.ui

import android.os.Bundle
import android.widget.ImageView
import com.zenvidex.tweetdeleter.zenvidex.R
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso

class ImageViewActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)

        val imageView: ImageView = findViewById(R.id.image_view)


        title = intent.getStringExtra("status_id")
        val url = intent.getStringExtra("url")

        Picasso.get().load(url).into(imageView, null)


    }
}
