/*
 * Runs one ringtone rotation per start, as a short-lived foreground service that stops itself
 * afterwards. onCreate creates the notification channel on API 26 and up, then builds the
 * foreground notification by hand with Notification.Builder and calls startForeground. Most values
 * come from a blank Notification or are fixed defaults. onStartCommand then reads
 * "main_preferences" and, if rotation is enabled, sets either a random ringtone or the next one in
 * the list. On success it sends "RINGTONE_CHANGED_ACTION" through LocalBroadcastManager, and in
 * every case it calls stopSelf. The only state shared between instances is the companion
 * notificationId, which each onCreate bumps.
 */
package com.calrefen.ringtonerotator

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import app.ringtone.RingtoneUtilsKt.getRingtones
import app.ringtone.RingtoneUtilsKt.setRandomRingtone
import app.ringtone.RingtoneUtilsKt.setRingtone
import app.ringtone.rotator.order.RingtoneRotationOrder as RotationOrder
import java.util.Objects

class RingtoneRotationService : Service() {
    companion object {
        /**
         * Lives in the companion object, so all instances in the process share it; it is not
         * persisted and starts again at 1 when the process restarts.
         */
        var notificationId = 1
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        // Bumped before use, so the first instance posts under id 2, the next under 3, and so on.
        notificationId++

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id literal must match the one given to the API 26 builder below, or the
            // notification would target a channel that does not exist.
            val channelName = getString(R.string.rotation_service_notification_channel_name)
            val channel = NotificationChannel(
                    "RINGTONE_ROTATION_SERVICE_CHANNEL_ID",
                    channelName,
                    NotificationManager.IMPORTANCE_LOW
            )

            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }

        // Foreground notification built field by field; both action lists stay empty
        val actions = ArrayList<NotificationCompat.Action>()
        val invisibleActions = ArrayList<NotificationCompat.Action>()
        // A blank Notification used only as a source of default values (zero flags, null sound,
        // vibrate and intents) copied into the builder below.
        val notification = Notification()
        notification.`when` = System.currentTimeMillis()
        notification.audioStreamType = -1
        val people = ArrayList<String>()

        notification.icon = R.drawable.ic_baseline_music_note_24
        val color = ContextCompat.getColor(this, R.color.colorAccent)
        val title = getString(R.string.rotation_service_notification_title)

        // Title and content are cut to at most 5120 characters: a 6000-character string keeps
        // characters 0 to 5119, and shorter strings pass through unchanged.
        val titleStr = if (title.length > 5120) {
            title.subSequence(0, 5120)
        } else {
            title
        }

        val contentTemp = getString(R.string.rotation_service_notification_content)

        val contentStr = if (contentTemp.length > 5120) {
            contentTemp.subSequence(0, 5120)
        } else {
            contentTemp
        }

        val mActionExtras = ArrayList<Bundle>()
        val mExtras = Bundle()

        // The constructor that takes a channel id exists only from API 26; older levels use the
        // single-argument one.
        val b: Notification.Builder = if (Build.VERSION.SDK_INT >= 26) {
            Notification.Builder(this, "RINGTONE_ROTATION_SERVICE_CHANNEL_ID")
        } else {
            Notification.Builder(this)
        }

        // The blank Notification has flags 0, so every bit test here is false: not ongoing, not
        // only-alert-once, not auto-cancel, and no full-screen intent.
        b.setWhen(notification.`when`).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing(notification.flags and 2 != 0)
                .setOnlyAlertOnce(notification.flags and 8 != 0)
                .setAutoCancel(notification.flags and 16 != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentInfo(null).setContentIntent(null)
                .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, notification.flags and 128 != 0)
                .setLargeIcon(null as Bitmap?).setNumber(0).setProgress(0, 0, false)

        b.setSubText(null).setUsesChronometer(false).setPriority(-2)
        val actionIterator: Iterator<NotificationCompat.Action> = actions.iterator()

        while (actionIterator.hasNext()) {
            val action = actionIterator.next()
            val sdkInt = Build.VERSION.SDK_INT
            Objects.requireNonNull(action)

            val icon: Icon? = null
            // The Icon-based action constructor exists only from API 23; below that it is given
            // resource id 0.
            val actionBuilder = if (sdkInt >= 23) {
                Notification.Action.Builder(icon, null, null)
            } else {
                Notification.Action.Builder(0, null, null)
            }

            // Each setting is written both into the action extras and, where the API level allows,
            // into a builder setter: generated replies from 24, semantic action from 28,
            // contextual from 29.
            val actionExtras = Bundle()
            actionExtras.putBoolean("android.support.allowGeneratedReplies", false)
            if (sdkInt >= 24) {
                actionBuilder.setAllowGeneratedReplies(false)
            }

            actionExtras.putInt("android.support.action.semanticAction", 0)
            if (sdkInt >= 28) {
                actionBuilder.setSemanticAction(0)
            }

            if (sdkInt >= 29) {
                actionBuilder.setContextual(false)
            }

            actionExtras.putBoolean("android.support.action.showsUserInterface", false)
            actionBuilder.addExtras(actionExtras)
            b.addAction(actionBuilder.build())
        }

