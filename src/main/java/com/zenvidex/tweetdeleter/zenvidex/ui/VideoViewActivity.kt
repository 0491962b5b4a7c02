/*
 * Plays one video from the url extra in a VideoView with a MediaController anchored to it, and
 * titles the screen with the status_id extra. The progress bar is shown before playback and handed
 * to VideoPreparedListener and VideoErrorListener.
 */
package com.zenvidex.tweetdeleter.zenvidex.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView
import com.zenvidex.tweetdeleter.zenvidex.R
import androidx.appcompat.app.AppCompatActivity
import video.VideoErrorListener
import video.VideoPreparedListener

class VideoViewActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)

        title = intent.getStringExtra("status_id")

        val videoView: VideoView = findViewById(R.id.video_view)
        val progressBar: ProgressBar = findViewById(R.id.video_progress)


        val url = intent.getStringExtra("url")

        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoView)


        var uri: Uri? = null

        // Any exception from parsing is swallowed, leaving uri null for setVideoURI.
        try {
             uri = Uri.parse(url)
        }
        catch (e: Exception){

        }

        progressBar.visibility = View.VISIBLE
        videoView.apply {
            setMediaController(mediaController)
            setVideoURI(uri)
            // start() comes before the listeners are set; preparation finishes asynchronously, so
            // the listeners set just after still get its outcome.
            start()
            setOnPreparedListener(
                    VideoPreparedListener(progressBar)
            )
            setOnErrorListener(
                    VideoErrorListener(progressBar, this@VideoViewActivity)
            )
        }
    }


}
