/*
 * Dismisses whatever dialog it is attached to, whichever button fired.
 */
package app.update

import android.content.DialogInterface

// "Отказ": closes the dialog.
class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
