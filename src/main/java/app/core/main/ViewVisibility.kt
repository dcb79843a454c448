/*
 * Gives every View hide and show calls that delegate to FileUtils.
 */
package app.core.main

import android.view.View
import app.ringtone.ui.FileUtils

fun View.hide() = FileUtils.hide(this)

fun View.show() = FileUtils.show(this)
