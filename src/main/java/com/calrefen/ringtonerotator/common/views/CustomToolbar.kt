/*
 * Inflates custom_toolbar into itself when constructed and offers helpers to show a back button,
 * append icon buttons and set the title. Each helper finds its child views by id in that inflated
 * layout, which init has already set up.
 */
package com.calrefen.ringtonerotator.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.calrefen.ringtonerotator.R

/**
 * The (Context, AttributeSet?) constructor lets the view be declared in XML layouts.
 */
class CustomToolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0, 0) {
    init {
        LayoutInflater.from(context).inflate(R.layout.custom_toolbar, this)
    }

    fun setOnBackButtonListener(listener: OnClickListener) {
        // The back button is made visible only once a listener is supplied.
        findViewById<ImageButton>(R.id.backButton).visibility = View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.backButton).setOnClickListener(listener)
    }

    fun addToolbarButton(iconDrawable: Int, clickListener: OnClickListener?) : AppCompatImageButton {
        // Inflated with attachToRoot false so it takes the container's layout params. It is then
        // added explicitly, and repeated calls keep appending buttons to the end.
        val btnView = LayoutInflater.from(context).inflate(R.layout.toolbar_additional_button, findViewById<LinearLayout>(R.id.rootToolbarContainer), false)
        val btnViewCasted = btnView as AppCompatImageButton
        btnViewCasted.setImageResource(iconDrawable)
        btnViewCasted.setOnClickListener(clickListener)

        findViewById<LinearLayout>(R.id.rootToolbarContainer).addView(btnViewCasted)

        return btnViewCasted
    }

    fun setTitle(titleResource: Int) {
        // Takes a string resource id, not literal text.
        findViewById<TextView>(R.id.toolbarTitle).setText(titleResource)
    }
}
