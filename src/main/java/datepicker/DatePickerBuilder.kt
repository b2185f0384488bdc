/*
 * Builds a DatePickerDialog that opens on today's date and hands the picked day to onPicked as a
 * Date. build returns the dialog unshown.
 */
package datepicker

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 日期选择框，初始为今天；确定后回调所选日期
 */
class DatePickerBuilder(private val context: Context, private val onPicked: (Date) -> Unit) {
    fun build(): DatePickerDialog {
        val today = Calendar.getInstance()
        // Both APIs count months from 0, so month passes through unchanged. The resulting Date is
        // local midnight of the picked day.
        return DatePickerDialog(context, { _, year, month, day -> onPicked(GregorianCalendar(year, month, day).time) },
            today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
    }
}
