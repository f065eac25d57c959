/*
 * Checks email, password and phone input and formats match times for display. Each validate method
 * starts from a passing Message. On the first broken rule it sets isSuccess to false and a
 * localized text, so callers read a single result. formatMatchTime builds a Calendar from a Match,
 * shifts it from GMT+7 to the device zone with convertToDeviceTime, and formats it according to
 * mode.
 */
package app.session

import android.content.Context
import com.draverel.poisco.R
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Message
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.regex.Pattern

object InputValidator {

@JvmStatic fun validateEmail(context: Context, email: String): Message {
    val message = Message(true, "Pass", "")
    if (isNullOrEmpty(email)) {
        message.apply {
            isSuccess = false
            this.message = context.getString(R.string.msg_input_email)
        }
    } else {
        if (email.contains(" ")) {
            message.apply {
                isSuccess = false
                this.message = context.getString(R.string.msg_email_not_allow_white_space)
            }
        } else if (!Pattern.compile("^[(a-zA-Z-0-9-\\_\\+\\.)]+@[(a-z-A-z)]+\\.[(a-zA-z)]{2,3}$")
                .matcher(email).matches()
        ) {
            message.apply {
                isSuccess = false
                this.message = context.getString(R.string.msg_email_not_correct)
            }
        }
    }
    return message
}

@JvmStatic fun validatePassword(context: Context, password: String): Message {
    val message = Message(true, "Pass", "")
    if (isNullOrEmpty(password)) {
        message.apply {
            isSuccess = false
            this.message = context.getString(R.string.msg_input_password)
        }
    } else if (password.contains(" ")) {
        message.apply {
            isSuccess = false
            this.message = context.getString(R.string.msg_password_not_allow_white_space)
        }
    } else if (password.length < 6) {
        message.apply {
            isSuccess = false
            this.message = context.getString(R.string.msg_password_too_short)
        }
    } else if (password.length > 15) {
        message.apply {
            isSuccess = false
            this.message = context.getString(R.string.msg_password_too_long)
        }
    }
    return message
}

@JvmStatic fun validatePhone(context: Context, mobileNumber: String): Message {
    val message = Message(true, "Pass", "")
    // No empty check comes first: the pattern needs a +, 2 to 3 digits, a hyphen and 10 digits, so
    // +84-0123456789 passes and an empty string fails.
    if (!Pattern.compile("^\\+[0-9]{2,3}+-[0-9]{10}$")
            .matcher(mobileNumber).matches()
    ) {
        message.apply {
            isSuccess = false
            this.message = context.getString(R.string.msg_phone_number_not_correct)
        }
    }
    return message
}

/**
 * Mutates cs in place and reads its fields as GMT+7 wall time: 20:00 on a device at GMT+0 without
 * daylight time becomes 13:00.
 */
@JvmStatic fun convertToDeviceTime(cs: Calendar) {
    val sourceZone = TimeZone.getTimeZone("GMT+7:00")
    val defaultZone = TimeZone.getDefault()
    cs.add(Calendar.MILLISECOND, sourceZone.rawOffset * -1)
    if (sourceZone.inDaylightTime(cs.time)) {
        cs.add(Calendar.MILLISECOND, cs.timeZone.dstSavings * -1)
    }
    cs.add(Calendar.MILLISECOND, defaultZone.rawOffset)
    if (defaultZone.inDaylightTime(cs.time)) {
        cs.add(Calendar.MILLISECOND, defaultZone.dstSavings)
    }
}

@JvmStatic fun formatMatchTime(mode: Int, match: Match?): String {
    match?.let {
        it.date?.let { mDate ->
            val c = Calendar.getInstance()
            // This is taken before the time conversion, so it reflects the match year as received,
            // not the year of the converted date.
            val diff = c[Calendar.YEAR] != mDate.year
            c[Calendar.DAY_OF_MONTH] = mDate.day
            c[Calendar.MONTH] = mDate.month - 1
            c[Calendar.YEAR] = mDate.year
            c[Calendar.HOUR_OF_DAY] = it.hour
            c[Calendar.MINUTE] = it.minute
            c[Calendar.SECOND] = 0
            convertToDeviceTime(c)
            // TYPE_DATE leaves out the year when it equals the current year; any mode other than
            // TYPE_TIME and TYPE_DATE prints the full date.
            return when (mode) {
                Date.TYPE_TIME -> SimpleDateFormat("HH:mm").format(c.time)
                Date.TYPE_DATE -> SimpleDateFormat(if (diff) "dd/MM/yyy" else "dd/MM").format(c.time)
                else -> SimpleDateFormat("dd/MM/yyy").format(c.time)
            }
        }
    }
    return ""
}

@JvmStatic fun padTwoDigits(value: Int): String {
    // Only 0 to 9 get a leading zero: 7 gives 07, 12 stays 12 and -3 stays -3.
    return if (value in 0..9) "0$value" else "$value"
}

@JvmStatic fun isNullOrEmpty(s: String?): Boolean {
    return s == null || s.isEmpty()
}
}
