/*
 * Screen that only sets its title to the crank test description text; all of its content comes
 * from the inflated layout.
 */
package com.dc.js200.mvp.view.history.activity

import com.dc.js200.R
import com.dc.js200.databinding.ActivityCrankDesBinding
import com.dc.js200.mvp.base.BaseActivity

class CrankDesActivity : BaseActivity<ActivityCrankDesBinding>() {
    override fun onContentReady() {
        setTitleText(getString(R.string.crank_test_description))
    }

    override fun createViewBinding(): ActivityCrankDesBinding =
        ActivityCrankDesBinding.inflate(layoutInflater)
}
