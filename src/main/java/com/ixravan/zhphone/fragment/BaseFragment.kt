/*
 * The subclass supplies the fragment's view through getLayoutContentView() and does its setup in
 * init(). init() is called from onActivityCreated, so it runs only after both the view and the
 * host activity exist.
 */
package com.ixravan.zhphone.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 *  @description   :所有fragment封装基类
 */
abstract class BaseFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = getLayoutContentView()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    abstract fun getLayoutContentView(): View

    abstract fun init()
}
