package video

import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar

/**
 * Hides the progress bar once the video is ready.
 */
class VideoPreparedListener(private val progressBar: ProgressBar) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        progressBar.visibility = View.GONE
    }
}
