/*
 * Main screen that lists ringtones and lets the user add, remove or randomly apply them. Every
 * action that reads or changes the stored ringtones first calls showLoading, then submits one task
 * to a fresh TaskRunner whose executor is shut down right after that single job is submitted.
 * loadRingtones hands its result to populateList, which swaps the spinner for either the list or
 * the empty message. A local broadcast named "RINGTONE_CHANGED_ACTION" triggers a reload; it is
 * registered in onCreate and unregistered in onDestroy. Which runtime permissions are needed
 * depends on whether the device runs Android Q or later.
 */
package com.calrefen.ringtonerotator

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.ringtone.ui.DismissDialogListener
import app.ringtone.ui.PlayRingtoneAction
import app.ringtone.ui.RemoveRingtonesTask
import app.ringtone.ui.RingtoneListAdapter
import app.ringtone.ui.SaveRingtonesTask
import app.ringtone.ui.SettingsDialogClickListener
import app.ringtone.ui.ShowRingtonePopupMenu
import app.ringtone.ui.FileUtils.canWriteSettings
import app.core.main.hide
import app.core.main.info.InfoDialog
import app.ringtone.ui.FileUtils.isAndroidQOrLater
import app.core.main.show
import app.task.TaskRunnable as RunnableTask
import app.task.TaskRunner
import app.permission.Permission
import app.ringtone.AppPreferences
import app.ringtone.RingtoneUtilsKt.getRingtones
import app.ringtone.RingtoneUtilsKt.setRandomRingtone
import app.model.Ringtone
import app.ringtone.ui.ActivityOwner
import com.calrefen.ringtonerotator.settings.SettingsActivity

class MainActivity : AppCompatActivity() {

    /**
     * Receives the document picker result. clipData is checked before data because a multi-select
     * result carries its items there; picking three files gives itemCount 3 and so three URIs. If
     * neither is present, an error toast is shown and the save task still starts with an empty
     * list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != REQUEST_CODE_ADD_RINGTONE || resultCode != RESULT_OK) {
            return
        }
        val uri = intent?.data
        val clipData = intent?.clipData
        val tasks = when {
            clipData != null -> (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
            uri != null -> listOf(uri)
            else -> {
                Toast.makeText(this, R.string.common_error_unknown, Toast.LENGTH_LONG).show()
                emptyList()
            }
        }
        showLoading()
        val taskRunner = TaskRunner()
        taskRunner.executor.execute(RunnableTask(taskRunner, SaveRingtonesTask(this, tasks)))
        // Shutdown follows the single execute, so each runner serves exactly one task and a new
        // runner is created per action.
        taskRunner.executor.shutdown()
    }

    /**
     * Lazy, so applicationContext is only read once the activity is attached.
     */
    private val prefs by lazy {
        AppPreferences(applicationContext)
    }

    /**
     * Its items list is replaced wholesale by populateList; both row actions wrap this activity.
     */
    val ringtoneAdapter: RingtoneListAdapter by lazy {
        RingtoneListAdapter(
            PlayRingtoneAction(ActivityOwner(this)),
            ShowRingtonePopupMenu(ActivityOwner(this))
        )
    }

    /**
     * This list decides both what hasAllPermissions checks and what requestRequiredPermissions
     * asks for; before Android Q storage write access is also required.
     */
    private val permissionList by lazy {
        if (isAndroidQOrLater())
            arrayOf(Permission.READ_PHONE_STATE)
        else
            arrayOf(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_PHONE_STATE)
    }

    /**
     * Any matching local broadcast reloads the whole list, which puts the screen back into the
     * loading state first.
     */
    private val ringtoneReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadRingtones()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<com.calrefen.ringtonerotator.common.views.CustomToolbar>(R.id.toolbar).setTitle(R.string.app_name)

