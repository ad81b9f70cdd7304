/*
 * Ties a ForceStartView to BasePresenter and adds no behaviour of its own.
 */
package com.dc.js200.mvp.view.assist.presenter

import contract.ForceStartView
import com.dc.js200.mvp.base.BasePresenter

class ForcePresenter(iForce: ForceStartView) : BasePresenter<ForceStartView>(iForce) {

}
