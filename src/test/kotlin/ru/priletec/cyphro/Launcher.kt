/*
 * The helpers act only through Robolectric shadows and the main looper. Launcher.start serves the
 * release folder and goes online before building the activity, then awaits the update dialog right
 * after, the same order the update tests use, and only then enters a date and dumps the screen.
 */
package ru.priletec.cyphro

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import release.ReleaseHost
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.system.exitProcess

// The host's part, shared with the tests: a device that is online, a tap on the date button and the
// picker's OK, and the wait for the update dialog.
fun goOnline(context: Context) {
  val cm = context.getSystemService(ConnectivityManager::class.java)
  val caps = ShadowNetworkCapabilities.newInstance()
  shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
  // Gives whichever network the shadow reports as active a capabilities object with INTERNET, so
  // checks of the active network's capabilities see a connection.
  shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

fun enterBirthDate(activity: MainActivity, date: LocalDate) {
  activity.findViewById<Button>(R.id.btnDate).performClick()
  shadowOf(Looper.getMainLooper()).idle()
  // The picker is taken as the latest dialog; the cast throws if another dialog appeared after the
  // tap.
  val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
  // DatePicker months are 0-based, so March 15 is set as month 2.
  picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
  picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
  shadowOf(Looper.getMainLooper()).idle()
}

/** The update dialog once the check has shown it, or null when none shows within five seconds. */
fun awaitUpdateDialog(): AlertDialog? {
  // Each of the 250 rounds idles the main looper so work posted there runs, then sleeps 20 ms to
  // give other threads time.
  repeat(250) {
    shadowOf(Looper.getMainLooper()).idle()
    ShadowAlertDialog.getLatestAlertDialog()?.let { return it }
    Thread.sleep(20)
  }
  return null
}

/**
 * Starts MainActivity on Robolectric, online, with the release host's stand-in serving
 * stubs/release-host/www; given -Dbirth=dd.MM.yyyy it enters that date. Prints the screen and saves
 * it to target/screen.png. Not a test: mvn -q test-compile exec:exec [-Dbirth=15.03.1985].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class Launcher {
  @Test
  fun start() {
    ReleaseHost.serve(File("stubs/release-host/www"))
    goOnline(RuntimeEnvironment.getApplication())
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val update = awaitUpdateDialog()
    // A missing or blank property skips date entry; any other text must match dd.MM.yyyy or parse
    // throws.
    System.getProperty("birth").orEmpty().takeIf { it.isNotBlank() }?.let {
      enterBirthDate(activity, LocalDate.parse(it, DateTimeFormatter.ofPattern("dd.MM.yyyy")))
    }
    val screen = activity.window.decorView
    // Views are sorted by on-screen top edge, then left edge: a label at y 100 prints before one
    // at y 120, whatever their x.
    textViews(screen).filter { it.text.isNotEmpty() }
      .map { view -> IntArray(2).also { view.getLocationOnScreen(it) } to view.text.toString() }
      .sortedWith(compareBy({ it.first[1] }, { it.first[0] }))
      .forEach { println(it.second.replace("\n", " ")) }
    update?.takeIf { it.isShowing }?.let { dialog ->
      println("[dialog] " + shadowOf(dialog).title + ": " + shadowOf(dialog).message)
      listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)
        .forEach { println("[dialog button] " + dialog.getButton(it).text) }
    }
    ShadowToast.getTextOfLatestToast()?.let { println("[toast] $it") }
    // The bitmap takes the window's size; native graphics mode makes draw produce real pixels, and
    // the target folder must already exist for the file to open.
    val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
    screen.draw(Canvas(bitmap))
    File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("[screen] target/screen.png")
  }

  private fun textViews(view: View): List<TextView> = when {
    // Anything not VISIBLE, GONE included, drops its whole subtree; Buttons count, being
    // TextViews.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view)
    view is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
    else -> emptyList()
  }

  companion object {
    @JvmStatic
    fun main(args: Array<String>) {
      // Runs Launcher through JUnitCore outside a test run; failure traces go to stderr, and any
      // failure gives exit code 1.
      val result = JUnitCore.runClasses(Launcher::class.java)
      result.failures.forEach { System.err.println(it.trace) }
      exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
  }
}