        findViewById<com.calrefen.ringtonerotator.common.views.CustomToolbar>(R.id.toolbar).addToolbarButton(R.drawable.ic_round_settings_24) {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        findViewById<com.calrefen.ringtonerotator.common.views.CustomToolbar>(R.id.toolbar).addToolbarButton(R.drawable.ic_outline_info_24) {
            val dlg = InfoDialog()
            dlg.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            dlg.show(supportFragmentManager, InfoDialog::class.java.simpleName)
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = ringtoneAdapter
        }

        // Without the system write-settings grant, the tap only opens that settings page, and the
        // user must tap again after granting it.
        findViewById<AppCompatTextView>(R.id.tvAddRingtones)
            .setOnClickListener {
                if (!canWriteSettings(this)) {
                    openWriteSettings()
                    return@setOnClickListener
                }
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    this.type = "audio/*"
                    this.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
                // A null resolveActivity means no installed app handles the intent, so the toast
                // replaces a start that would otherwise fail.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, REQUEST_CODE_ADD_RINGTONE)
                } else {
                    Toast.makeText(
                        this,
                        R.string.error_no_app_to_handle_action,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        findViewById<AppCompatTextView>(R.id.tvRemoveAll)
            .setOnClickListener {
                showLoading()
                val task = RemoveRingtonesTask(this)
                val taskRunner = TaskRunner()
                taskRunner.executor.execute(RunnableTask(taskRunner, task))
                taskRunner.executor.shutdown()
            }

        findViewById<AppCompatTextView>(R.id.tvSetRandomRingtone).setOnClickListener {
            // The list is reloaded only when a ringtone was actually applied.
            val isSuccess = setRandomRingtone(this, true)
            if (isSuccess) {
                loadRingtones()
            }
        }

        // On Android Q or later the list loads at once; on older versions it waits until
        // onRequestPermissionsResult sees every permission granted.
        if (isAndroidQOrLater() || hasAllPermissions()) {
            loadRingtones()
        }

        // Runs on every version, so on Android Q or later a missing READ_PHONE_STATE is still
        // requested even though the list already loads.
        if (!hasAllPermissions()) {
            requestRequiredPermissions()
        }

        //Register ringtone receiver
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                ringtoneReceiver,
                IntentFilter("RINGTONE_CHANGED_ACTION")
            )
    }

    /**
     * Unregistering here pairs with the registration in onCreate, so no reload is triggered for a
     * destroyed activity.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ringtoneReceiver)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // grantResults is ignored; the real granted state is checked again through
        // hasAllPermissions.
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS -> when {
                hasAllPermissions() -> {
                    // On Android Q or later onCreate already loaded the list, so only older
                    // versions load it here.
                    if (!isAndroidQOrLater()) {
                        loadRingtones()
                    }
                    if (!canWriteSettings(this)) {
                        openWriteSettings()
                    }
                }
                else -> {
                    // On denial the user can go to settings through SettingsDialogClickListener or
                    // dismiss the dialog.
                    AlertDialog.Builder(this).apply {
                        setTitle(R.string.permission_denied_title)
                        setMessage(R.string.permission_denied_message)
                        setPositiveButton(R.string.yes, SettingsDialogClickListener(this@MainActivity))
                        setNegativeButton(R.string.no, DismissDialogListener.INSTANCE)
                    }.create().show()
                }
            }
        }
    }

    /**
     * True only when every entry of permissionList is currently granted.
     */
    private fun hasAllPermissions(): Boolean = permissionList.all {
        ContextCompat.checkSelfPermission(this, it.permission) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * compute runs on the task's executor; succeed fills the list, while fail shows a toast and
     * passes null, which populateList treats like an empty result.
     */
    fun loadRingtones() {
        showLoading()
        val task = object : TaskRunner.Task<List<Ringtone>> {
            override fun compute(): List<Ringtone> {
                return getRingtones(this@MainActivity)
            }

            override fun succeed(result: List<Ringtone>) {
                this@MainActivity.populateList(result)
            }

            override fun fail(e: Exception) {
                Toast.makeText(this@MainActivity, R.string.failed_to_load_ringtones, Toast.LENGTH_LONG)
                    .show()
                this@MainActivity.populateList(null)
            }
        }
        val taskRunner = TaskRunner()
        taskRunner.executor.execute(RunnableTask(taskRunner, task))
        taskRunner.executor.shutdown()
    }

    fun requestRequiredPermissions() {
        val permissions = permissionList.map { it.permission }.toTypedArray()
        // Below Android M nothing is requested, because runtime permission requests do not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android R or later each call increments a stored counter first; for example, the
            // third call stores 3 under "PERMISSIONS_REQUESTS_COUNT".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val requestsCount = prefs.preferences.getInt("PERMISSIONS_REQUESTS_COUNT", 0) + 1
                prefs.preferences.edit().putInt("PERMISSIONS_REQUESTS_COUNT", requestsCount).apply()
            }
            requestPermissions(permissions, REQUEST_CODE_PERMISSIONS)
        }
    }

    /**
     * Opens the system page where the user grants this package permission to modify system
     * settings.
     */
    @SuppressLint("InlinedApi")
    private fun openWriteSettings() {
        Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
            data = Uri.parse("package:$packageName")
        }.also { startActivity(it) }
    }

    /**
     * As a member extension this compiles to an instance method with the same JVM signature as the
     * companion's static populateList, so the JvmName keeps the two apart.
     */
    @JvmName("populateListOf")
    private fun MainActivity.populateList(result: List<Ringtone>?) {
        findViewById<ProgressBar>(R.id.progressBar).hide()

        // Hides the spinner, then shows the empty message for both a failed load (null) and an
        // empty list.
        if (result.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerView).hide()
            findViewById<TextView>(R.id.tvEmptyMessage).show()
            return
        }

        findViewById<TextView>(R.id.tvEmptyMessage).hide()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            show()
            ringtoneAdapter.run {
                // The adapter's items are replaced whole and fully redrawn, so rows removed
                // elsewhere disappear.
                items.clear()
                items.addAll(result)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Shows only the spinner; populateList later decides whether the list or the empty message
     * appears.
     */
    private fun showLoading() {
        findViewById<TextView>(R.id.tvEmptyMessage).hide()
        findViewById<RecyclerView>(R.id.recyclerView).hide()
        findViewById<ProgressBar>(R.id.progressBar).show()
    }

    companion object {
        const val REQUEST_CODE_ADD_RINGTONE = 1342

        const val REQUEST_CODE_PERMISSIONS = 2784

        const val defaultFlag = 0

        /**
         * Static entry point that forwards a result to the private populateList extension of the
         * given activity.
         */
        @JvmStatic
        fun populateList(activity: MainActivity, result: List<Ringtone>?) = with(activity) { populateList(result) }
    }
}
