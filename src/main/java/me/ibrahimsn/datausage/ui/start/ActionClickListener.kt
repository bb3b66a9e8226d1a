/*
 * Handles the two clicks on the start screen. Kind 0 opens the system usage-access settings while
 * the activity is at stage 0, and at later stages it requests READ_PHONE_STATE under code 1212,
 * which StartActivity checks when the result arrives. Any other kind opens the privacy policy in a
 * browser.
 */
package me.ibrahimsn.datausage.ui.start

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

class ActionClickListener constructor(
    /**
     * 0 - Permission button
     * 1 - Privacy button
     */
    val kind: Int,
    val activity: StartActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind == 0) {
            if (activity.accessStage == 0) {
                activity.startActivity(Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS))
            } else {
                val perms = arrayOf(
                    Manifest.permission.READ_PHONE_STATE
                )
                activity.validateRequestPermissionsRequestCode(1212)
                // The request code must stay 1212 here and in
                // StartActivity.onRequestPermissionsResult, or a grant will no longer open the
                // home screen.
                activity.requestPermissions(perms, 1212)
            }
        } else {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "https://app.example/privacy-policy"
                )
            )
            // With no app able to view the link, startActivity throws; the exception is caught and
            // printed, so the click does nothing and nothing crashes.
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

    }

}
