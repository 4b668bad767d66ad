/*
 * Builds a DatePickerDialog at today's date with itself as listener; onDateSet then needs a
 * MainActivity host, or its cast throws.
 */
package ru.priletec.cyphro

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.time.LocalDate

// The birth date picker: the date confirmed is kept in MainActivity as dd, MM, yyyy and shown.
class ZodValue : DialogFragment(), DatePickerDialog.OnDateSetListener {

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val today = LocalDate.now()
    return DatePickerDialog(requireContext(), this, today.year, today.monthValue - 1, today.dayOfMonth)
  }

  override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
    val main = requireActivity() as MainActivity
    main.savedDay = dayOfMonth.toString().padStart(2, '0')
    // Picker months run 0 to 11, so March arrives as 2 and is stored as "03".
    main.savedMonth = (month + 1).toString().padStart(2, '0')
    main.savedYear = year.toString().padStart(4, '0')
    main.showBirthInfo(main.savedDay, main.savedMonth, main.savedYear)
  }
}
