/*
 * Gives the SweetAlert builder calls on a platform AlertDialog. Unlike the library,
 * dismissWithAnimation closes at once with no animation, and a button with a listener still closes
 * the dialog, where the library then leaves closing to the listener.
 */
package com.ontbee.legacyforks.cn.pedant.SweetAlert

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.ProgressBar

/**
 * Stand-in for the SweetAlert dialog fork, which no registry we reach serves: a platform
 * AlertDialog with only the members this app calls. A button calls its listener, if any, and
 * then closes the dialog.
 */
class SweetAlertDialog(context: Context, val alertType: Int) : AlertDialog(context) {

    fun interface OnSweetClickListener {
        fun onClick(sweetAlertDialog: SweetAlertDialog)
    }

    class ProgressHelper(val progressBar: ProgressBar) {
        var barColor: Int = 0
            set(value) {
                field = value
                progressBar.indeterminateTintList = ColorStateList.valueOf(value)
            }
    }

    val progressHelper = ProgressHelper(ProgressBar(context))
    private var confirmText: String = context.getString(android.R.string.ok)
    private var cancelText: String = context.getString(android.R.string.cancel)
    private var showCancel = false
    private var confirmListener: OnSweetClickListener? = null
    private var cancelListener: OnSweetClickListener? = null

    init {
        if (alertType == PROGRESS_TYPE) setView(progressHelper.progressBar)
    }

    fun setTitleText(text: String) = apply { setTitle(text) }

    fun setContentText(text: String) = apply { setMessage(text) }

    fun setCustomImage(drawableId: Int) = apply { setIcon(drawableId) }

    fun setConfirmText(text: String) = apply { confirmText = text }

    fun setCancelText(text: String) = apply { cancelText = text }

    fun showCancelButton(show: Boolean) = apply { showCancel = show }

    fun setConfirmClickListener(listener: OnSweetClickListener) = apply { confirmListener = listener }

    fun setCancelClickListener(listener: OnSweetClickListener) = apply { cancelListener = listener }

    fun dismissWithAnimation() = dismiss()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The progress dialog has no buttons: its owner closes it.
        if (alertType != PROGRESS_TYPE) {
            setButton(BUTTON_POSITIVE, confirmText) { _, _ -> confirmListener?.onClick(this) }
        }
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, cancelText) { _, _ -> cancelListener?.onClick(this) }
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val ERROR_TYPE = 0
        const val WARNING_TYPE = 1
        const val CUSTOM_IMAGE_TYPE = 2
        const val PROGRESS_TYPE = 3
    }
}
