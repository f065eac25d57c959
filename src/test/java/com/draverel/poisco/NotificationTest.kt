/*
 * Tests the match reminder alarm, the repeating server poll and its re-arming after boot, using
 * Robolectric's shadows of AlarmManager and NotificationManager. The poll alarm already exists
 * once the application is up, since the last test finds it without building any screen. Alarms are
 * fired by hand, either by calling the receiver with the saved intent or by sending the
 * PendingIntent and idling the main looper. Posted notifications are then read back through the
 * shadow.
 */
package com.draverel.poisco

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.api2.MatchApi
import com.draverel.poisco.models.Match
import com.draverel.poisco.receivers.AlarmMatchReceiver
import com.draverel.poisco.ui.fragments.HomeFragment
import network.PremierScoreClient
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import java.time.LocalDate
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(manager)
    /**
     * Kick-off times are computed in UTC+7, so "tomorrow" does not depend on the JVM's default
     * zone.
     */
    private val GMT7 = ZoneOffset.ofHours(7)

    /**
     * The poll alarm is identified by its broadcast action. After it is cancelled this returns
     * null.
     */
    private fun matchAlarm(): ScheduledAlarm? = alarms.scheduledAlarms.firstOrNull {
        shadowOf(it.operation).savedIntent.action == "com.draverel.poisco.ACTION_ALARM_MATCH"
    }

    /**
     * A missing title comes out as the string "null", so a wrong title fails on the comparison
     * rather than with an exception.
     */
    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun reminderAtKickOffNotifiesTheMatchAndOpensItsScreen() {
        startBackend()
        installProviders()
        // Match 116 (tomorrow 19:00 GMT+7, Eastwick United - Westford Athletic) as the Fixtures list gets it.
        val match = PremierScoreClient.getClient().create(MatchApi::class.java)
            .getClubMatches("com.draverel.poisco", 15, 0, 0, "GET_FIXTURES", 0, 2, "")
            .execute().body()!!.first { it.id == 116 }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() throws unless exactly one HomeFragment is among the nav host's child fragments.
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        home.onAlarm(match)

        // The reminder is whichever alarm is not the poll. single() fails if onAlarm scheduled no
        // alarm, or more than one.
        val reminder = alarms.scheduledAlarms.single { it != matchAlarm() }
        // Tomorrow at 19:00 in UTC+7 is 12:00 UTC. Both sides are divided by 1000, so only whole
        // seconds are compared.
        val kickOff = LocalDate.now(GMT7).plusDays(1).atTime(19, 0).toInstant(GMT7).toEpochMilli()
        assertEquals(kickOff / 1000, reminder.triggerAtTime / 1000)
        // The receiver is called directly with the saved intent instead of waiting for the trigger
        // time.
        AlarmMatchReceiver().onReceive(app, shadowOf(reminder.operation).savedIntent)

        val posted = notifications.allNotifications.single()
        assertEquals("Eastwick United - Westford Athletic", title(posted))
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(InformationActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra("ARG_TYPE", false))
        // Match is rebuilt from the ARG_MATCH bundle, checking that the tap opens the notified
        // match.
        assertEquals(116, Match(open.getBundleExtra("ARG_MATCH")!!).id)
    }

    @Test
    fun startArmsServerPollThatNotifiesEachMatchOnce() {
        val backend = startBackend()
        // Today's upcoming matches start playing, so the stand-in's next match is 116.
        for (id in listOf(102, 105, 106)) backend.setStatus(id, "live")
        val alarm = matchAlarm()!!
        // This is the dispatcher of the OkHttp client behind the app's API client. Its
        // running-call count shows when the poll's request has finished.
        val http = (PremierScoreClient.getClient().callFactory() as OkHttpClient).dispatcher
        // fire() sends the alarm, idles to deliver the broadcast, and waits for the HTTP call to
        // end. It then idles again so callbacks posted by the reply run.
        fun fire() {
            alarm.operation!!.send()
            shadowOf(Looper.getMainLooper()).idle()
            waitFor("poll answered") { http.runningCallsCount() == 0 }
            shadowOf(Looper.getMainLooper()).idle()
        }

        fire()
        assertEquals("Eastwick United - Westford Athletic", title(notifications.allNotifications.single()))
        // Clearing the posted notifications means the second poll's count reflects only new posts.
        // Zero shows match 116 is not notified twice.
        manager.cancelAll()
        fire()
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun bootCompletedArmsTheServerPollAgain() {
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(matchAlarm()!!.operation)
        assertEquals(null, matchAlarm())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast is only delivered to the receiver once the main looper runs, and that
        // receiver arms the poll again.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(matchAlarm() != null)
    }
}
