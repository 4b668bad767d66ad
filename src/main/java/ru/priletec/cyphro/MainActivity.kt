/*
 * Reads a birth date, fills several views with values derived from it, and draws a fate/will line
 * chart. onCreate sets up the action bar, clears the chart's no-data text, runs checkUpdate inside
 * a lifecycle coroutine, and makes the date button open a ZodValue dialog. showBirthInfo needs the
 * layout from onCreate and does all the work: it looks up a sign from a 12-year cycle starting
 * 04.02.1900, looks up a second sign from the age in 6-year steps, tallies digits, and plots two
 * nine-point digit series with their crossing dates. The three saved fields go into the
 * instance-state bundle and back, and restoring them re-runs showBirthInfo.
 */
package ru.priletec.cyphro

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope

import app.update.checkUpdate

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
/**
 * The class itself assigns these date parts only in onRestoreInstanceState; onSaveInstanceState
 * writes them under the same keys that restore reads.
 */
var savedYear = ""
var savedMonth = ""
var savedDay = ""
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)

    // Инициализация AppBar
    supportActionBar?.setDisplayShowHomeEnabled(true)
    supportActionBar?.setDisplayUseLogoEnabled(true)
    supportActionBar?.setLogo(R.drawable.logo)

    val FateWillChart = findViewById<LineChart>(R.id.lineChartFateWill)
    // An empty no-data text leaves the chart blank until showBirthInfo sets its data.
    FateWillChart.setNoDataText("");
    val calendar = findViewById<Button>(R.id.btnDate)
    
    // The coroutine is tied to the activity lifecycle; the activity is passed to checkUpdate as
    // its context.
    lifecycle.coroutineScope.launch { 
      calendar.setText(R.string.selectBD)
      checkUpdate(this@MainActivity)
    }
    val tvVersion = findViewById<TextView>(R.id.tvVersion)
    tvVersion.setText("v.1.0")
    calendar.setOnClickListener({
      val datePicker = ZodValue()
      datePicker.show(supportFragmentManager, "DatePicker")
    })
  }
  
  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
        
    savedYear = savedInstanceState.getString("KEYbY").toString()
    savedMonth = savedInstanceState.getString("KEYbM").toString()
    savedDay = savedInstanceState.getString("KEYbD").toString()
    // The views are rebuilt only when all three parts are non-empty, which is the case when the
    // saved fields were empty at save time.
    if (savedYear.length > 0 && savedMonth.length > 0 && savedDay.length > 0){
      showBirthInfo(savedDay, savedMonth, savedYear)
    }
    
  }
  
  override fun onSaveInstanceState(outState: Bundle) {
    outState.putString("KEYbY", savedYear)
    outState.putString("KEYbM", savedMonth)
    outState.putString("KEYbD", savedDay)
    
    super.onSaveInstanceState(outState)
  }

   /**
    * The parts are joined as "dd.MM.yyyy", so day and month must be two digits and the year at
    * least four, or LocalDate.parse throws; the same strings also feed the digit arithmetic below.
    */
   fun showBirthInfo(bD: String, bM: String, bY: String) {
    // MB counts how often each digit 1–9 occurs; the digit minus one is the index.
    val MB = arrayOf<Int>(0,0,0,0,0,0,0,0,0);
    val cZ:Array<String> = arrayOf("Плъх", "Бик", "Тигър", "Заек", "Дракон", "Змия",
    "Кон", "Овца", "Маймуна", "Петел", "Куче", "Глиган");
    // Row zodPos-1 holds the nine cells shown in the TL_ez table for the sign at that position in
    // cZ.
    val cAZ:Array<Array<String>> = arrayOf(arrayOf("—","–2","—","–4","(+)5","—","—","—","(+)9"),
    arrayOf("–1","(+)2","(+)3","(+)4","—","–6","—","—","–9"),arrayOf("(+)1","(+)2","–3","(+)4","(+)5","–6","—","(+)8","—"),
    arrayOf("(+)1","–2","(+)3","–4","(+)5","—","—","—","(+)9"),arrayOf("—","–2","—","—","—","—","—","(+)8","(+)9"),
    arrayOf("–1","(+)2","(+)3","–4","(+)5","(+)6","(+)7","—","(+)9"),arrayOf("—","(+)2","—","(+)4","(+)5","–6","–7","–8","—"),
    arrayOf("—","(+)2","(+)3","(+)4","(+)5","–6","—","—","–9"),arrayOf("(+)1","–2","—","–4","(+)5","(+)6","—","—","(+)9"),
    arrayOf("(+)1","(+)2","(+)3","(+)4","(+)5","–6","–7","–8","–9"),
    arrayOf("(+)1","–2","—","(+)4","—","—","—","—","–9"),arrayOf("(+)1","–2","(+)3","–4","(+)5","–6","—","—","(+)9"));
    val aZod = arrayOf("Овен", "Телец", "Близнаци", "Рак", "Лъв", "Дева", "Везни", "Скорпион", "Стрелец", "Козирог", "Водолей", "Риби");
    // aZod, aAge and agZodAZ share the index wSort-1.
    val aAge = arrayOf("[0-6;73-78]", "[7-12;79-84]", "[13-18;85-90]", "[19-24;91-96]", "[25-30;97-102]", 
    "[31-36;103-108]", "[37-42;109-114]", "[43-48;115-120]", "[49-54;121-126]", "[55-60;127-132]", "[61-66;133-138]", "[67-72;139-144]");
    val agZodAZ = arrayOf(arrayOf("(+)1","(+)2","(+)3","(+)4","(+)5","—","—","—","–9"),
    arrayOf("(+)1","(+)2","(+)3","(+)4","—","—","—","—","–9"),
    arrayOf("(+)1","–2","–3","–4","(+)5","–6","—","—","(+)9"),
    arrayOf("–1","–2","(+)3","–4","—","—","(+)7","—","—"),
    arrayOf("(+)1","(+)2","(+)3","(+)4","(+)5","–6","—","(+)8","–9"),
    arrayOf("–1","(+)2","(+)3","(+)4","—","–6","—","—","–9"),
    arrayOf("—","—","—","–4","(+)5","–6","—","—","(+)9"),
    arrayOf("—","(+)2","—","—","(+)5","(+)6","(+)7","—","—"),
    arrayOf("(+)1","(+)2","—","(+)4","(+)5","—","—","—","(+)9"),
    arrayOf("–1","(+)2","(+)3","(+)4","—","—","—","—","—"),
    arrayOf("(+)1","—","(+)3","(+)4","–5","(+)6","(+)7","—","–9"),
    arrayOf("(+)1","(+)2","—","—","(+)5","—","(+)7","(+)8","—"));
    // Array
    var aC5 = arrayOf("", "", "", "", "", "", "", "", "");
    // Формат...
    val dfTemplate = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    val dBirth = LocalDate.parse("$bD.$bM.$bY", dfTemplate)
    val dCurrent = LocalDate.now()
    val dFirst = LocalDate.parse("04.02.1900", dfTemplate)
    val dLast = LocalDate.parse("03.02.2040", dfTemplate)
    
    // A date outside the window only shows a toast; no view is touched, so earlier results stay on
    // screen.
    if (dBirth.isBefore(dFirst) || dBirth.isAfter(dLast)){
        Toast.makeText(applicationContext,"Валиден период от време: [04-02-1900;03-02-2040]",Toast.LENGTH_LONG).show()
    } else {
    var counter:Long = 0;
    // The loop stops at the first counter where the birth date falls before 04.02.1900 plus
    // counter years, so counter is the 1-based year window; 10.03.1900 gives 1, 04.02.1901 gives
    // 2.
    do { counter+=1 } while (dBirth>=dFirst.plusYears(counter));
    // counter modulo 12 with 0 mapped to 12 gives positions 1–12; counter 2 picks "Бик" and 13
    // wraps to "Плъх".
    var zodPos = (counter-(12*(counter/12))).toShort();
    if (zodPos.toInt() == 0) {zodPos = 12}
    var zodPeriod = ""
    val eZodName = cZ[zodPos-1]
    val tvZod = findViewById<TextView>(R.id.eZod)
    tvZod.setText(eZodName)
    // The do-while makes counter at least 1, so the window text is always built; counter 2 gives
    // "[4.2.1901-3.2.1902]", without zero padding.
    if (counter != 0L) {zodPeriod = "["+(dFirst.plusYears(counter-1)).dayOfMonth+"."+(dFirst.plusYears(counter-1)).monthValue+"."+(dFirst.plusYears(counter-1)).year+"-"+(dFirst.plusYears(counter)).minusDays(1).dayOfMonth+"."+(dFirst.plusYears(counter)).minusDays(1).monthValue+"."+(dFirst.plusYears(counter)).minusDays(1).year+"]"};
    val tvZodPeriod = findViewById<TextView>(R.id.periodEZod)
    tvZodPeriod.setText(zodPeriod)
    // aC5 is a reused buffer; fillTextTable reads it at once, so refilling it for the second table
    // is harmless.
    for (i in 0..8){aC5[i] = cAZ[zodPos-1][i]}
    val tableEZ = findViewById<TableLayout>(R.id.TL_ez)
    fillTextTable(tableEZ, aC5)
    // wZD
    var wSort: Short = 1
    // For a future birth date this label is kept and wSort stays 1.
    var strDBirth = "$bD.$bM.$bY - бъдеща дата"
    if (dCurrent >= dBirth) {
        var tmpPeriod = Period.between(dBirth, dCurrent)
        if (tmpPeriod.years != 0) {
          counter = 0L;
          // Full years are rounded up to a multiple of 6, then the number of 6-year steps is taken
          // modulo 12: 7 years gives 12, so wSort is 2; 73 years gives 78, so 13 wraps to 1.
          while (counter < tmpPeriod.years) { counter+=6 }
          wSort = (counter/6 - (12*(counter/6/12))).toShort();
        }else{wSort = 1}
        // The label shows the date, its Period in years, months and days, and the total day count.
        strDBirth = "$bD.$bM.$bY|${tmpPeriod.years}г. ${tmpPeriod.months}м. ${tmpPeriod.days}д.|"+"Ден:"+(ChronoUnit.DAYS.between(dBirth, dCurrent)).toString()
    }
    val tvbDate = findViewById<TextView>(R.id.tvBirthDate)
    tvbDate.setText(strDBirth)
    // A remainder of 0 means the 12th step; 72 years gives 12, which selects "[67-72;109-114]".
    if (wSort.toInt() == 0) {wSort = 12}
    val wZodName = aZod[wSort-1]
    val tvWZod = findViewById<TextView>(R.id.wZod)
    tvWZod.setText(wZodName)
    val wZodAge = aAge[wSort-1]
    val tvWZodAge = findViewById<TextView>(R.id.wZodAge)
    tvWZodAge.setText(wZodAge)
    for (i in 0..8){aC5[i] = agZodAZ[wSort-1][i]}
    val tableWZ = findViewById<TableLayout>(R.id.TL_wz)
    fillTextTable(tableWZ, aC5)
    // Здравно състояние:
    // Изчисляване на мисловно поле
    var sMP = bD + bM + bY;
    // digitSum is applied to its own decimal text until a single character remains.
    do {
      sMP = digitSum(sMP).toString();
    } while (sMP.length > 1);
    val tvSut = findViewById<TextView>(R.id.tvSut)
    tvSut.setText("Вашето ядро е: "+sMP)
    //Rev+Код+Age
    var revs = (bD + bM + bY).replace(fRegE,"");
    val ageRev = digitSum(revs);
    var revMPknowledge: Int
    // From 2000 on, "19" is prefixed and 19 added; earlier years get a "2" prefix and lose 2.
    if (bY.toInt() >= 2000) {
      revs = "19"+ revs;
      revMPknowledge = ageRev + 19
    } else {
      revs = "2"+revs;
      revMPknowledge = ageRev - 2
    }
    var revLack = 0
    // revLack is set only for a multi-digit ageRev that does not end in 0, so 20 leaves it at 0;
    // revCheat below follows the same rule.
    if (ageRev >=10) {
      sMP = ageRev.toString();
      if ( sMP.substring(sMP.length - 1) != "0"){ revLack = digitSum(sMP) }
    }
    var revCheat = 0
    if (revMPknowledge >=10) {
      sMP = revMPknowledge.toString();
      if ( sMP.substring(sMP.length - 1) != "0"){ revCheat = digitSum(sMP) }
    }
    
    revs = revs + ageRev.toString() + revLack.toString() + revMPknowledge.toString() + revCheat.toString();
    revs = revs.replace(fRegE,"");
    // After fRegE is removed, each character must be a digit 1–9, because its value minus one
    // indexes MB.
    for (i in 0 until revs.length ) {
      val sIndex = revs.substring(i, i + 1).toInt()-1
      MB[sIndex] = MB[sIndex] + 1
    }
    val tableMB = findViewById<TableLayout>(R.id.TL_mb)
    fillCountTable(tableMB, MB)
    var genderM = 0
    var genderF = 0
    for (i in 0..8) {
      when (i+1) {
        // Odd digits are added to genderM and even digits to genderF. The label shows genderF with
        // "ж" and genderM with "м".
        1, 3, 5, 7, 9 -> genderM = genderM + MB[i]
        2, 4, 6, 8 -> genderF = genderF + MB[i]
        else -> {}
      }
    }
    val txtMB = findViewById<TextView>(R.id.txtMB)
    val Gender = "Рождена: "+genderF+"ж/"+genderM+"м"
    txtMB.setText(Gender)


    val lineChart = findViewById<LineChart>(R.id.lineChartFateWill)
    // API Chart
    // in this example, a LineChart is initialized from xml

    val fateList: MutableList<Entry> = mutableListOf(Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F),
      Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F))
    val willList: MutableList<Entry> = mutableListOf(Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F),
      Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F), Entry(0F, 0F))
  var tfa = 0
  var tfb = 0
    //Решаващи данни съдба (Fate): DM*YB
    tfa = (bD+bM).toInt() //DM
    tfb = bY.toInt() // YB
   // допълва произведението с нули до 7 знака и добавя първите два отпред
   fun nullfilling ( tfb: Int) :String {
    var str = (tfb.toString())
    while (str.length < 7) { str = str+"0" }
    str = str.substring(0, 2)+str
    return str
   }
   // Заполвване на таблицата съдба...
   for (i in 0..8) {
     // x is the birth year plus 12*i, so the nine points fall at ages 0 to 96, matching the years
     // labels.
     val floatNumber = ((i*12)+bY.toInt()).toFloat()
     // With 15.03.1985 the product 1503*1985 = 2983455 becomes "292983455", so the y values are 2,
     // 9, 2, 9, 8, 3, 4, 5, 5.
     fateList[i] = Entry(floatNumber, nullfilling(tfa*tfb)[i].toString().toFloat())
   }
   
  //Решаващи данни воля
    tfa = (bD+bM).replace(fRegE,"1").toInt() //DM
    tfb = bY.replace(fRegE,"1").toInt() // YB
   // Uses the same padding and two-digit prefix as nullfilling.
   fun nullfilling1 ( tfb: Int) :String {
    var str = (tfb.toString())
    while (str.length < 7) { str = str+"0" }
    str = str.substring(0, 2)+str
    return str
   }
   // Заполвване на таблицата воля...
  for (i in 0..8) {
     val floatNumber = ((i*12)+bY.toInt()).toFloat()
     willList[i] = Entry(floatNumber, nullfilling1(tfa*tfb)[i].toString().toFloat())
   }
    val setComp1 = LineDataSet(fateList, "Съдба")
    val setComp2 = LineDataSet(willList, "Воля")
    val dataSets: List<ILineDataSet> = listOf(setComp1, setComp2)
    
    val FateColor = Color.parseColor("#194fbd")
    setComp1.setColor(FateColor)
    val WillColor = Color.parseColor("#a5174f")
    setComp2.setColor(WillColor)
    
    setComp1.setDrawValues(false)
    setComp2.setDrawValues(false)
    
    // Touch is off, so the chart is a static picture.
    lineChart.setTouchEnabled(false)
    
    val years = listOf("(0)", "(12)", "(24)", "(36)", "(48)", "(60)", "(72)", "(84)", "(96)")
    val xAxis=lineChart.xAxis
    // Forcing exactly nine labels spreads them evenly from the first to the last x value, and
    // YearAxisFormatter turns each into a year and an age label.
    xAxis.setLabelCount(years.size, true)
    xAxis.setGranularityEnabled(true)
    xAxis.setGranularity(1f)
    xAxis.setLabelRotationAngle(-60f)
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
    xAxis.setValueFormatter(YearAxisFormatter(bY, years));
    
    val leftAxis=lineChart.axisLeft
    // Resetting the limits lets the left axis fit the data again on each call.
    leftAxis.resetAxisMinimum()
    leftAxis.resetAxisMaximum()
  
    leftAxis.setLabelCount(10, true)
    leftAxis.setGranularityEnabled(true)
    leftAxis.setGranularity(1f)
  
    val rightAxis = lineChart.axisRight
    rightAxis.isEnabled = false
    
    lineChart.description.text = ""
    lineChart.setData(LineData(dataSets));
    
  val hesitationDateList = mutableListOf<LocalDate>()
  val tvHesitation = findViewById<TextView>(R.id.unfavorableDays)
  tvHesitation.setText("")
    
  val fMB = arrayOf<Int>(0,0,0,0,0,0,0,0,0);
  // fMB is fate minus will at each point; a negative neighbour product in sMB marks a strict sign
  // change, so a difference of 0 is never counted as a crossing.
  for (i in 0..8){ fMB[i] = ((fateList[i].y).toInt() - (willList[i].y).toInt()) }
  val sMB = arrayOf(0,0,0,0,0,0,0,0);
  for (i in 0..7){ sMB[i] = fMB[i]*fMB[i+1] }
  val hesitationYearList = mutableListOf<LimitLine>()
  // смяна на знака между съседни точки: пресичане на съдба и воля
  for (i in 0..7){ 
      if ( sMB[i] < 0) {
        // Linear interpolation between the two points: fMB 3 at i=2 and -1 at i=3 gives 24 +
        // 3/4*12 = 33 years.
        val hesitation = i*12.0 + (Math.abs(fMB[i]).toDouble()/(Math.abs(fMB[i])+ Math.abs(fMB[i+1])))*12
        var date1 = dBirth.plusYears(hesitation.toLong());
        // Whole years go to plusYears; the fraction is scaled by the length of the following year,
        // so 33.5 adds 33 years and then 182 or 183 days.
        date1 = date1.plusDays( ((hesitation-hesitation.toLong())* (ChronoUnit.DAYS.between(date1,date1.plusYears(1)))).toLong() )
        hesitationDateList.add(date1)
        // The crossing line sits at the birth year plus the interpolated age, on the same x scale
        // as the points.
        hesitationYearList.add(LimitLine((hesitation+bY.toDouble()).toFloat()))
        hesitationYearList[hesitationYearList.size-1].disableDashedLine()
      }
    }
  
  hesitationDateList.sort()
  if (!hesitationDateList.isEmpty()) {
    for (i in 0..hesitationDateList.size-1) {
        tvHesitation.text = tvHesitation.text.toString()+"${hesitationDateList[i].format(dfTemplate)}; "
    }

    // The last "; " is cut off, and only when at least one date was written, so the substring
    // never gets a negative end.
    val tmpStrl = tvHesitation.text.length
    tvHesitation.text = tvHesitation.text.substring(0, tmpStrl - 2)
    tvHesitation.text = "Пресичане: "+tvHesitation.text.toString()
    }
    
    //X_Axis rePainted _from zero to n
  xAxis.removeAllLimitLines()
  for (i in 0 until hesitationYearList.size) {
      xAxis.addLimitLine(hesitationYearList[i])
  }

    // Redraws the chart with the new data and lines.
    lineChart.invalidate()
  } 
}

