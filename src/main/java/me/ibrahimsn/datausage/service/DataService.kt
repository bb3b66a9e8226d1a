/*
 * Runs a foreground service that polls mobile traffic at a user-chosen interval and keeps an
 * ongoing notification showing today's usage against the daily plan. onCreate posts a placeholder
 * notification, checks the usage-stats and phone-state permissions, then subscribes to plan
 * changes, repository state and a polling timer, all held in one CompositeDisposable. Each
 * positive reading adds to the daily and overuse counters, may raise an alert notification, and
 * refreshes the ongoing one. subscribeUsage replaces dailyUsage and dailyLimit with the monitor's
 * figures whenever the plan or repository state changes. onDestroy disposes everything.
 */
package me.ibrahimsn.datausage.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.TrafficStats
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import app.settings.AppPreferences
import app.settings.UsageMonitor
import app.usage.TrafficSpeedMapper
import app.usage.UsageRepository
import app.extension.DataFormatter
import app.util.RxBus
import common.app.base.util.PlanChangedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.util.Calendar
import java.util.concurrent.TimeUnit
import me.ibrahimsn.datausage.R
import me.ibrahimsn.datausage.ui.main.MainActivity
import org.koin.android.ext.android.inject

class DataService : Service() {

    /**
     * Zero means no plan, which disables the daily alert and makes the percentage 0.
     */
    private var dailyLimit = 0.0f
    private var totalUsage = 0.0f
    /**
     * Traffic summed over the current overuse window of one or two readings, cleared when the
     * threshold is hit or the window ends.
     */
    private var overuseBytes = 0.0f
    private var dailyUsage = 0.0f
    private var refreshCount = 0
    private var usageSnapshot = 0.0f

    /**
     * Keeps the daily alert to one per day until the day change clears it.
     */
    private var dailyLimitAlerted = false

    private val disposables = CompositeDisposable()
    private val usageRepository by inject<UsageRepository>()
    private val usageMonitor by inject<UsageMonitor>()
    private val preferences by inject<AppPreferences>()

