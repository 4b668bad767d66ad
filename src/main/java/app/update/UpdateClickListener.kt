package app.update

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

// "Актуализирам": opens the new release's page, from the store or the web.
class UpdateClickListener(
    private val url: String,
    private val sourceType: String,
    private val activity: Activity,
    private val updateManager: UpdateManager
) : DialogInterface.OnClickListener {
    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it. If no activity handles it,
     * startActivity throws.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
