/*
 * Runs the update check on the IO dispatcher and, when it yields a URL and source type, shows a
 * dialog on the calling activity. The positive button hands the URL, source type, activity and
 * manager to UpdateClickListener, and the negative button uses DismissClickListener. The dialog is
 * built after withContext returns, so it runs on the caller's dispatcher, which must be able to
 * touch UI.
 */
package app.update

import android.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.priletec.cyphro.MainActivity

suspend fun checkUpdate(activity: MainActivity) {

        val updateManager = UpdateManager(activity)

        withContext(Dispatchers.IO) {
            check(updateManager)
        }?.let { (latestStoreUrl, sourceType) ->

            val currentIndex = MainActivity.DEFAULT_INDEX

            // ── Показ диалога ───────────────────────────────────────
            AlertDialog.Builder(activity).apply {
                setTitle("Налична актуализация")
                setMessage(
                    when (sourceType) {
                        "rustore" -> "Излезе нова версия на приложението в RuStore. Надстройте, за да получите нови функции и корекции."
                        else      -> "Излезе нова версия на приложението. Надстройте, за да получите нови функции и корекции."
                    }
                )
                setPositiveButton("Актуализирам",
                    UpdateClickListener(
                        latestStoreUrl,
                        sourceType,
                        activity,
                        updateManager
                    )
                )
                setNegativeButton("Отказ",
                    DismissClickListener())
                // Back presses and outside taps do not close the dialog, so the user has to pick
                // one of the two buttons.
                setCancelable(false)
            }.show()
        }
    }