    private lateinit var notificationManager: NotificationManager
    /**
     * Day of the month the daily counters belong to, taken when the service is constructed.
     */
    private var dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    @SuppressLint("HardwareIds")
    override fun onCreate() {
        super.onCreate()

        val intent = Intent(this, MainActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(intent)
        // All three builders use request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent that opens MainActivity.
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(this, "dataUsage").apply {
            setColor(getColor(R.color.colorAccent))
            setContentTitle(resources.getString(R.string.app_name))
            setContentText(getString(R.string.notification_title, "0%"))
            setSubText(getString(R.string.notification_text, "0 KB", "0 KB"))
            setSmallIcon(R.drawable.ic_data_usage_white_20dp)
            setContentIntent(pendingIntent)
            setOngoing(true)
        }.build()

        // Id 1 is the ongoing notification that updateNotification later replaces in place.
        startForeground(1, notification)

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A missing setting reads as 1, giving a 3000 ms period.
        val selectedFreq = preferences.sharedPreferences.getInt("service-frequency", 1)

        // Polling period in milliseconds for the selected frequency setting
        val freq = when (selectedFreq) {
            0 -> 1000L
            1 -> 3000L
            2 -> 5000L
            3 -> 10000L
            4 -> 30000L
            5 -> 60000L
            else -> 3000L
        }

        val applicationInfo = packageManager.getApplicationInfo(packageName, 0)

        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val permissionStatus = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName)

        // Without usage-stats access the service stays in the foreground showing the 0%
        // placeholder, with no subscriptions and no polling.
        if (permissionStatus != AppOpsManager.MODE_ALLOWED) {
            return
        }

        // The same early return applies when READ_PHONE_STATE is not granted.
        val permissionChecked = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
        if (permissionChecked != PackageManager.PERMISSION_GRANTED) {
            return
        }

        // A plan change reloads today's figures so the limit and percentage follow the new plan.
        disposables.add(
            RxBus.listen(PlanChangedEvent::class.java).subscribe {
                subscribeUsage(this)
            }
        )

        // Each repository state emission also refreshes the figures from its buckets.
        disposables.add(
            usageRepository.stateSubject.subscribe {
                subscribeUsage(this)
            }
        )

        disposables.add(
            usageRepository.loadUsage().subscribe({
                Log.d("###", "Service data has been populated!")
            }, Throwable::printStackTrace)
        )

        // Mobile traffic in KB at the start, used as the base for the first reading
        val lastUsage = Ref.FloatRef()
        lastUsage.element = (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()) / 1024.0f

        // An initial delay of 0 makes the first tick fire at once. lastUsage is passed as a
        // reference, so the mapper shares it across ticks instead of getting a copy. observeOn
        // moves the handler to the main thread, where the counters are updated.
        disposables.add(
            Observable.interval(0, freq, TimeUnit.MILLISECONDS).flatMap(
                TrafficSpeedMapper(lastUsage)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Zero or negative readings change nothing, including the notification.
                    if (it > 0) {
                        dailyUsage += it
                        totalUsage += it
                        overuseBytes += it

                        // With the threshold of 4194304, readings of 3000000 then 1200000 sum to
                        // 4200000 and alert on the second tick. 3000000 followed by a reset leaves
                        // only the next reading counted.
                        if (overuseBytes >= overuseThreshold) {
                            if (preferences.sharedPreferences.getBoolean("overuse-alert-status", true)) {
                                val overuseNotificationTitle = getString(R.string.notification_title_overuse)
                                val overuseNotificationText = getString(R.string.notification_text_overuse)

                                showNotification(overuseNotificationTitle, overuseNotificationText)
                            }

                            // After an alert, refreshCount is 0 and the increment below makes it
                            // 1, so the next reading closes the window.
                            refreshCount = 0
                            overuseBytes = 0.0f
                        }

                        // Overuse is measured over at most two consecutive readings
                        refreshCount++

                        if (refreshCount > 1) {
                            refreshCount = 0
                            overuseBytes = 0.0f
                        }

                        // The limit check uses the day's total before any day-change reset below,
                        // so a reading on a new day can still alert against the old total.
                        if (dailyLimit > 0 && dailyUsage >= dailyLimit) {
                            if (preferences.sharedPreferences.getBoolean("daily-limit-alert-status", true)) {
                                if (!dailyLimitAlerted) {
                                    val dailyNotificationTitle = getString(R.string.notification_title_daily_plan)
                                    val dailyNotificationText = getString(R.string.notification_text_daily_plan)

                                    showNotification(dailyNotificationTitle, dailyNotificationText)

                                    dailyLimitAlerted = true
                                }
                            }
                        }

                        // Only the day of the month is compared, so the reset happens on the first
                        // positive reading after the date changes, and the new day may alert again.
                        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                            dailyUsage = 0.0f
                            dailyLimitAlerted = false
                            dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                        }

                        updateNotification()
                    }
                }, Throwable::printStackTrace))

        updateNotification()
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the timer and every subscription, including those added by
        // subscribeUsage.
        disposables.dispose()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action != null) {
            Log.d("###", "OnStartCommand Received: " + intent.action)
            // Only this action string stops the service; other actions are just logged.
            if (intent.action == "ACTION_STOP_FOREGROUND_SERVICE") {
                stopForeground(true)
                stopSelf()
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY
    }

    private fun showNotification(title: String, text: String) {
        val intent = Intent(this, MainActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(intent)
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(this, "dataUsage").apply {
            setColor(getColor(R.color.colorAccent))
            setContentTitle(resources.getString(R.string.app_name))
            setContentText(title)
            setSubText(text)
            setSmallIcon(R.drawable.ic_data_usage_white_20dp)
            setContentIntent(pendingIntent)
        }.build()

        // Id 2 keeps alerts apart from the ongoing notification, and each new alert replaces the
        // previous one.
        notificationManager.notify(2, notification)
    }

    private fun updateNotification() {
        val intent = Intent(this, MainActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(intent)
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        // For example, 512 used against a 2048 limit gives 25.0; a zero limit avoids the division
        // and shows 0.
        val percent = if (dailyLimit != 0.0f) (dailyUsage.div(dailyLimit)).times(100) else 0.0f

        val notification = NotificationCompat.Builder(this, "dataUsage").apply {
            setColor(getColor(R.color.colorAccent))
            setContentTitle(resources.getString(R.string.app_name))
            // Formatted with one decimal in the default locale, for example "25.0%".
            setContentText(getString(R.string.notification_title, "${String.format("%.1f", percent)}%"))
            setSubText(getString(R.string.notification_text, DataFormatter.formatSize(dailyUsage), DataFormatter.formatSize(dailyLimit)))
            setSmallIcon(R.drawable.ic_data_usage_white_20dp)
            setContentIntent(pendingIntent)
            setOngoing(true)
        }.build()

        // Reposting id 1 updates the foreground notification rather than adding a new one.
        notificationManager.notify(1, notification)
    }

    companion object {
        /**
         * Compared against the summed readings in overuseBytes; 1024 * 1024 * 4 is 4194304.
         */
        private const val overuseThreshold = 1024 * 1024 * 4

        /**
         * Lives in the companion, so it reaches the service's private fields through the instance
         * it is given. Each call adds a new subscription to the same composite, which is disposed
         * only in onDestroy.
         */
        fun subscribeUsage(service: DataService) {
            service.disposables.add(
                service.usageMonitor.update(
                    service.usageRepository.buckets,
                    service.preferences.getDailyPlan(),
                    service.preferences.getNoticeTime()
                ).subscribe {
                    // Today's usage from the loaded buckets and the daily plan, both in KB.
                    service.dailyUsage = it.first
                    service.dailyLimit = it.second
                    service.updateNotification()
                })
        }
    }
}
