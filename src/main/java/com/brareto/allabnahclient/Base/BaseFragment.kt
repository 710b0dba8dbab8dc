/*
 * Provides an abstract fragment base that inflates the subclass's layout, builds the preference
 * managers and a cart view model, then passes the view to the subclass for setup. Subclasses
 * supply the layout resource and initializeComponents. The progress helpers share one stored
 * dialog reference.
 */
package com.brareto.allabnahclient.Base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.brareto.allabnahclient.Cart.AddCartViewModel
import com.brareto.allabnahclient.Pereferences.LanguagePrefManager
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.Uitls.DialogUtil

abstract class BaseFragment : Fragment() {
    protected var mContext: Context? = null
    private var mProgressDialog: ProgressDialog? = null
    var mSavedInstanceState:Bundle ?= null
    lateinit var mSharedPrefManager: SharedPrefManager
    lateinit var mLanguagePrefManager:LanguagePrefManager
    lateinit var addCartViewModel : AddCartViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(layoutResource, container, false)
        mContext = activity
        addCartViewModel = ViewModelProviders.of(this).get(AddCartViewModel::class.java)
        // Needs the fragment to be attached: with no activity, the !! throws.
        addCartViewModel = AddCartViewModel(activity?.application!!)
        mSharedPrefManager= SharedPrefManager(mContext!!)
        mLanguagePrefManager= LanguagePrefManager(mContext)
        mSavedInstanceState=savedInstanceState
        // Runs last, so subclasses can already use the managers, the view model and
        // mSavedInstanceState.
        initializeComponents(view)
        return view
    }

    @get:LayoutRes
    protected abstract val layoutResource: Int
    protected abstract fun initializeComponents(view: View)

    protected fun showProgressDialog(message: String) {
        mProgressDialog = DialogUtil.showProgressDialog(mContext!!, message, false)
    }

    /**
     * Dismisses only the most recently shown dialog, and the reference is kept afterwards.
     */
    protected fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
}
