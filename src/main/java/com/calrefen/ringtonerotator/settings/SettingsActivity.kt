/*
 * Shows the ringtone rotation settings: an on/off switch and the chosen rotation order, both kept
 * in the preferences from AppPreferences. onCreate reads the stored values, shows them, and only
 * then attaches the listeners. Flipping the switch saves the new state and refreshes its label.
 * Tapping the order row opens a single-choice dialog whose selection is handled by
 * RotationOrderSelectionListener, which is given this activity.
 */
package com.calrefen.ringtonerotator.settings

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.ringtone.AppPreferences
import app.ringtone.rotator.order.RingtoneRotationOrder
import app.ringtone.rotator.order.RotationOrderSelectionListener
import com.calrefen.ringtonerotator.R
import com.calrefen.ringtonerotator.common.views.CustomToolbar

class SettingsActivity : AppCompatActivity() {

    /**
     * Lazy, so the store is built on first use in onCreate, once applicationContext exists.
     */
    private val settingsStore by lazy { AppPreferences(applicationContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        findViewById<CustomToolbar>(R.id.toolbar).setTitle(R.string.settings)
        findViewById<CustomToolbar>(R.id.toolbar).setOnBackButtonListener(View.OnClickListener {
            finish()
        })

        // A missing key counts as enabled, so rotation is on until the user turns it off.
        val isRingtoneRotationEnabled =
            settingsStore.preferences.getBoolean("RINGTONE_ROTATION_ENABLED", true)
        // This runs before the switch listener is attached below, so setting the initial state
        // does not write it back.
        updateRotationToggle(isRingtoneRotationEnabled)

        val ringtoneRotationOrder = ringtoneRotationOrder
        updateRotationOrderText(ringtoneRotationOrder)
        findViewById<RelativeLayout>(R.id.rlRingtoneRotationOrder).setOnClickListener(
            View.OnClickListener {
                showOptionsDialog()
            })

        findViewById<SwitchCompat>(R.id.swRingtoneRotation).setOnCheckedChangeListener(
            object : OnCheckedChangeListener {
                // Calling updateRotationToggle sets isChecked to the value it already has, which
                // does not fire this listener again; it only refreshes the label.
                override fun onCheckedChanged(buttonView: CompoundButton?, isEnabled: Boolean) {
                    settingsStore.preferences.edit()
                        .putBoolean("RINGTONE_ROTATION_ENABLED", isEnabled).apply()
                    updateRotationToggle(isEnabled)
                }
            })
    }

    private fun showOptionsDialog() {
        val alertDialog = AlertDialog.Builder(this@SettingsActivity)
        alertDialog.setTitle(R.string.select_ringtone_rotation_order)
        // Rows follow enum declaration order. The getter never returns a value outside values(),
        // so prevSelection is a valid index and one row starts checked.
        val options = RingtoneRotationOrder.values()
        val stringOptions = options.map { getString(it.labelResId) }.toTypedArray()
        val prevSelection = options.indexOf(ringtoneRotationOrder)
        alertDialog.setSingleChoiceItems(
            stringOptions,
            prevSelection,
            RotationOrderSelectionListener(this@SettingsActivity)
        )
        val dialog = alertDialog.create()
        // The window can be null, hence the safe calls. Styling is applied before show so the
        // dialog opens wrap-sized at the bottom.
        val window = dialog.window
        window?.setBackgroundDrawableResource(R.color.background_color)
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    /**
     * Public, unlike the other helpers, so it can be called from outside this class.
     */
    fun updateRotationOrderText(ringtoneRotationOrder: RingtoneRotationOrder) {
        val textView = findViewById<TextView>(R.id.tvRingtoneRotationOrder)
        textView.text = getString(ringtoneRotationOrder.labelResId)
    }

    private fun updateRotationToggle(isRingtoneRotationEnabled: Boolean) {
        findViewById<SwitchCompat>(R.id.swRingtoneRotation).isChecked = isRingtoneRotationEnabled
        findViewById<TextView>(R.id.tvRingtoneRotation).text =
            getString(if (isRingtoneRotationEnabled) R.string.enabled else R.string.disabled)
    }

    // Stored order value mapped back to its enum entry; unknown values fall back to Random.
    private val ringtoneRotationOrder: RingtoneRotationOrder
        get() {
            // A missing key yields DEFAULT_INDEX. It maps to whichever entry has value 0, or to
            // Random if no entry does.
            val ringtoneRotationOrderIntValue = settingsStore.preferences.getInt(
                "RINGTONE_ROTATION_ORDER",
                DEFAULT_INDEX
            )

            // Linear scan that returns the first entry whose value matches.
            RingtoneRotationOrder.values().forEach {
                if (it.value == ringtoneRotationOrderIntValue) return it
            }
            return RingtoneRotationOrder.Random
        }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
