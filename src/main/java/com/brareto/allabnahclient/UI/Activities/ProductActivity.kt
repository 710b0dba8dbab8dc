/*
 * Shows one product's details, lets the user pick a color and a number of units, and adds the
 * result as a line in a local cart database. initializeComponents binds the views, wires the click
 * handlers and calls getData, which fetches the product and the shared delivery and tax values in
 * two parallel Retrofit requests. Most actions read subCategoryDetailsModel, minimum, total_price
 * and i, which getData and the color list's onItemClick fill in. The quantity and total labels
 * stay consistent because every update recomputes them as minimum times i and total_price times
 * minimum times i. After an item is added, an observer on the cart LiveData shows a running cart
 * total, and the done button passes tax and delivery on to MainActivity.
 */
package com.brareto.allabnahclient.UI.Activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Cart.AddCartViewModel
import com.brareto.allabnahclient.Cart.AllCartViewModel
import com.brareto.allabnahclient.Cart.CartDataBase
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.CoastResponse
import com.brareto.allabnahclient.Models.ColorModel
import com.brareto.allabnahclient.Models.FavResponse
import com.brareto.allabnahclient.Models.SubCategoryDetailsModel
import com.brareto.allabnahclient.Models.SubCategoryDetailsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.ColorsAdapter
import com.brareto.allabnahclient.UI.Adapters.SliderAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.brareto.allabnahclient.Uitls.PermissionUtils
import com.bumptech.glide.Glide
import com.github.islamkhsh.CardSliderViewPager
import com.google.gson.Gson

