package com.dc.js200.mvp.base

import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

abstract class MvpFragment<P : BasePresenter<*>, VB : ViewBinding> : BaseFragment<VB>() {

    lateinit var presenter: P

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lateinit presenter requires that onViewCreated has run.
        presenter.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is built each time the view is created, before initView, so initView can
        // use it. The one of an earlier view is cleared first.
        if (::presenter.isInitialized) presenter.clear()
        presenter = createPresenter()
        initView()
    }

    abstract fun createPresenter(): P

    abstract fun initView()

}
