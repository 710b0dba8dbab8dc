/*
 * Static helpers shared across screens, covering logging, share and store intents, error toasts,
 * locale, date pickers, relative times, content URI lookups and input checks. The check methods
 * set an error on the field and return true when input fails, while isEmailValid returns true when
 * input passes. Every toast goes through makeToast, which wraps the text in a Toaster. Only
 * showParElevation needs an instance; everything else sits in the companion object.
 */
package com.brareto.allabnahclient.Uitls

import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Views.Toaster
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson

import java.net.BindException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class CommonUtil {

    companion object {
        /**
         * Gates onPrintLog only; PrintLogE logs regardless of this flag.
         */
        var isALog = true

        /**
         * This method used for converting object to json string
         * @param o where your data stored
         */
        fun onPrintLog(o: Any) {
            // Gson serializes any object, so nested response models appear as one JSON line at
            // error level.
            if (isALog) {
                Log.e("Response >>>>", Gson().toJson(o))

            }

        }
        fun PrintLogE(print:String){
            Log.e("TAG",print)
        }
        /**
         * Coordinates are joined in their Double toString form. For example, (1.5, 2.0, 3.0, 4.25)
         * gives origin=1.5,2.0 and destination=3.0,4.25, with driving mode and alternative routes
         * requested.
         */
        fun makeURL(sourceLat: Double, sourceLng:Double, destLat:Double, destLng:Double):String  {
           return "http://maps.googleapis.com/maps/api/directions/json?origin=" + sourceLat.toString() + "," +sourceLng.toString() + "&destination=" + destLat .toString()+ "," + destLng.toString() + "&sensor=false&mode=driving&alternatives=true"
        }


        fun  getLanguage(): String {
            val locale = Locale.getDefault()

            // Returns the language name as shown in the default locale, so an English default
            // gives "English" rather than the code "en".
            return locale.displayLanguage

        }

        fun requestFocus(view: View, window: android.view.Window) {
            // The soft keyboard is forced visible only when the view actually accepted focus.
            if (view.requestFocus()) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        fun ShareApp(context: Context){
            val sharingIntent = Intent()
            val app_package_name: String = context.packageName
            sharingIntent.action = Intent.ACTION_SEND
            // The link is built from the running package name, so it points at whichever
            // application id is installed.
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Hey check the app at: https://play.google.com/store/apps/details?id=$app_package_name"
            )
            sharingIntent.type = "text/plain"
            // NEW_TASK allows the activity to start from a non-Activity context such as the
            // application context.
            sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(sharingIntent)
        }
        /**
         * Sends the given text unchanged as plain text and, like ShareApp, starts the send intent
         * directly instead of through a chooser.
         */
        fun ShareProductName(context: Context,name: String){
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                name)
            sharingIntent.type = "text/plain"
            sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(sharingIntent)
        }

        fun RateApp(context: AppCompatActivity){
            val app_package_name: String = context.getPackageName()
            // The market scheme opens an installed store app. If no activity handles it, the catch
            // retries with the web page for the same package.
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$app_package_name")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$app_package_name")
                    )
                )
            }
        }



        /**
         * Each branch shows a toast and returns the string resource it showed. A
         * SocketTimeoutException gives time_out_error, and every other Throwable, whether listed
         * or not, gives connection_error.
         */
        fun handleException(context: Context, t: Throwable): Int {
            if (t is SocketTimeoutException) {
                makeToast(context, R.string.time_out_error)
                return R.string.time_out_error
            } else if (t is UnknownHostException) {
                makeToast(context, R.string.connection_error)
                return R.string.connection_error
            } else if (t is ConnectException) {
                makeToast(context, R.string.connection_error)
                return R.string.connection_error
            } else if (t is NoRouteToHostException) {
                makeToast(context, R.string.connection_error)
                return R.string.connection_error
            } else if (t is PortUnreachableException) {
                makeToast(context, R.string.connection_error)
                return R.string.connection_error
            } else if (t is UnknownServiceException) {
                makeToast(context, R.string.connection_error)
                return R.string.connection_error
            } else if (t is BindException) {
                makeToast(context, R.string.connection_error)
                return R.string.connection_error
            } else {
                makeToast(context, R.string.connection_error)
                return R.string.connection_error
            }
        }

        /**
         * This method used for showing toast with string res id
         *
         * @param context
         */
        fun makeToast(context: Context, msgId: Int) {
            // The resource is resolved to text first, because Toaster only accepts a String.
            Toaster(context).makeToast(context.getString(msgId))
        }
        /** A reply with no message, such as an empty body, shows the connection error instead. */
        fun makeToast(context: Context, msg: String?) {
            Toaster(context).makeToast(msg ?: context.getString(R.string.connection_error))

        }

        /**
         * Changes the process-wide default locale and pushes a fresh Configuration carrying only
         * that locale into the context's resources.
         */
        fun setConfig(language: String, context: Context) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }

        fun chooseDate(context: Context,textView: TextView) {

            // The picker opens on today's date, taken from the device clock.
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val dpd = DatePickerDialog(
                context,DatePickerDialog.OnDateSetListener{ view, Year, Month, Day ->  // Display Selected date in textbox

                    val c = Calendar.getInstance()
                    // Resetting to epoch first zeroes the milliseconds, which the six-argument set
                    // leaves untouched, so chosenDate falls exactly at midnight.
                    c.timeInMillis = 0
                    // Month arrives zero-based from the picker, which is what Calendar expects, so
                    // month 0 formats as "01" below.
                    c.set(Year, Month, Day, 0, 0, 0)
                    val chosenDate = c.time

                    // The output puts the day first with slashes: day 5 of month index 2 shows as
                    // 05/03/ followed by the four-digit year.
                    val df_medium_eu = SimpleDateFormat("dd/MM/yyyy")
                    textView.setText(df_medium_eu.format(chosenDate))

                },year,month,day)
            dpd.show()
        }
        fun getFormattedTime(date: String): String {
            // Input must match this pattern exactly, with a space between date and time; a form
            // with a T separator fails to parse.
            val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var d: Date? = null
            try {
                d = sf.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val calendar = Calendar.getInstance()
            // If parsing failed, d is still null, and the input is returned as it came.
            calendar.setTime(d ?: return date)

            // Produces relative text at minute resolution against the current time, so a time 5
            // minutes back gives "5 minutes ago".
            return DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString()
        }
        fun openWhatsappContact(context: AppCompatActivity, number: String) {
            val uri =
                Uri.parse("smsto:$number")
            // SENDTO with an smsto URI addresses a single number. setPackage limits the match to
            // one app, and the chooser gets an empty title.
            val i = Intent(Intent.ACTION_SENDTO, uri)
            i.setPackage("com.whatsapp")
            context.startActivity(Intent.createChooser(i, ""))
        }

        fun setStrokInText(textView: TextView){
            // The OR keeps existing paint flags such as anti-aliasing and only adds
            // strike-through.
            textView.setPaintFlags(textView.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        }
        /**
         * Reads the "_data" column for a content URI, filtered by the optional selection. Returns
         * the first row's value, or null when the provider gives no cursor or no rows. A null uri
         * throws at the !! before any query runs.
         */
        fun getDataColumn(
            context: Context, uri: Uri?, selection: String?,
            selectionArgs: Array<String>?
        ): String? {
            var cursor: Cursor? = null
            val column = "_data"
            val projection = arrayOf(column)
            try {
                cursor = context.contentResolver.query(
                    uri!!, projection, selection, selectionArgs,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val column_index: Int = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(column_index)
                }
            } finally {
                // Runs on every path, including the early return and a thrown exception, so the
                // cursor is closed in each case.
                cursor?.close()
            }
            return null
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is ExternalStorageProvider.
         */
        fun isExternalStorageDocument(uri: Uri): Boolean {
            // A URI with no authority compares as false.
            return "com.android.externalstorage.documents" == uri.authority
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is DownloadsProvider.
         */
        fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is MediaProvider.
         */
        fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }

        /**
         * @param uri The Uri to check.
         * @return Whether the Uri authority is Google Photos.
         */
        fun isGooglePhotosUri(uri: Uri): Boolean {
            return "com.google.android.apps.photos.content" == uri.authority
        }
        /*
        Check If Edittext is Empty
         */
        fun checkEditError(editText: EditText, message: String): Boolean {
            // Returns true on failure: empty text sets the error, moves focus to the field and
            // returns. Non-empty text clears any earlier error. Whitespace counts as content.
            if (editText.getText().toString().length == 0) {
                editText.setError(message)
                editText.requestFocus()
                return true
            }
            editText.error = null
            return false
        }
        /*
        Check If TextView is Empty
         */
        fun checkTextError(textView: TextView, message: String): Boolean {
            // Works like checkEditError but does not move focus.
            if (textView.getText().toString().length == 0) {
                textView.setError(message)
                return true
            }
            textView.error = null
            return false
        }

        fun checkLength(editText: EditText, message: String, i: Int): Boolean {
            // Fails on text shorter than i. With i = 8, "abc" returns true, and exactly 8
            // characters passes.
            if (editText.getText().toString().length < i) {
                editText.setError(message)
                return true
            }
            editText.error = null
            return false
        }
        fun checkExactLength(editText: EditText, message: String, i: Int): Boolean {
            // Passes only when the length equals i, so both shorter and longer text return true.
            if (editText.getText().toString().length != i) {
                editText.setError(message)
                return true
            }
            editText.error = null
            return false
        }




        fun checkEmail(editText: EditText, message: String): Boolean {

            // Only looks for a dot and an @ anywhere in the text, so "a.b@c" passes.
            if (!(editText.text.toString().contains(".") && editText.text.toString().contains("@"))) {
                editText.error = message
                return true
            }
            return false
        }

        fun isEmailValid(email: EditText, message: String): Boolean {
            val inputStr: String = email.text.toString()
            val pattern: Pattern =
                Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = pattern.matcher(inputStr)
            // True means valid here, the opposite sense from the check methods above. The error is
            // cleared or set to match.
            if (matcher.matches()) {
                email.error = null
                return true
            }
            email.error = message
            return false
        }

    }


    /**
     * An instance method, so callers need a CommonUtil object. On API 21 and above it applies the
     * given elevation when showHide is true and sets 0 otherwise. Below API 21 it does nothing.
     */
    fun showParElevation(showHide: Boolean, app_bar: AppBarLayout, elevation: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (showHide) {
                app_bar.elevation =elevation
            } else {
                app_bar.elevation = 0f
            }
        }
    }



}
