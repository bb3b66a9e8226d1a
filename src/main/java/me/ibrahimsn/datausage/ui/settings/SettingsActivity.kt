/*
 * Shows a preference screen under a toolbar with an up button. The nested fragment takes the
 * activity's injected AppPreferences in onAttach, so it only works when hosted by
 * SettingsActivity. Flipping the notification switch sends an intent to DataService, adding a stop
 * action when the switch is turned off. The frequency item opens a single-choice dialog that saves
 * the chosen position under "service-frequency".
 */
package me.ibrahimsn.datausage.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.settings.AppPreferences
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import me.ibrahimsn.datausage.R
import me.ibrahimsn.datausage.base.BaseActivity
import me.ibrahimsn.datausage.service.DataService
import org.koin.android.ext.android.inject

class SettingsActivity : BaseActivity() {

    val prefs: AppPreferences by inject()

    override fun getLayoutId() = R.layout.activity_settings

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The double-bang is safe to rely on here only because the toolbar was set as the action
        // bar on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                    .add(R.id.frameLayout, SettingsFragment())
                    .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen instead of navigating to a parent activity. The event is
        // still passed on to the superclass.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        lateinit var prefs: AppPreferences

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // Throws ClassCastException if the fragment is attached to any other activity.
            prefs = (context as SettingsActivity).prefs
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings, rootKey)

            val showNotification = findPreference<SwitchPreference>("pref_show_notification")
            val dataFrequency = findPreference<Preference>("pref_data_frequency")

            // value is the switch's new state before it is saved. Returning true lets the
            // preference store it.
            showNotification?.setOnPreferenceChangeListener { _, value ->
                val isEnabled = value as Boolean

                // With no action set, enabling simply starts the service. Only disabling sends
                // ACTION_STOP_FOREGROUND_SERVICE.
                val serviceIntent = Intent(activity, DataService::class.java)
                if (!isEnabled) {
                    serviceIntent.action = "ACTION_STOP_FOREGROUND_SERVICE"
                }
                requireActivity().startService(serviceIntent)

                true
            }

            dataFrequency?.setOnPreferenceClickListener {
                val dialog = MaterialDialog(requireContext())
                    .title(R.string.pref_title_data_frequency)
                    .message(R.string.pref_description_data_frequency)
                    .listItemsSingleChoice(R.array.pref_data_frequency_entries, initialSelection = prefs.sharedPreferences.getInt("service-frequency", 1)) { listDialog, i, _ ->
                        listDialog.dismiss()
                        // Saves the list position, not the entry text. For example, picking the
                        // third entry stores 2. apply writes in the background.
                        prefs.sharedPreferences.edit().putInt("service-frequency", i).apply()
                    }
                dialog.show()
                true
            }
        }

    }

}
