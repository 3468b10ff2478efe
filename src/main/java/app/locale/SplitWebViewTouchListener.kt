package app.locale

import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import id.muse.siamuse.SplitActivity

class SplitWebViewTouchListener(private val activity: SplitActivity) : View.OnTouchListener
{
    // Attach only to WebViews; any other view, or a null one, makes the cast throw.
    override fun onTouch(view: View?, event: MotionEvent?): Boolean
    {
        // Remember the WebView the user last touched.
        activity.webView = view as WebView

        return false // allow the touch event to continue normal handling
    }
}
