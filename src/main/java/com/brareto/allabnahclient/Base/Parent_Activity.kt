/*
 * Provides an abstract activity base that sets up shared helpers, applies the saved app language
 * and then inflates the subclass's layout before calling its initializeComponents hook. Subclasses
 * can swap the toolbar menu at runtime through a stored menu id that onCreateOptionsMenu reads.
 * The same slide transition is applied on resume and stop. Progress dialogs are tracked through
 * one shared reference.
 */
package com.brareto.allabnahclient.Base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.brareto.allabnahclient.Cart.AddCartViewModel
import com.brareto.allabnahclient.Pereferences.LanguagePrefManager
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Views.Toaster
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.brareto.allabnahclient.Uitls.DialogUtil

abstract class Parent_Activity : AppCompatActivity() {
    private var mProgressDialog: ProgressDialog? = null
    lateinit var mSharedPrefManager: SharedPrefManager
    lateinit var mLanguagePrefManager: LanguagePrefManager
    lateinit var mContext: Context
    var mSavedInstanceState: Bundle? = null
    lateinit var mActivity: AppCompatActivity
    open lateinit var addCartViewModel: AddCartViewModel
    lateinit var mToaster: Toaster
    /**
     * A value of 0 means no menu is inflated.
     */
    private var menuId: Int = 0
    internal var toolbar: Toolbar? = null


    @LayoutRes
    protected abstract fun getLayoutResource(): Int

    protected abstract fun initializeComponents()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        addCartViewModel = ViewModelProviders.of(this).get(AddCartViewModel::class.java)
        addCartViewModel = AddCartViewModel(application)
        mSharedPrefManager = SharedPrefManager(mContext)
        mLanguagePrefManager = LanguagePrefManager(mContext)
        // Runs before setContentView, so the layout is inflated with the stored language
        // configuration.
        CommonUtil.setConfig(mLanguagePrefManager.getAppLanguage(), mContext)
        mToaster = Toaster(mContext)
        setContentView(getLayoutResource())
        mSavedInstanceState = savedInstanceState
        // Called after setContentView, so subclasses can look up views and read
        // mSavedInstanceState.
        initializeComponents()
    }

    /**
     * Stores the id and invalidates the menu, which makes the system call onCreateOptionsMenu
     * again to inflate it.
     */
    fun createOptionsMenu(menuId: Int) {
        Log.e("test", "test")
        this.menuId = menuId
        invalidateOptionsMenu()
    }

    fun removeOptionsMenu() {
        menuId = 0
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Returning true even with id 0 still shows a menu, but an empty one.
        if (menuId != 0)
            menuInflater.inflate(menuId, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's home or up button closes this activity rather than navigating up.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left)
    }

    fun showProgressDialog(message: String) {
        mProgressDialog = DialogUtil.showProgressDialog(this, message, false)
    }

    /**
     * Dismisses only the last dialog shown; earlier ones from repeated showProgressDialog calls
     * stay open.
     */
    fun hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }
}
