package video

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

/**
 * Hides the progress bar and tells the user the video can't be played; the error is handled.
 */
class VideoErrorListener(private val progressBar: ProgressBar, private val activity: Activity) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, "Unable to play this video", Toast.LENGTH_LONG).show()
        return true
    }
}
