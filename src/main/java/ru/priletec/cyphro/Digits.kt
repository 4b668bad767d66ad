package ru.priletec.cyphro

// Every '0' and '-' of a number written out: dropped from the digits counted, or made "1".
val fRegE = Regex("[0-]")

// The sum of the decimal digits of a string of digits: "15031985" -> 32.
fun digitSum(digits: String): Int = digits.sumOf { it.digitToInt() }