        b.setShowWhen(true)
        b.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null)
        b.setCategory("service").setColor(color).setVisibility(0).setPublicVersion(null).setSound(notification.sound, notification.audioAttributes)
        val peopleIterator: Iterator<String> = people.iterator()

        while (peopleIterator.hasNext()) {
            val person = peopleIterator.next()
            b.addPerson(person)
        }

        val extras: Bundle?
        extras = if (invisibleActions.size > 0) {
            val carExtrasHolder = Bundle()
            // The holder is freshly created, so this lookup finds nothing and a new car-extensions
            // bundle is always used.
            var carExtensions: Bundle? = carExtrasHolder.getBundle("android.car.EXTENSIONS")
            carExtensions = carExtensions ?: Bundle()
            val invisibleActionsBundle = Bundle()

            for (i in 0 until invisibleActions.size) {
                // Each invisible action is stored under its index as a string key: "0", "1", and
                // so on.
                val key = Integer.toString(i)
                val action = invisibleActions[i]
                val actionBundle = Bundle()
                Objects.requireNonNull(action)
                actionBundle.putInt("icon", 0)
                actionBundle.putCharSequence("title", null)
                actionBundle.putParcelable("actionIntent", null)
                val actionExtras = Bundle()
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false)
                actionBundle.putBundle("extras", actionExtras)
                actionBundle.putParcelableArray("remoteInputs", null)
                actionBundle.putBoolean("showsUserInterface", false)
                actionBundle.putInt("semanticAction", 0)
                invisibleActionsBundle.putBundle(key, actionBundle)
            }

            carExtensions.putBundle("invisible_actions", invisibleActionsBundle)
            carExtrasHolder.putBundle("android.car.EXTENSIONS", carExtensions)
            // Also copied into mExtras, which the builder receives only below API 24.
            mExtras.putBundle("android.car.EXTENSIONS", carExtensions)
            carExtrasHolder
        } else {
            null
        }

        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and up, extras is null here unless there were invisible actions.
            b.setExtras(extras).setRemoteInputHistory(null as Array<CharSequence>?)
        }

        if (Build.VERSION.SDK_INT >= 26) {
            b.setBadgeIconType(0).setShortcutId(null).setTimeoutAfter(0L).setGroupAlertBehavior(0)
            // The literal is non-empty, so on API 26 and up this always clears sound, defaults,
            // lights and vibration from the builder.
            if (!TextUtils.isEmpty("RINGTONE_ROTATION_SERVICE_CHANNEL_ID")) {
                b.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
            }
        }

        if (Build.VERSION.SDK_INT >= 29) {
            b.setAllowSystemGeneratedContextualActions(true)
            b.setBubbleMetadata(null)
        }

        // The condition reduces to below API 24.
        if (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT < 24) {
            b.setExtras(mExtras)
        }

        val builtNotification = b.build()
        // Posted from onCreate, so the service is already in the foreground before onStartCommand
        // runs.
        startForeground(notificationId, builtNotification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start performs at most one rotation, then the service stops itself.
        // START_NOT_STICKY asks the system not to recreate it after it is killed.
        val sharedPreferences = getSharedPreferences("main_preferences", Context.MODE_PRIVATE)

        // An absent key counts as enabled.
        if (sharedPreferences.getBoolean("RINGTONE_ROTATION_ENABLED", true)) {
            val rotationOrderValue = sharedPreferences.getInt("RINGTONE_ROTATION_ORDER", 0)
            val isEnabled: Boolean
            // The stored int is matched against each order's value; an absent or unknown value
            // falls back to Random.
            when (RotationOrder.values().find { it.value == rotationOrderValue } ?: RotationOrder.Random) {
                RotationOrder.Random -> {
                    isEnabled = setRandomRingtone(this, false)
                }
                RotationOrder.Sequential -> {
                    val ringtonesList = getRingtones(this)
                    // The next ringtone comes after the first one flagged isDefault, wrapping to
                    // index 0. With 3 ringtones and the default at index 2, 2 + 1 = 3 >= 3 gives
                    // index 0; with the default at index 0 it gives index 1. An empty list passes
                    // null to setRingtone.
                    val ringtoneToBeActivated = if (ringtonesList.isEmpty()) {
                        null
                    } else {
                        val activeRingtone = ringtonesList.find { it.isDefault }

                        // A list with no default ringtone also restarts at index 0.
                        if (activeRingtone == null || ringtonesList.indexOf(activeRingtone) + 1 >= ringtonesList.size) {
                            ringtonesList[0]
                        } else {
                            ringtonesList[ringtonesList.indexOf(activeRingtone) + 1]
                        }
                    }

                    isEnabled = setRingtone(this, ringtoneToBeActivated, false)
                }
            }

            // The broadcast goes out only when the setter reported success.
            if (isEnabled) {
                // Queue the change broadcast for every local receiver whose filter matches
                val broadcastManager = LocalBroadcastManager.getInstance(this)
                val changedIntent = Intent("RINGTONE_CHANGED_ACTION")
                broadcastManager.sendBroadcast(changedIntent)
            }
        }

        // Reached whether rotation was disabled, failed or succeeded.
        stopSelf()

        return Service.START_NOT_STICKY
    }
}
