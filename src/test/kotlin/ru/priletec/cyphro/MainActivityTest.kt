/*
 * Robolectric tests of MainActivity: each test gets a freshly set-up activity, enters dates with
 * enterBirthDate, and compares texts, 3x3 table cells and line chart data with values fixed for
 * 15.03.1985 or computed from today's date.
 */
package ru.priletec.cyphro

import android.widget.Button
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
  /**
   * A getter, not a stored value, so after controller.recreate() it returns the new activity
   * instance.
   */
  private val activity get() = controller.get()

  private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

  // the cells of a 3x3 table, row by row
  private fun cells(id: Int): List<String> {
    val table = activity.findViewById<TableLayout>(id)
    // Rows and cells are taken at child indices 0, 2 and 4, skipping the children between them.
    return listOf(0, 2, 4).flatMap { r ->
      listOf(0, 2, 4).map { c -> ((table.getChildAt(r) as TableRow).getChildAt(c) as TextView).text.toString() }
    }
  }

  private fun chart() = activity.findViewById<LineChart>(R.id.lineChartFateWill)

  @Test
  fun startScreen() {
    assertEquals(activity.getString(R.string.selectBD), text(R.id.btnDate))
    assertEquals("v.1.0", text(R.id.tvVersion))
    // Only the DISPLAY_USE_LOGO bit of the action bar's options is checked.
    assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_USE_LOGO != 0)
    assertNull(chart().data)
  }

  @Test
  fun chosenDateFillsBirthInfo() {
    enterBirthDate(activity, LocalDate.of(1985, 3, 15))

    // Day and month come back zero-padded, as ZodValue stores them.
    assertEquals(listOf("15", "03", "1985"), listOf(activity.savedDay, activity.savedMonth, activity.savedYear))
    assertEquals("Бик", text(R.id.eZod))
    assertEquals("[4.2.1985-3.2.1986]", text(R.id.periodEZod))
    assertEquals(listOf("–1", "(+)4", "—", "(+)2", "—", "—", "(+)3", "–6", "–9"), cells(R.id.TL_ez))
    assertEquals("Вашето ядро е: 5", text(R.id.tvSut))
    assertEquals(listOf("11", "—", "—", "22", "555", "8", "333", "—", "–9"), cells(R.id.TL_mb))
    assertEquals("Рождена: 3ж/9м", text(R.id.txtMB))
    val (fate, will) = chart().data.dataSets
    // Nine points, one every 12 years: 1985, 1997, … 2081.
    assertEquals((0..8).map { 1985f + 12 * it }, fate.entries.map { it.x })
    // fate from 1503*1985, will from 1513*1985
    assertEquals(listOf(2f, 9f, 2f, 9f, 8f, 3f, 4f, 5f, 5f), fate.entries.map { it.y })
    assertEquals(listOf(3f, 0f, 3f, 0f, 0f, 3f, 3f, 0f, 5f), will.entries.map { it.y })
    assertEquals(3, chart().xAxis.limitLines.size)
    // The expected second line, (12), equals 1997 minus the birth year 1985.
    assertEquals("1997\n(12)", chart().xAxis.valueFormatter.getFormattedValue(1997f))
    assertEquals("Пресичане: 27.05.1986; 01.01.2008; 26.05.2010", text(R.id.unfavorableDays))
  }

  @Test
  fun ageYearAndRangeBranches() {
    // Exactly 41 years before today, so the expected age is 41г. 0м. 0д. and the day count comes
    // from ChronoUnit.
    val aged = LocalDate.now().minusYears(41)
    enterBirthDate(activity, aged)
    assertEquals("Везни", text(R.id.wZod))
    assertEquals("[37-42;109-114]", text(R.id.wZodAge))
    assertEquals(listOf("—", "–4", "—", "—", "(+)5", "—", "—", "–6", "(+)9"), cells(R.id.TL_wz))
    val form = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    val days = ChronoUnit.DAYS.between(aged, LocalDate.now())
    assertEquals("${aged.format(form)}|41г. 0м. 0д.|Ден:$days", text(R.id.tvBirthDate))

    // For tomorrow the expected text is just the date with a future-date suffix and no age or day
    // count.
    val future = LocalDate.now().plusDays(1)
    enterBirthDate(activity, future)
    assertEquals("${future.format(form)} - бъдеща дата", text(R.id.tvBirthDate))
    assertEquals("Овен", text(R.id.wZod))

    // from 2000 on, "19" goes in front of the digits counted and 19 is added
    enterBirthDate(activity, LocalDate.of(2000, 1, 1))
    assertEquals("Рождена: 3ж/6м", text(R.id.txtMB))

    // 3 Feb 1900 is one day before the accepted period and 4 Feb 2040 one day after it; a fresh
    // activity per date keeps earlier results out of the fields checked empty.
    for (outside in listOf(LocalDate.of(1900, 2, 3), LocalDate.of(2040, 2, 4))) {
      val fresh = Robolectric.buildActivity(MainActivity::class.java).setup().get()
      enterBirthDate(fresh, outside)
      assertEquals("Валиден период от време: [04-02-1900;03-02-2040]", ShadowToast.getTextOfLatestToast())
      assertEquals("", fresh.findViewById<TextView>(R.id.eZod).text.toString())
      assertNull(fresh.findViewById<LineChart>(R.id.lineChartFateWill).data)
    }
  }

  @Test
  fun recreatedActivityShowsTheSameBirthInfo() {
    // Recreating before any date must leave the fields empty; after a date, the recreated activity
    // must show the same sign, result and chart.
    controller.recreate()
    assertEquals("", text(R.id.eZod))
    assertNull(chart().data)

    enterBirthDate(activity, LocalDate.of(1985, 3, 15))
    controller.recreate()
    assertEquals("Бик", text(R.id.eZod))
    assertEquals("Рождена: 3ж/9м", text(R.id.txtMB))
    assertNotNull(chart().data)
  }
}
