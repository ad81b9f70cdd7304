package com.dc.js200.mvp.base

import android.os.Bundle

import androidx.viewbinding.ViewBinding

/**
 * The presenter is created after super.onCreate and before init(), so init can use presenter.
 */
abstract class MvpActivity<P : BasePresenter<*>, VB : ViewBinding> : BaseActivity<VB>() {

    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the tracked subscriptions keeps callbacks from reaching a destroyed activity.
        presenter.clear()
    }

    abstract fun init()

    abstract fun createPresenter(): P


}
