/*
 * Robolectric tests of the update offer. The dialog cases write version.json into a temporary
 * folder that ReleaseHost serves, start MainActivity online, await the dialog, click a button and
 * read the URL launched. The last test calls check on an UpdateManager directly and expects a pair
 * only from a newer, valid release.
 */
package app.update

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import release.ReleaseHost
import ru.priletec.cyphro.MainActivity
import ru.priletec.cyphro.awaitUpdateDialog
import ru.priletec.cyphro.goOnline
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both URLs carry a leading space and the web one a trailing newline, while the clicks below
     * expect them trimmed; rustore's versionCode 3 differs from web's 2.
     */
    private val newer = """{"web": {"versionCode": 2, "downloadUrl": " https://example.com/new.apk\n"},
        "rustore": {"versionCode": 3, "storeUrl": " https://example.com/store "}}"""

    private fun release(json: String?) {
        // Null deletes the file, so the host has nothing to serve and the check's download fails.
        File(folder.root, "version.json").apply { if (json == null) delete() else writeText(json) }
        ReleaseHost.serve(folder.root)
    }

    private fun start(): Pair<MainActivity, AlertDialog> {
        goOnline(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to awaitUpdateDialog()!!
    }

    private fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        // Idling runs what the click posted to the main looper, such as the dialog's dismissal,
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each started activity is seen once;
     * anything other than ACTION_VIEW counts as none.
     */
    private fun MainActivity.openedUrl(): String? =
        shadowOf(this).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun newerWebVersionOffersItsDownload() {
        release(newer)
        val (activity, dialog) = start()
        assertEquals("Налична актуализация", shadowOf(dialog).title)
        assertEquals("Излезе нова версия на приложението. Надстройте, за да получите нови функции и корекции.",
            shadowOf(dialog).message)
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://example.com/new.apk", activity.openedUrl())
    }

    @Test
    fun cancelClosesTheDialog() {
        release(newer)
        val (activity, dialog) = start()
        dialog.click(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
        assertNull(activity.openedUrl())
    }

    @Test
    fun rustoreInstallOffersTheStore() {
        release(newer)
        // Marking RuStore's package as installer is what switches the expected message and URL to
        // the rustore entry.
        app.packageManager.setInstallerPackageName(app.packageName, "ru.rustore.app")
        val (activity, dialog) = start()
        assertEquals("Излезе нова версия на приложението в RuStore. Надстройте, за да получите нови функции и корекции.",
            shadowOf(dialog).message)
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://example.com/store", activity.openedUrl())
    }

    @Test
    fun noOfferWithoutANewerValidReleaseOrWithinThirtyDays() {
        fun check(json: String?, online: Boolean = true): Pair<String, String>? {
            // Clearing these preferences lets each case start with no earlier offer remembered;
            // the repeat call below skips this and must get null.
            app.getSharedPreferences("update_manager_prefs", Context.MODE_PRIVATE).edit().clear().commit()
            release(json)
            // goOnline is not undone within a test, so the offline case has to stay first.
            if (online) goOnline(app)
            return runBlocking { check(UpdateManager(app)) }
        }
        assertNull("offline", check(newer, online = false))
        assertNull("version 1", check("""{"web": {"versionCode": 1, "downloadUrl": "https://example.com/a"}}"""))
        assertNull("download failed", check(null))
        assertNull("bad JSON", check("{web"))
        assertNull("missing key", check("""{"web": {"versionCode": 2}}"""))

        assertNotNull(check(newer))
        assertNull("again within 30 days", runBlocking { check(UpdateManager(app)) })

        // With version 2 installed, web's versionCode 2 is no longer newer, so no offer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        assertNull("version 2 installed", check(newer))
    }
}