/**
 * For birth year 1985, value 1997 gives index (1997-1985)/12 = 1 and the text "1997\n(12)"; values
 * must stay between the birth year and the birth year plus 96 so the index stays within 0–8.
 */
class YearAxisFormatter(private val birthYear: String, private val ageLabels: List<String>) : ValueFormatter() {
  override fun getFormattedValue(value: Float): String {
    val labelIndex = ((value - birthYear.toInt()) / 12).toInt()
    return String.format(Locale.US,"%04.0f\n%s",value, ageLabels[labelIndex])
  }
}

companion object {
  const val DEFAULT_INDEX = 0

    // Попълва редове и колони 0, 2, 4; индексът в масива върви по колони
    fun fillTextTable(tabLayout: TableLayout, iC5:Array<String>) {
  // Only rows and columns 0, 2 and 4 of the 5×5 table are written; skipRow and skipCol subtract
  // the odd positions passed, so the array index is column*3+row. For r=2, c=4, that is
  // (4-2)*3+(2-1) = 7.
  var skipRow = 0
  for (r in 0..4) {
    if (r == 0 || r == 2 || r == 4) {
      val tr = tabLayout.getChildAt(r) as TableRow
      var skipCol = 0
      for (c in 0..4) {
        if (c == 0 || c == 2 || c == 4) {
          val tv = tr.getChildAt(c) as TextView
          tv.text = iC5[(c - skipCol) * 3 + r - skipRow]
        } else {
          skipCol++
        }
      }
    } else {
      skipRow++
    }
  }
}

  /**
   * Each cell shows its digit repeated by its count, so 3 ones give "111" and a count of 0 gives
   * "—". A single 1, 2 or 9 gets a "–" prefix, for example "–9"; the cell layout matches
   * fillTextTable.
   */
  fun fillCountTable(tabLayout: TableLayout, iMB:Array<Int>) {
  var n = 0
  var tmpStr = ""
  var skipRow = 0
  for (r in 0..4) {
    if (r == 0 || r == 2 || r == 4) {
      val tr = tabLayout.getChildAt(r) as TableRow
      var skipCol = 0
      for (c in 0..4) {
        if (c == 0 || c == 2 || c == 4) {
          val tv = tr.getChildAt(c) as TextView
          val index = (c - skipCol) * 3 + r - skipRow
          n = iMB[index]
          if (n != 0){
            val digit = index + 1
            tmpStr = digit.toString().repeat(n)
            if ((digit == 1 || digit == 2 || digit == 9) && (tmpStr.length == 1)){
            tmpStr = "–"+tmpStr
            }
          }else{tmpStr = "—"}
          tv.text = tmpStr
        } else {
          skipCol++
        }
      }
    } else {
      skipRow++
    }
  }
  }
} // end -- companion object

}
