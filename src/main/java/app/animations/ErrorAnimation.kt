package app.animations

import android.animation.ObjectAnimator
import android.view.View

/** Shows the error view and shakes it sideways. */
class ErrorAnimation {
    fun play(view: View) {
        view.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, 24f, -24f, 16f, -16f, 8f, -8f, 0f)
            .setDuration(400)
            .start()
    }
}
