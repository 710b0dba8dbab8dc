/*
 * Shows the cart saved in a local database as a list, with a cost breakdown beneath it: the sum of
 * item prices, the car count, transport cost (car count times a per-car delivery rate), the
 * subtotal, tax at a whole-number percent and the grand total. A LiveData observer from
 * AllCartViewModel drives everything. Each emission refreshes the adapter, rebuilds the order
 * lines and recomputes the totals, and it also calls getData, which fetches the current rate and
 * tax from the server and redraws the same totals. Deleting goes through a confirmation dialog and
 * the ViewModel. Tapping complete hands the last computed values to CompleteDeliveryActivity.
 */
package com.brareto.allabnahclient.UI.Fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.allabnahclient.Base.BaseFragment
import com.brareto.allabnahclient.Cart.AllCartViewModel
import com.brareto.allabnahclient.Cart.CartDataBase
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.BrickModel
import com.brareto.allabnahclient.Models.CoastResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Activities.CompleteDeliveryActivity
import com.brareto.allabnahclient.UI.Adapters.CartAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BasketFragment : BaseFragment(), OnItemClickListener {

    lateinit var products: RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Holds the most recent list delivered by either cart observer; each emission overwrites it.
     */
    internal var cartModelOfflines: List<CartModelOffline> = ArrayList()
    internal lateinit var cartAdapter: CartAdapter
    lateinit var back: ImageView
    lateinit var notify: ImageView
    lateinit var title: TextView
    lateinit var complete: Button
    lateinit var lay: LinearLayout
    lateinit var lay_no: LinearLayout

    lateinit var delivery_before_tax: TextView
    lateinit var cars_num: TextView
    lateinit var transportation_cast: TextView
    lateinit var total_before_tax: TextView
    lateinit var added_tax: TextView
    lateinit var total_after_tax: TextView
    lateinit var tax_value: TextView

    /**
     * Per-car delivery rate. It starts from the "delivery" argument and is replaced by the server
     * value when getData succeeds.
     */
    var delivery = 0f
    /**
     * Tax as a whole percent, so 15 means 15%. Like delivery, it is set from the arguments first
     * and then from the server.
     */
    var tax = 0
    /**
     * Sum of the item prices. The first observer rebuilds it from zero, and getData reads it when
     * it redraws.
     */
    var price: Float = 0.toFloat()
    /**
     * Sum of the car numbers across the cart rows, reset to zero at the start of each
     * recalculation.
     */
    var count: Int = 0
    /**
     * These three are the values sent to CompleteDeliveryActivity. They hold whatever the last
     * recalculation wrote, whether from an observer or from getData.
     */
    var delivery_price: Float = 0f
    var total: Float = 0f
    var final_total: Float = 0f

    /**
     * One order line per cart row. It is cleared before each rebuild so rows are not added twice
     * across emissions.
     */
    var brickModels: ArrayList<BrickModel> = ArrayList()


    internal lateinit var cartDataBase: CartDataBase
    internal lateinit var cartModels: LiveData<List<CartModelOffline>>
    /**
     * Assigned in initializeComponents; every later use dereferences it with !!.
     */
    private var allCartViewModel: AllCartViewModel? = null

    /**
     * Backing list handed to CartAdapter; updateAll later changes what the adapter shows.
     */
    var cartModel: ArrayList<CartModelOffline> = ArrayList()

    /**
     * Row chosen for deletion. It is set when the delete view is tapped and read by the dialog's
     * confirm handler.
     */
    lateinit var cartOffline: CartModelOffline


    override val layoutResource: Int
        get() = R.layout.fragment_basket


    companion object {

        /**
         * Stores the starting rate and tax under the keys "delivery" and "tax", which
         * initializeComponents reads back. A fragment created without these arguments makes
         * getArguments()!! throw there.
         */
        fun newInstance(delivery_price: Float, tax: Int): BasketFragment {
            val b = Bundle()
            val basketFragment = BasketFragment()
            b.putFloat("delivery", delivery_price)
            b.putInt("tax", tax)
            basketFragment.setArguments(b)
            return basketFragment
        }
    }

    /**
     * Reads the arguments, binds the views, attaches the adapter and only then starts observing
     * the cart, because the observer writes into the bound views.
     */
    override fun initializeComponents(view: View) {

        delivery = this.getArguments()!!.getFloat("delivery")
        tax = this.getArguments()!!.getInt("tax")

        // Clears any order lines left from an earlier view of this fragment instance.
        brickModels.clear()

        // Requires mContext to be set, since !! throws otherwise.
        cartDataBase = CartDataBase.getDataBase(mContext!!)
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so every lookup with
        // the same owner gets the same instance.
        allCartViewModel = ViewModelProviders.of(this).get(AllCartViewModel::class.java)

        back = view.findViewById(R.id.back)
        products = view.findViewById(R.id.products)
        notify = view.findViewById(R.id.notify)
        title = view.findViewById(R.id.title)
        complete = view.findViewById(R.id.complete)
        lay = view.findViewById(R.id.lay)
        lay_no = view.findViewById(R.id.lay_no)
        delivery_before_tax = view.findViewById(R.id.delivery_before_tax)
        cars_num = view.findViewById(R.id.cars_num)
        transportation_cast = view.findViewById(R.id.transportation_cast)
        total_before_tax = view.findViewById(R.id.total_before_tax)
        added_tax = view.findViewById(R.id.added_tax)
        total_after_tax = view.findViewById(R.id.total_after_tax)
        tax_value = view.findViewById(R.id.tax_value)


        title.text = getString(R.string.basket)
        back.visibility = View.GONE
        notify.visibility = View.GONE

        // Vertical list in normal, non-reversed order.
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        cartAdapter = CartAdapter(mContext!!, cartModel, R.layout.recycler_basket)
        // The fragment handles item clicks itself; onItemClick filters them by view id.
        cartAdapter.setOnItemClickListener(this)
        products.setLayoutManager(linearLayoutManager)
        products.setAdapter(cartAdapter)
        // This result is never observed; the observer below fetches allCart again on a second
        // ViewModel lookup, which returns the same instance for this owner.
        cartModels = allCartViewModel!!.allCart

        allCartViewModel = ViewModelProviders.of(this).get(AllCartViewModel::class.java)



        // With the fragment as owner, the observer receives updates only while the fragment is
        // started and is removed when it is destroyed. When it becomes active, it gets the current
        // value.
        allCartViewModel!!.allCart.observe(this, object : Observer<List<CartModelOffline>> {

            override fun onChanged(cartModels: List<CartModelOffline>) {
                cartModelOfflines = cartModels
                // An empty cart shows the empty-state layout only. The totals, brickModels and the
                // values sent by complete are left as they were.
                if (cartModels.size == 0) {
                    lay.setVisibility(View.GONE)
                    lay_no.setVisibility(View.VISIBLE)

                }
                else{
                    lay.setVisibility(View.VISIBLE)
                    lay_no.setVisibility(View.GONE)

                    Log.e("carts", Gson().toJson(cartModels))
                    cartAdapter.updateAll(cartModels)
                    // Accumulators are reset so each emission sums the cart from scratch.
                    count = 0
                    price = 0f
                    brickModels.clear()
                    var i = 0
                    // size is the last index. The loop runs i from 0 through size, and the i ==
                    // size break ends it on the last row just as the loop condition would.
                    val size = cartModels.size - 1
                    while (i <= size) {
                        // !! throws if a row has no car number or price.
                        count += cartModels.get(i)?.getCar_num()!!.toInt()
                        price += cartModels.get(i)?.getPrice()!!.toFloat()
                        // A null or empty brick number fails this test and takes the else branch.
                        // Rows with an empty brick number pass their color id, and all other rows
                        // get an empty color.
                        if (cartModels.get(i)?.getBrick_num().equals(""))
                            brickModels.add(BrickModel(cartModels.get(i)?.getProduct_id(), cartModels.get(i).getTotal()!!.toInt(), cartModels.get(i)?.getBrick_num(), cartModels.get(i)?.getColor_id()))
                        else
                            brickModels.add(BrickModel(cartModels.get(i)?.getProduct_id(), cartModels.get(i).getTotal()!!.toInt(), cartModels.get(i)?.getBrick_num(), ""))

                        // Called once per row, so a cart of n rows starts n requests. Each
                        // response redraws the totals from whatever price and count hold when it
                        // arrives.
                        getData()
                        Log.e("price", price.toString())

                        // Worked example: price 1000, count 2, delivery 50 and tax 15 give
                        // transport 100, subtotal 1100, tax 165 and total 1265. Float.toString
                        // shows them as "1100.0" and so on, followed by the rs string.
                        delivery_before_tax.text = price.toString() + getString(R.string.rs)
                        cars_num.text = count.toString()
                        transportation_cast.text = (count * delivery).toString() + getString(R.string.rs)
                        total_before_tax.text = (price + count * delivery).toString() + getString(R.string.rs)

                        tax_value.text = getString(R.string.added_tax) + tax.toString() + "%"
                        // price is a Float, so the whole expression is Float, and dividing by 100
                        // keeps fractions; 1105 at 15% gives 165.75, not 165.
                        added_tax.text = (((price + count * delivery) * tax) / 100).toString() + getString(R.string.rs)
                        total_after_tax.text = (((price + count * delivery) + ((price + count * delivery) * tax) / 100).toString() + getString(R.string.rs))


                        // Written on every row, so after the last row these hold the totals for
                        // the whole cart.
                        delivery_price = (count * delivery)
                        total = price + count * delivery
                        final_total = (price + count * delivery) + ((price + count * delivery) * tax) / 100

                        if (i == size)
                            break
                        i++
                    }
                    Log.e("model", count.toString())
                    Log.e("model", Gson().toJson(brickModels))
                }
            }


        })
        // Sends whatever the last recalculation left. A later getData response can change these
        // values before the next tap.
        complete.setOnClickListener {

            Log.e("total_de",delivery_price.toString())
            val intent = Intent(activity,CompleteDeliveryActivity::class.java)
            intent.putExtra("order", brickModels)
            intent.putExtra("num", count)
            intent.putExtra("tax", tax)
            intent.putExtra("delivery", delivery_price)
            intent.putExtra("total",  total)
            intent.putExtra("final_total",  final_total)
            startActivity(intent)
        }
    }

    /**
     * Only taps on the delete view do anything; every other click is ignored.
     */
    override fun onItemClick(view: View, position: Int) {

        if (view.id == R.id.delete) {
            // Looks up the row by position in the adapter's current data.
            cartOffline = cartAdapter.data.get(position)
            val dialog = Dialog(this.mContext!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The dialog fills the whole window.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_delete)
            val confirm = dialog.findViewById<Button>(R.id.confirm)
            val cancel = dialog.findViewById<Button>(R.id.cancel)

            confirm.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Log.e("car", Gson().toJson(cartOffline))
                    allCartViewModel!!.deleteItem(cartOffline)
                    // Each confirmed delete adds another observer on the same LiveData with this
                    // fragment as owner; it removes itself after its first pass, so deletes do not
                    // pile up recalculations.
                    allCartViewModel!!.allCart.observe(this@BasketFragment, object : Observer<List<CartModelOffline>> {

                        override fun onChanged(cartModels: List<CartModelOffline>) {
                            cartModelOfflines = cartModels
                            if (cartModels.size == 0) {
                                lay.setVisibility(View.GONE)
                                lay_no.setVisibility(View.VISIBLE)
                            }
                            else {
                                lay.setVisibility(View.VISIBLE)
                                lay_no.setVisibility(View.GONE)
                                cartAdapter.updateAll(cartModels)
                                Log.e("carts", Gson().toJson(cartModels))
                                count = 0
                                // This local price shadows the field, so the field price used by
                                // getData keeps the value written by the first observer. That
                                // observer stays registered and also recomputes on the same
                                // emission.
                                var price = 0f
                                brickModels.clear()
                                var i = 0
                                val size = cartModels.size - 1

                                while (i <= size) {
                                    count += cartModels.get(i)?.getCar_num()!!.toInt()
                                    price += cartModels.get(i)?.getPrice()!!.toFloat()
                                    // Applies the same color rule as the first observer, written
                                    // inline.
                                    brickModels.add(BrickModel(cartModels.get(i)?.getProduct_id(), cartModels.get(i).getTotal()!!.toInt(), cartModels.get(i)?.getBrick_num(), if (cartModels.get(i)?.getBrick_num().equals("")) cartModels.get(i)?.getColor_id() else ""))

                                    delivery_before_tax.text = price.toString() + getString(R.string.rs)
                                    cars_num.text = count.toString()
                                    transportation_cast.text = (count * delivery).toString() + getString(R.string.rs)
                                    total_before_tax.text = (price + count * delivery).toString() + getString(R.string.rs)

                                    tax_value.text = getString(R.string.added_tax) + tax.toString() + "%"
                                    added_tax.text = (((price + count * delivery) * tax) / 100).toString() + getString(R.string.rs)
                                    total_after_tax.text = (((price + count * delivery) + ((price + count * delivery) * tax) / 100).toString() + getString(R.string.rs))


                                    delivery_price = (count * delivery)
                                    total = price + count * delivery
                                    final_total = (price + count * delivery) + ((price + count * delivery) * tax) / 100

                                    if (i == size)
                                        break
                                    i++

                                }
                                Log.e("model", count.toString())
                                Log.e("model", Gson().toJson(brickModels))
                            }
                            // Removes itself after handling one emission, whether that list was
                            // empty or not.
                            allCartViewModel!!.allCart.removeObserver(this)
                        }

                    })
                    dialog?.dismiss()

                }
            })

            cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog?.dismiss()
                }
            })
            dialog.show()
        }
    }

    /**
     * Builds the service from Client and queues the Coast call asynchronously. Only a successful
     * response whose value equals "1" replaces delivery and tax and redraws the totals from the
     * current price and count. Any other response leaves every value unchanged.
     */
    fun getData() {
        val mService = Client.getClient()?.create(Service::class.java)
        val call = mService?.Coast()
        call?.enqueue(object : Callback<CoastResponse> {
            override fun onResponse(call: Call<CoastResponse>, response: Response<CoastResponse>) {
                // The progress dialog is hidden on every response, including unsuccessful ones, so
                // callers need not hide it themselves. A fragment the user has left has no totals
                // to draw.
                hideProgressDialog()
                // getString and the views need an attached fragment, so a response arriving after
                // detach stops here.
                if (!isAdded) return
                if (response.isSuccessful) {
                    if (response.body()?.getValue().equals("1")) {
                        // !! throws if a success body lacks the delivery price or the tax.
                        delivery = response.body()?.getData()?.getDelivery_price()?.toFloat()!!
                        tax = response.body()?.getData()?.getTax()?.toInt()!!




                        // Uses the same formulas as the observers, now with the server rate and
                        // tax.
                        delivery_before_tax.text = price.toString() + getString(R.string.rs)
                        cars_num.text = count.toString()
                        transportation_cast.text = (count * delivery).toString() + getString(R.string.rs)
                        total_before_tax.text = (price + count * delivery).toString() + getString(R.string.rs)

                        tax_value.text = getString(R.string.added_tax) + tax.toString() + "%"
                        added_tax.text = (((price + count * delivery) * tax) / 100).toString() + getString(R.string.rs)
                        total_after_tax.text = (((price + count * delivery) + ((price + count * delivery) * tax) / 100).toString() + getString(R.string.rs))


                        delivery_price = (count * delivery)
                        total = price + count * delivery
                        final_total = (price + count * delivery) + ((price + count * delivery) * tax) / 100
                        Log.e("del",delivery_price.toString())
                    }
                }
            }

            // Reports the error through CommonUtil and hides the dialog; the totals keep their
            // previous values.
            override fun onFailure(call: Call<CoastResponse>, t: Throwable) {

                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })}


}
