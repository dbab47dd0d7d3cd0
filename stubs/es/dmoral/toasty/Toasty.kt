package es.dmoral.toasty

import android.content.Context
import android.widget.Toast
import android.widget.Toast.makeText

/** Stand-in for Toasty (not served): the same calls, shown as plain short toasts. */
object Toasty {
    fun normal(context: Context, message: CharSequence): Toast = makeText(context, message, Toast.LENGTH_SHORT)
    fun info(context: Context, message: CharSequence) = normal(context, message)
    fun success(context: Context, message: CharSequence) = normal(context, message)
    fun warning(context: Context, message: CharSequence) = normal(context, message)
    fun error(context: Context, message: CharSequence) = normal(context, message)
}
