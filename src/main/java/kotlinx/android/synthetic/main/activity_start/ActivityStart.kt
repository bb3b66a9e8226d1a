package kotlinx.android.synthetic.main.activity_start

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import me.ibrahimsn.datausage.R

// The views of layout activity_start, by their ids, for the activity that shows it.

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)

val Activity.tvDescription: TextView get() = findViewById(R.id.tvDescription)

val Activity.btGive: Button get() = findViewById(R.id.btGive)

val Activity.tvPrivacy: TextView get() = findViewById(R.id.tvPrivacy)