import me.relex.circleindicator.CircleIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductActivity : Parent_Activity(), OnItemClickListener {
    /**
     * Delivery price from the Coast response; it stays 0.0 until that call succeeds, and the done
     * button passes it on.
     */
    var delivery=0.0f
    lateinit var image:ImageView
    lateinit var viewPager: CardSliderViewPager
    lateinit var indicator: CircleIndicator
    lateinit var name:TextView
    lateinit var rate:TextView
    lateinit var description:TextView
    lateinit var price:TextView
    lateinit var number:TextView
    lateinit var num_cars:TextView
    lateinit var linear_meter:TextView
    lateinit var colors: RecyclerView
    var colorModels=ArrayList<ColorModel>()
    lateinit var total:TextView
    lateinit var total_prices:TextView
    lateinit var check:CheckBox
    lateinit var product_name:TextView
    lateinit var add_basket:Button
    lateinit var whats:ImageView
    /**
     * Product id taken from the launching intent's "id" extra, 0 if absent; the details and
     * favorite requests send it.
     */
    var id=0
    /**
     * Number of units the user orders, kept at 1 or more by the minus handler; the quantity label
     * is minimum times this value.
     */
    var i=1
    /**
     * Tax value from the Coast response, 0 until that call succeeds.
     */
    var tax=0
    /**
     * Minimum quantity per unit, parsed from the product's minimum string; it stays 0 until
     * details load, so any total computed earlier shows 0.0.
     */
    var minimum=0
    var prices=0.0f
    /**
     * Unit price of the selected color, or the product's base price when it has no colors.
     */
    var total_price=0.0f
    /**
     * Selected color name; an empty value means none is chosen, which blocks adding products that
     * have no brick number.
     */
    var color=""
    var flag=0
    var color_id=""
    lateinit var add:ImageView
    lateinit var back:ImageView
    lateinit var minus:ImageView
    lateinit var count:TextView
    lateinit var fav:ImageView
    lateinit var subCategoryDetailsModel: SubCategoryDetailsModel
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var colorsAdapter: ColorsAdapter
    lateinit var con:Button
    lateinit var color_text:TextView
    lateinit var done:Button
    lateinit var lay:LinearLayout
    override fun initializeComponents() {
        // Requests below depend on this id, so it is read before getData runs.
        id=intent.getIntExtra("id",0)
        cartDataBase = CartDataBase.getDataBase(mContext)
        addCartViewModel = ViewModelProviders.of(this).get(AddCartViewModel::class.java)
        allCartViewModel = ViewModelProviders.of(this).get(AllCartViewModel::class.java)
        addCartViewModel = AddCartViewModel(application)
        color_text=findViewById(R.id.color_text)
        fav=findViewById(R.id.fav)
        back=findViewById(R.id.back)
        image=findViewById(R.id.image)
        viewPager=findViewById(R.id.viewPager)
        indicator=findViewById(R.id.indicator)
        name=findViewById(R.id.name)
        rate=findViewById(R.id.rate)

        description=findViewById(R.id.description)
        linear_meter=findViewById(R.id.linear_meter)
        lay=findViewById(R.id.lay)
        total_prices=findViewById(R.id.total_price)
        con=findViewById(R.id.con)
        done=findViewById(R.id.done)
        add=findViewById(R.id.add)
        count=findViewById(R.id.count)
        minus=findViewById(R.id.minus)
        colors=findViewById(R.id.colors)
        total=findViewById(R.id.total)
        check=findViewById(R.id.check)
        add_basket=findViewById(R.id.add_basket)
        whats=findViewById(R.id.whats)
        price=findViewById(R.id.price)
        number=findViewById(R.id.number)
        num_cars=findViewById(R.id.num_cars)
        product_name=findViewById(R.id.product_name)
        // Vertical list of the product's colors; row taps come back through onItemClick because
        // this activity is the adapter's listener.
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        colorsAdapter=ColorsAdapter(mContext,colorModels,R.layout.recycler_color)
        colorsAdapter.setOnItemClickListener(this)
        colors.layoutManager=linearLayoutManager
        colors.adapter=colorsAdapter
        num_cars.text=i.toString()
        // The cart summary bar stays hidden until the cart observer sees at least one item.
        lay.visibility=View.GONE
        // Back and continue both leave this screen the same way.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        // Logged-in users send their id with the details request; guests send null.
        if (mSharedPrefManager.loginStatus!!)
        {
            getData(mSharedPrefManager.getUserData().id)
        }
        else{
            getData(null)
        }
        // Guests get a login prompt instead of a favorite request.
        fav.setOnClickListener {
            if (mSharedPrefManager.loginStatus!!) {
                AddToFav(id)
            }
            else
            {
                CommonUtil.makeToast(mContext,getString(R.string.login_first))
            }
        }
        // With minimum 5 and a unit price of 12.5, going from i = 1 to 2 sets the quantity to 10
        // and the total to 125.0.
        add.setOnClickListener {
            i++
            count.text=(minimum*i).toString()
            total.text=(total_price*minimum*i).toString()
            num_cars.text=i.toString()
        }
        // The guard keeps i at 1 or more, so a tap while i is 1 changes nothing.
        minus.setOnClickListener {
           if (i>1)
           {
               i--
               count.text=(minimum*i).toString()
               total.text=(total_price*minimum*i).toString()
               num_cars.text=i.toString()
           }
        }
        con.setOnClickListener {
            onBackPressed()
            finish()
        }
        done.setOnClickListener {

            // Opens the cart in MainActivity with the tax and delivery last read from the Coast
            // request, or 0 if it has not returned.
            val intent = Intent(this@ProductActivity, MainActivity::class.java)
            intent.putExtra("type", "cart")
            intent.putExtra("tax",tax)
            intent.putExtra("delivery",delivery)
            startActivity(intent)
        }
        // The WhatsApp number comes from the loaded product, so this tap does nothing until getData
        // has succeeded, because subCategoryDetailsModel is lateinit.
        whats.setOnClickListener {
            if (!::subCategoryDetailsModel.isInitialized) return@setOnClickListener
            // local number with leading zero turned into the +966 international form
            openWhatsAppConversationUsingUri(
                mContext!!,
                subCategoryDetailsModel.whatsapp!!.replaceFirst("0", "+966"),
                ""
            )
        }
        add_basket.setOnClickListener {
            // Nothing is added before the product's details have loaded.
            if (!::subCategoryDetailsModel.isInitialized) return@setOnClickListener
            // Products without a brick number need a chosen color; those with one skip the color
            // check and store an empty color.
            if ( subCategoryDetailsModel.brick_number=="") {
                if (color == "") {

                    CommonUtil.makeToast(mContext, getString(R.string.choose_color))
                } else {

                    // The checkbox must be ticked before anything is stored; otherwise a toast
                    // asks the user to specify the price.
                    if (check.isChecked) {
                        Log.e("flag", flag.toString())
                        // The cart line stores the quantity, unit count and total exactly as the
                        // labels show them, so it reflects the last recalculation.
                        addCartViewModel.addItem(CartModelOffline(subCategoryDetailsModel.id!!,subCategoryDetailsModel.name,subCategoryDetailsModel.image,count.text.toString(),color,color_id,subCategoryDetailsModel.brick_number,num_cars.text.toString(),total.text.toString()))
                CommonUtil.makeToast(mContext,getString(R.string.product_added))
                        // Each successful tap replaces the observer on allCart for this activity's
                        // lifecycle, so the summary is recomputed once per cart change.
                        allCartViewModel!!.allCart.removeObservers(this@ProductActivity)
                        allCartViewModel!!.allCart.observe(this@ProductActivity, object : Observer<List<CartModelOffline>> {
                            override fun onChanged(cartModel: List<CartModelOffline>) {
                                cartModelOfflines = cartModel
                                Log.e("cart", Gson().toJson(cartModel))

                                if (cartModel.isEmpty()) {
                                    lay.visibility=View.GONE

                                } else {
                                    lay.visibility=View.VISIBLE
                                    // The summary adds up every cart line's stored total; lines of
                                    // 125.0 and 40.0 give 165.0 followed by the currency string.
                                    var total = 0.0f
                                    for (cartModelOffline in cartModel) {
                                        total += cartModelOffline.price!!.toFloat()
                                    }
                                    Log.e("price", total.toString())
                                    total_prices.text = total.toString() +getString(R.string.rs)
                                    product_name.text = subCategoryDetailsModel.name
                                }
                            }
                        })
                        Log.e("flag", flag.toString())
                    }
                    else
                    {
                        CommonUtil.makeToast(mContext,getString(R.string.specify_price))
                    }

                }
            }
            else{
                // Products with a brick number store the intent's id rather than the model's id,
                // and attach the same summary observer as the color branch.
                if (check.isChecked) {
                    Log.e("flag", flag.toString())
                    addCartViewModel.addItem(CartModelOffline(id,subCategoryDetailsModel.name,subCategoryDetailsModel.image,count.text.toString(),"",subCategoryDetailsModel.brick_number,subCategoryDetailsModel.brick_number,num_cars.text.toString(),total.text.toString()))
                    CommonUtil.makeToast(mContext,getString(R.string.product_added))
                    allCartViewModel!!.allCart.removeObservers(this@ProductActivity)
                    allCartViewModel!!.allCart.observe(this@ProductActivity, object : Observer<List<CartModelOffline>> {
                        override fun onChanged(cartModel: List<CartModelOffline>) {
                            cartModelOfflines = cartModel
                            Log.e("cart", Gson().toJson(cartModel))

                            if (cartModel.isEmpty()) {
                                lay.visibility=View.GONE

                            } else {
                                lay.visibility=View.VISIBLE
                                var total = 0.0f
                                for (cartModelOffline in cartModel) {
                                    total += cartModelOffline.price!!.toFloat()
                                }
                                Log.e("price", total.toString())
                                total_prices.text = total.toString() +getString(R.string.rs)
                                product_name.text = subCategoryDetailsModel.name
                            }
                        }
                    })
                }
                else
                {
                    CommonUtil.makeToast(mContext,getString(R.string.specify_price))
                }
            }


        }

    }

    /**
     * Only used for the cart summary observers; items are written through addCartViewModel.
     */
    private var allCartViewModel: AllCartViewModel? = null
    override lateinit var addCartViewModel: AddCartViewModel
    lateinit internal var cartModels: LiveData<List<CartModelOffline>>
    lateinit internal var cartDataBase: CartDataBase
    lateinit var cartModelOffline: CartModelOffline
    /**
     * Latest cart list seen by the summary observer, empty until it first fires.
     */
    internal var cartModelOfflines: List<CartModelOffline> = ArrayList()

    /**
     * Both branches apply the same update: the tapped color becomes the selection and its price
     * the unit price, and the total is redone with the current minimum and i. For a price of 20
     * with minimum 5 and i = 3, the total shows 300.0.
     */
    override fun onItemClick(view: View, position: Int) {
        when (view.id) {

            R.id.check -> {
                color = colorModels.get(position).color!!
                color_id= colorModels.get(position).id!!.toString()
                prices = colorModels.get(position).price!!.toFloat()
                total_price = colorModels.get(position).price!!.toFloat()
                linear_meter.text = colorModels.get(position)?.price + getString(R.string.rs)
                total.text=(total_price*minimum*i).toString()

            }
            else ->{

                color = colorModels.get(position).color!!
                color_id= colorModels.get(position).id!!.toString()
                prices = colorModels.get(position).price!!.toFloat()
                total_price = colorModels.get(position).price!!.toFloat()
                linear_meter.text = colorModels.get(position)?.price + getString(R.string.rs)
                total.text=(total_price*minimum*i).toString()
            }

        }
    }
    override fun getLayoutResource(): Int =R.layout.activity_product_details
    /**
     * Opens the dialer with the number filled in through ACTION_DIAL and a tel: URI.
     */
    internal fun callnumber(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$number")
        mContext!!.startActivity(intent)

    }
    /**
     * When PermissionUtils.canMakeSmores holds for LOLLIPOP_MR1 and CALL_PHONE is not granted,
     * this only requests the permission, with request code 300, on API 23 and up, and starts no
     * dial in that call; in every other case it dials at once.
     */
    fun callNumberWithPermission(number: String) {
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(mContext, android.Manifest.permission.CALL_PHONE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(
                        mContext as Activity,
                        PermissionUtils.CALL_PHONE,
                        300
                    )
                }

            } else {
                callnumber(number)
            }
        } else {
            callnumber(number)
        }
    }

    /**
     * Starts the details and Coast requests together; both callbacks hide the same progress
     * dialog, so it closes when the first of them finishes. The details callback acts only when
     * the body's value is "1" and otherwise shows the server message.
     */
    fun getData(user_id:Int?) {

        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.Details(mLanguagePrefManager.appLanguage,id,user_id)
            ?.enqueue(object :
                Callback<SubCategoryDetailsResponse> {
                override fun onFailure(call: Call<SubCategoryDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<SubCategoryDetailsResponse>,
                    response: Response<SubCategoryDetailsResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // Assigning the model here is what enables the WhatsApp and
                            // add-to-cart taps guarded by isInitialized.
                            subCategoryDetailsModel=response.body()?.data!!
                            initSliderAds(response.body()?.data?.images!!)
                            name.text=response.body()?.data?.name
                            description.text=response.body()?.data?.description
                            rate.text=response.body()?.data?.rates
                            // The quantity label starts at the raw minimum, which equals minimum
                            // times i while i is still 1.
                            count.text=response.body()?.data?.minimum
                            number.setText(getString(R.string.number)+response.body()?.data?.word)
                            minimum=response.body()?.data?.minimum?.toInt()!!
                            price.setText(getString(R.string.price)+response.body()?.data?.weight)
                            Glide.with(mContext!!).asBitmap().load(response.body()?.data?.image).into(image)
                            val colorList=response.body()?.data?.colors!!
                            // With colors, the first one is preselected as if tapped, so adding
                            // works without picking one; with none, the base price is used and the
                            // color heading is hidden.
                            if (colorList.size != 0){
                                color= colorList.get(0).color!!
                                color_id= colorList.get(0).id!!.toString()
                                prices= colorList.get(0).price!!.toFloat()
                                total_price= colorList.get(0).price!!.toFloat()
                                linear_meter.text=colorList.get(0).price+getString(R.string.rs)
                                total.text=(total_price*minimum*i).toString()
                                color_text.visibility=View.VISIBLE
                            }
                            else
                            {
                                total_price= response.body()?.data?.price!!.toFloat()
                                linear_meter.text=response.body()?.data?.price+getString(R.string.rs)
                                total.text=(total_price*minimum*i).toString()
                                color_text.visibility=View.GONE
                            }
                            // The adapter gets the list even when it is empty, clearing any rows
                            // left from before.
                            colorsAdapter.updateAll(colorList)

                                // Any is_favorite value other than 1, null included, shows the
                                // empty heart.
                                if (response.body()?.data?.is_favorite != 1){
                                fav.setImageResource(R.mipmap.nounheart)
                                }else{
                                fav.setImageResource(R.mipmap.heart)
                                }






                        }else{
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }
                    }
                }
            })
        // Its values are stored only when value is "1"; a failed or rejected call leaves delivery
        // and tax at 0.
        Client.getClient()?.create(Service::class.java)?.Coast()
            ?.enqueue(object :
                Callback<CoastResponse> {
                override fun onFailure(call: Call<CoastResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                    hideProgressDialog()

                }

                override fun onResponse(
                    call: Call<CoastResponse>,
                    response: Response<CoastResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                           delivery=response.body()?.data?.delivery_price!!.toFloat()
                            tax=response.body()?.data?.tax!!.toInt()

                        }
                    }
                }
            })
    }
    /**
     * An empty image list hides the pager and indicator and shows the single main image loaded by
     * Glide instead.
     */
    fun initSliderAds(list:ArrayList<String>) {
        if (list.isEmpty())
        {
            viewPager.visibility=View.GONE
            indicator.visibility=View.GONE
            image.visibility=View.VISIBLE
        } else {
            viewPager.visibility=View.VISIBLE
            indicator.visibility=View.VISIBLE
            image.visibility=View.GONE
            viewPager.adapter = SliderAdapter(mContext, list)
            // The indicator is attached after the adapter is set, so its dots match the number of
            // images.
            indicator.setViewPager(viewPager)
        }
    }
    /**
     * Sends the logged-in user's id with the product id; the fav tap checks login first, because
     * getUserData().id is force-unwrapped here. A reply data value of 1 shows the filled heart and
     * anything else the empty one, and the server message is shown either way.
     */
    fun AddToFav(id:Int)
    {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
                ?.AddFav(mLanguagePrefManager.appLanguage, mSharedPrefManager.getUserData().id!!,id)
                ?.enqueue(object : Callback<FavResponse> {
                    override fun onFailure(call: Call<FavResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }
                    override fun onResponse(
                            call: Call<FavResponse>,
                            response: Response<FavResponse>
                    ) {
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            if (response.body()?.value.equals("1")) {

                                CommonUtil.makeToast(mContext, response.body()?.msg)
                                if (response.body()?.data != 1){
                                    fav.setImageResource(R.mipmap.nounheart)
                                }else{
                                    fav.setImageResource(R.mipmap.heart)
                                }
                            }
                            else{
                                CommonUtil.makeToast(mContext, response.body()?.msg)
                            }
                        }
                    }
                })
    }
    /**
     * Builds a link to the public WhatsApp send endpoint with the number and message as query
     * parameters and opens it with ACTION_VIEW, so the system picks the app or browser that
     * handles it.
     */
    fun openWhatsAppConversationUsingUri(
            context: Context,
            numberWithCountryCode: String,
            message: String
    ) {
        val uri = Uri.parse(
                "https://api.whatsapp.com/send?phone=$numberWithCountryCode&text=$message"
        )
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

}
