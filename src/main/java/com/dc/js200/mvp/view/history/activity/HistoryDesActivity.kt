/*
 * Screen that only sets its title to the history description text; all of its content comes from
 * the inflated layout.
 */
package com.dc.js200.mvp.view.history.activity

import com.dc.js200.R
import com.dc.js200.databinding.ActivityHistoryDesBinding
import com.dc.js200.mvp.base.BaseActivity

class HistoryDesActivity : BaseActivity<ActivityHistoryDesBinding>() {
    override fun onContentReady() {
        setTitleText(getString(R.string.history_description))
    }

    override fun createViewBinding(): ActivityHistoryDesBinding =
        ActivityHistoryDesBinding.inflate(layoutInflater)
}
