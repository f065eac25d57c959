/*
 * Checks InputValidator on tables of sample inputs. Each returned Message becomes "ok" or its
 * error text, so one assert compares a whole table. The time tests set the default time zone, and
 * restoreZone puts it back after each test.
 */
package com.draverel.poisco

import app.session.InputValidator
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Message
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class InputValidatorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read when JUnit builds the test instance, before any test changes the zone.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Success maps to "ok" so passing and failing inputs share one list.
     */
    private fun outcome(m: Message) = if (m.isSuccess) "ok" else m.message

    @Test
    fun emailIsCheckedForEmptySpacesAndShape() {
        assertEquals(
            listOf("Please enter your email", "Email must not contain spaces", "Email is not valid", "ok"),
            listOf("", "minh @example.com", "minh@example", "minh.tran@example.com")
                .map { outcome(InputValidator.validateEmail(app, it)) })
    }

    @Test
    fun passwordNeedsSixToFifteenCharactersWithoutSpaces() {
        // Bounds: 5 characters is too short, 6 and 15 pass, 16 is too long.
        assertEquals(
            listOf("Please enter your password", "Password must not contain spaces", "Password is too short",
                "ok", "ok", "Password is too long"),
            listOf("", "secret 12", "12345", "123456", "123456789012345", "1234567890123456")
                .map { outcome(InputValidator.validatePassword(app, it)) })
    }

    @Test
    fun phoneNeedsCountryCodeAndTenDigits() {
        // Ten digits after the country code pass; nine fail.
        assertEquals(listOf("ok", "Phone number is not valid"),
            listOf("+84-0912345678", "+84-091234567").map { outcome(InputValidator.validatePhone(app, it)) })
    }

    @Test
    fun gmt7TimeBecomesDeviceTimeWithItsSummerHour() {
        // London in June is on summer time, UTC+1: 19:00 GMT+7 is 12:00 UTC, so 13:00 on the
        // device.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
        val kickOff = Calendar.getInstance().apply { set(2025, Calendar.JUNE, 15, 19, 0, 0) }
        InputValidator.convertToDeviceTime(kickOff)
        assertEquals(13, kickOff[Calendar.HOUR_OF_DAY])
    }

    @Test
    fun matchTimeModesShowDeviceTimeDayAndYearWhenNotThisYear() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val year = Calendar.getInstance()[Calendar.YEAR]
        // 15/06 03:30 in GMT+7 is 14/06 20:30 in UTC.
        val match = Match(1, null, 3, 30, Date(0, 15, 6, year), null, null, 0, 0, "", false, false, "", false, false)
        // Mode 1 gives the device time, 2 the day and month, and 0 adds the year.
        assertEquals(listOf("20:30", "14/06", "14/06/$year"), listOf(1, 2, 0).map { InputValidator.formatMatchTime(it, match) })
        match.date = Date(0, 15, 6, year + 1)
        // Mode 2 adds the year once the match is not in the current year.
        assertEquals("14/06/${year + 1}", InputValidator.formatMatchTime(2, match))
    }
}
