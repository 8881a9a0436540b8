/*
 * Polls the server once a minute on an IO coroutine for pending reservations and raises a system
 * notification for each one not seen before. Polling only starts doing work once the app's
 * setup_completed flag is set. Each poll hands the list to handle, which records every returned id
 * in a SharedPreferences set and passes new pending ones to notify. Until one poll succeeds, the
 * first-run flag keeps notifications off, so reservations that already exist are marked as seen
 * without alerting.
 */
package com.example.restaurantorder.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.example.restaurantorder.data.api.models.ReservationStatus
import com.example.restaurantorder.data.api.models.ReservationSummary
import com.example.restaurantorder.data.repository.ReservationRepository
import com.example.restaurantorder.ui.reservation.ReservationActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import storage.AppPrefs

/**
 * 新预约通知轮询器
 *
 * 定时扫描待确认预约（status=0），
 * 发现 seenIds 之外的 id 就弹系统通知。第一次启动把已有的视为已读，只通知后续新增。
 */
object NewReservationPoller {

    private const val TAG = "NewResvPoller"
    private const val PREFS_NAME = "resv_notify"
    private const val SEEN_KEY = "seen_ids"
    private const val FIRST_RUN_KEY = "first_run_done"
    private const val CHANNEL_ID = "reservation_notify"
    private const val CHANNEL_NAME = "预订通知"
    private const val NOTIFY_BASE_ID = 2000

    private val repo = ReservationRepository()

    /**
     * Makes start idempotent: later calls return at once instead of launching a second polling
     * loop.
     */
    private var isStarted = false

    fun start(context: Context) {
        if (isStarted) return
        isStarted = true
        // The application context is kept so the endless loop does not hold on to the caller's
        // context.
        val appCtx = context.applicationContext
        // IO 调度器：HTTP 请求 + SharedPreferences 读写，都不能在主线程
        CoroutineScope(Dispatchers.IO).launch {
            // True until FIRST_RUN_KEY has been written by a successful poll, including on every
            // launch before that happens.
            var firstRun = !appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(FIRST_RUN_KEY, false)
            while (isActive) {
                try {
                    // Without setup the loop still waits 60 seconds and checks again, and firstRun
                    // stays unchanged.
                    if (!AppPrefs.prefs.getBoolean("setup_completed", false)) {
                        // 未配置门店时空转等待
                    } else {
                        val list = repo.getPending()
                        handle(appCtx, list, skipNotify = firstRun)
                        // The first pass is over only once a poll has gone through.
                        appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                            .edit().putBoolean(FIRST_RUN_KEY, true).apply()
                        firstRun = false
                    }
                } catch (e: Exception) {
                    // A failed request leaves firstRun as it was, so the next attempt still
                    // suppresses notifications if no poll has succeeded yet.
                    Log.w(TAG, "poll failed: ${e.message}")
                }
                delay(60_000)
            }
        }
    }

    private fun handle(
        context: Context,
        list: List<ReservationSummary>,
        skipNotify: Boolean
    ) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Copied into a new mutable set, because the set returned by SharedPreferences must not be
        // modified in place.
        val seen = prefs.getStringSet(SEEN_KEY, emptySet())!!.toMutableSet()
        // An id first returned with a non-pending status is recorded as seen, so it never notifies
        // even if it later becomes pending.
        val newOnes = list.filter { it.id.toString() !in seen && it.status == ReservationStatus.PENDING }

        // 总是更新 seen 集合（包括已取消/已完成的），防止之前未注意的重复识别
        seen.addAll(list.map { it.id.toString() })
        prefs.edit().putStringSet(SEEN_KEY, seen).apply()

        // The seen ids are already saved, so items skipped here are never notified on later polls.
        if (skipNotify) return
        for (item in newOnes) notify(context, item)
    }

    private fun notify(context: Context, item: ReservationSummary) {
        try {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registering an existing channel id again does not create a duplicate, so calling
                // this on every notification is harmless.
                nm.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                )
            }
            val intent = Intent(context, ReservationActivity::class.java)
                .apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP }
            // Every notification uses request code 0, so they all share one PendingIntent that
            // opens ReservationActivity.
            val pending = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // With an empty table name and tableId 7, the label becomes "餐台#7".
            val tableLabel = item.tableName.ifEmpty { "餐台#${item.tableId}" }
            val body = "${item.reservationDate} ${item.reservationTime} · ${item.partySize}人 · $tableLabel" +
                    if (item.phone.isNotEmpty()) " · ${item.phone}" else ""
            val notification = NotificationCompat.Builder(context)
                .setChannelId(CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("🔔 新预订：${item.customerName.ifEmpty { "顾客" }}")
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
            // For example, id 12345 gives notification id 2000 + 345 = 2345. Ids that differ by a
            // multiple of 1000 share a notification id, so the newer notification replaces the
            // older one.
            nm.notify(NOTIFY_BASE_ID + (item.id % 1000).toInt(), notification)
        } catch (e: Exception) {
            Log.w(TAG, "notify failed: ${e.message}")
        }
    }
}
