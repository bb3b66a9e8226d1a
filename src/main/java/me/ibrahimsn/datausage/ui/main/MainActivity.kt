/*
 * Decides which screen opens at launch once the prepopulate view model reports its populated
 * state. Home opens only when both the phone-state permission and usage-stats access are granted;
 * otherwise Start opens. Either way this activity finishes itself.
 */
package me.ibrahimsn.datausage.ui.main

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.prepopulate.PrepopulateViewModel
import me.ibrahimsn.datausage.ui.home.HomeActivity
import me.ibrahimsn.datausage.ui.start.StartActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity() {

    private val viewModel: PrepopulateViewModel by viewModel()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer runs each time populated emits, and the check uses the permission state at
        // that moment.
        viewModel.populated.observe(this, Observer {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val info = packageManager.getApplicationInfo(packageName, 0)

                // Usage access has to be granted as well before the home screen can be shown
                val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as
                // granted, so a default, ignored or errored mode falls through to StartActivity.
                val mode = appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    info.uid,
                    info.packageName
                )

                if (mode == AppOpsManager.MODE_ALLOWED) {
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                    // Leaves the lambda early so StartActivity is not also launched after
                    // HomeActivity.
                    return@Observer
                }
            }

            startActivity(Intent(this, StartActivity::class.java))
            finish()
        })
    }

}
