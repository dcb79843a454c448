/*
 * Each RINGING broadcast sends the service one new start request; idle, off-hook and other states
 * start nothing.
 */
package com.calrefen.ringtonerotator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

/**
 * Starts RingtoneRotationService each time the phone starts ringing; the service moves itself to
 * the foreground in onCreate.
 */
class IncomingCallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Kotlin == is null-safe, so a broadcast without EXTRA_STATE simply compares unequal and
        // is ignored.
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
            ContextCompat.startForegroundService(context, Intent(context, RingtoneRotationService::class.java))
        }
    }
}
