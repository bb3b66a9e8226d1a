/*
 * Keeps the user on the start screen until two permissions are granted in order: usage-stats
 * access, checked through AppOpsManager, then READ_PHONE_STATE. accessStage records the step.
 * onCreate and onResume set it to 1 once usage access is allowed, updateContent shows the texts
 * for that step, and ActionClickListener reads it to choose what the button does. A granted result
 * for request 1212 opens HomeActivity and finishes this activity.
 */
package me.ibrahimsn.datausage.ui.start

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_start.*
import me.ibrahimsn.datausage.R
import me.ibrahimsn.datausage.base.BaseActivity
import me.ibrahimsn.datausage.ui.home.HomeActivity

class StartActivity : BaseActivity() {

    /**
     * Permission stage
     * 0 - Usage Access
     * 1 - Phone State
     */
    var accessStage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // get application info
        val info = packageManager.getApplicationInfo(packageName, 0)
        val appOpsManager = getSystemService(APP_OPS_SERVICE) as AppOpsManager

        // check usage access permission has given or not
        val mode = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            info.uid,
            info.packageName
        )
        // The stage only moves from 0 to 1 here; no code in this class sets it back to 0.
        if (mode == AppOpsManager.MODE_ALLOWED) {
            accessStage = 1
        }

        // Fills the texts for the stage just found before the listeners are attached, so the first
        // frame matches the button's action.
        updateContent()

        btGive.setOnClickListener(ActionClickListener(0, this))
        tvPrivacy.setOnClickListener(ActionClickListener(1, this))
    }

    /**
     * The check is repeated on resume because stage 0 sends the user to the system settings
     * screen, and they come back here once they grant access there.
     */
    override fun onResume() {
        super.onResume()

        // get application info
        val info = packageManager.getApplicationInfo(packageName, 0)
        val appOpsManager = getSystemService(APP_OPS_SERVICE) as AppOpsManager

        // check usage access permission has given or not
        val mode = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            info.uid,
            info.packageName
        )
        if (mode == AppOpsManager.MODE_ALLOWED) {
            accessStage = 1
            // The texts are refreshed only when access is allowed, so the stage 0 texts stay until
            // the user grants access.
            updateContent()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A cancelled request can come back with empty arrays, which the isNotEmpty check covers.
        // Only the first entry is read, because a single permission is requested. On denial the
        // user stays on this screen and can press the button again.
        if (requestCode == 1212 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_start

    /**
     * Chooses title, description and button label from accessStage: 0 gives the usage-access
     * texts, and any other value gives the phone-state texts.
     */
    fun updateContent() {
        if (accessStage == 0) {
            tvTitle.text = getString(R.string.start_title_usage_access)
            tvDescription.text = getString(R.string.start_description_usage_access)
            btGive.text = getString(R.string.start_button_usage_access)
        } else {
            tvTitle.text = getString(R.string.start_title_phone_state)
            tvDescription.text = getString(R.string.start_description_phone_state)
            btGive.text = getString(R.string.start_button_phone_state)
        }
    }

}
