/*
 * Shows a single crank result in a small pop-up and closes on tvClose. onCreate reads the
 * CrankBean from the intent and writes its time, voltage and current into the views from
 * DialogCrankBinding. There is no other state.
 */
package com.dc.js200.mvp.view.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.helper.DateFormatter
import com.dc.js200.databinding.DialogCrankBinding
import com.dc.js200.mvp.model.CrankBean
import java.util.Locale

/**
 * Dialog-styled pop-up with a fresh engine-start (crank) result. MainActivity opens it on event 29
 * with the CrankBean under "crank".
 */
class DialogCrankActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogCrankBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // getSerializableExtra returns null when "crank" is absent, and the cast to the non-null
        // CrankBean then throws, so the extra is required.
        val bean = intent.getSerializableExtra("crank") as CrankBean
        binding.tvTime.text = DateFormatter.formatDateTimeSeconds(bean.time())
        // Locale.ENGLISH keeps a '.' decimal point on any device locale; two decimals, so 12.6
        // shows as "12.60V".
        binding.tvVoltage.text = String.format(Locale.ENGLISH, "%.2fV", bean.vol())
        // Current is shown as the value's own toString with "A" appended, without fixed decimals.
        binding.tvCurrent.text = bean.cur().toString() + "A"
        binding.tvClose.setOnClickListener { finish() }
    }
}
