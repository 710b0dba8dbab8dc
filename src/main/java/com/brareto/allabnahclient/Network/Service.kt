/*
 * Declares the Retrofit endpoints the client calls. A Retrofit instance turns this interface into
 * an implementation, and each method returns an unexecuted Call that the caller must enqueue or
 * execute; the response body is converted into the named model type. Every method is a POST whose
 * arguments travel as URL query parameters rather than a form body. The two @Multipart methods add
 * one file part on top of those query parameters. Most methods pass a lang value, and the
 * edit-profile and payment-transfer paths are each shared by more than one method, which differ
 * only in the parameters they send.
 */
package com.brareto.allabnahclient.Network

import com.brareto.allabnahclient.Models.BanksResponse
import com.brareto.allabnahclient.Models.BaseResponse
import com.brareto.allabnahclient.Models.CategoryResponse
import com.brareto.allabnahclient.Models.CoastResponse
import com.brareto.allabnahclient.Models.ConsultingResponse
import com.brareto.allabnahclient.Models.FavResponse
import com.brareto.allabnahclient.Models.FavsResponse
import com.brareto.allabnahclient.Models.ListResponse
import com.brareto.allabnahclient.Models.NotificationResponse
import com.brareto.allabnahclient.Models.OrderDetailsResponse
import com.brareto.allabnahclient.Models.OrdersResponse
import com.brareto.allabnahclient.Models.ProductsResponse
import com.brareto.allabnahclient.Models.QuestionResponse
import com.brareto.allabnahclient.Models.ScreenResponse
import com.brareto.allabnahclient.Models.ServiceResponse
import com.brareto.allabnahclient.Models.SocialResponse
import com.brareto.allabnahclient.Models.SubCategoryDetailsResponse
import com.brareto.allabnahclient.Models.SubCategoryResponse
import com.brareto.allabnahclient.Models.TermsResponse
import com.brareto.allabnahclient.Models.UserResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface Service {
    /**
     * Registration sends every field, including lat and lng as strings, as query parameters. None
     * of them is nullable, so the caller must supply a value for each one.
     */
    @POST("sign-up-user")
    fun SignUp(@Query("phone")phone:String,@Query("name")name:String,
                   @Query("email")email:String,@Query("address")address:String,
                   @Query("lat")lat:String,@Query("lng")lng:String,
                   @Query("password")password:String,
                   @Query("device_id")device_id:String,
                   @Query("device_type")device_type:String):Call<UserResponse>
    @POST("forget-password")
    fun ForGot(@Query("phone")phone:String,@Query("lang")lang:String): Call<UserResponse>

    /**
     * Needs the user id and the code together with the new password, so the caller must already
     * hold that id before calling it.
     */
    @POST("update-password")
    fun NewPass(@Query("user_id")user_id: Int,@Query("password")password:String,
                   @Query("code")code:String,@Query("lang")lang:String):Call<UserResponse>


    @POST("resend-code")
    fun  ReSend(@Query("user_id")user_id:Int,@Query("lang")lang: String):Call<TermsResponse>

    /**
     * Checks a code for a user id. ReSend above asks for a new code for the same id, but it
     * returns a TermsResponse instead of a UserResponse.
     */
    @POST("check-code")
    fun CheckCode(@Query("user_id")user_id: Int,@Query("code")code:String,
                  @Query("lang")lang:String):Call<UserResponse>


    @POST("terms")
    fun Terms(@Query("lang")lang: String):Call<TermsResponse>

    @POST("terms-sale")
    fun TermsSale(@Query("lang")lang: String):Call<TermsResponse>

    @POST("about")
     fun About(@Query("lang")lang: String):Call<TermsResponse>

    /**
     * Takes no parameters, not even lang, as do FollowUs and Coast.
     */
    @POST("contact-whatsapp")
    fun WhatsApp():Call<TermsResponse>

    @POST("contact-us")
    fun ContactUs(@Query("lang")lang: String,@Query("name")name: String,
                  @Query("phone")phone: String,
                  @Query("email")email: String,
                  @Query("message")message: String):Call<TermsResponse>

    @POST("follow-us")
    fun FollowUs():Call<SocialResponse>

    @POST("questions")
    fun Questions(@Query("lang")lang: String):Call<QuestionResponse>

    @POST("app-screens")
    fun Sreens(@Query("lang")lang: String):Call<ScreenResponse>

    @POST("costs")
    fun Coast():Call<CoastResponse>

    @POST("cities")
     fun Cities(@Query("lang")lang: String):Call<ListResponse>


    /**
     * Shares the edit-profile path with update and UpdateImage and sends only user_id, so this
     * request differs from those two only by the parameters it leaves out.
     */
    @POST("edit-profile")
    fun getProfile(@Query("user_id")user_id: Int):Call<UserResponse>

    @POST("sign-in")
    fun Login(@Query("lang")lang: String,@Query("phone")phone: String,
              @Query("password")password: String,
              @Query("device_id")device_id: String,
              @Query("device_type")device_type: String):Call<UserResponse>

    /**
     * Unlike the other account calls, this one returns a BaseResponse rather than a UserResponse.
     */
    @POST("reset-password")
    fun resetPassword(@Query("lang")lang: String,@Query("user_id")user_id: Int,@Query("current_password")current_password: String,
                      @Query("password")password: String):Call<BaseResponse>

    @POST("edit-profile")
    fun update(@Query("user_id")user_id: Int,@Query("lang")lang: String, @Query("name")name: String,
               @Query("address")address: String,
               @Query("lat")lat: String,@Query("lng")lng: String,
               @Query("phone")phone: String,
               @Query("email")email: String):Call<UserResponse>

    @Multipart
    @POST("edit-profile")
    fun UpdateImage(@Query("user_id")user_id: Int, @Query("lang")lang: String, @Part avater: MultipartBody.Part):Call<UserResponse>

    @POST("log-out")
    fun logOut( @Query("user_id")user_id: Int,@Query("device_id")device_id: String,@Query("device_type")device_type: String,@Query("lang")lang: String):Call<TermsResponse>



    /**
     * The region list depends on city_id, so a city must be chosen before this call.
     */
    @POST("regions")
    fun Regions(@Query("lang")lang: String,@Query("city_id")city_id: Int):Call<ListResponse>


    @POST("categories")
    fun Categories(@Query("lang")lang: String):Call<CategoryResponse>

    /**
     * user_id is nullable, and Retrofit leaves out a query parameter whose value is null, so
     * passing null sends only lang and category_id.
     */
    @POST("subcategories")
    fun SubCategory(@Query("lang")lang: String,@Query("category_id")category_id: Int,@Query("user_id")user_id: Int?):Call<SubCategoryResponse>

    /**
     * service_details is left out of the URL when it is null. The other five parameters are always
     * sent.
     */
    @POST("request-service")
    fun RequestService(@Query("lang")lang: String,@Query("user_id")user_id: Int,@Query("subject")subject: String,@Query("details")details: String,
                       @Query("service_type")service_type: String,@Query("service_details")service_details: String?):Call<TermsResponse>

    @POST("services")
    fun Services(@Query("lang")lang: String):Call<ServiceResponse>


    /**
     * The same nullable user_id rule as SubCategory applies: a null id is simply not sent.
     */
    @POST("details-subcategory")
    fun Details(@Query("lang")lang: String,@Query("subcategory_id")subcategory_id: Int,@Query("user_id")user_id: Int?):Call<SubCategoryDetailsResponse>


    @POST("categories-services")
    fun CategoryServices(@Query("lang")lang: String):Call<ConsultingResponse>

    @POST("notifications")
    fun Notifications(@Query("user_id")user_id: Int,@Query("lang")lang: String):Call<NotificationResponse>
    @POST("delete-notification")
    fun delete(@Query("user_id")user_id: Int,@Query("notification_id")notification_id: Int,
               @Query("lang")lang: String):Call<TermsResponse>

    /**
     * The Kotlin parameter is named order_id, but the server receives it under the query key
     * cart_id.
     */
    @POST("subcategory-cart")
    fun Detailsorder(@Query("lang")lang: String,@Query("user_id")user_id: Int,@Query("cart_id")order_id: Int):Call<OrderDetailsResponse>

    @POST("favorite")
    fun AddFav(@Query("lang")lang: String, @Query("user_id")user_id: Int, @Query("subcategory_id")subcategory_id: Int):Call<FavResponse>

    @POST("my-favorites")
    fun MyFavs(@Query("lang")lang: String, @Query("user_id")user_id: Int):Call<FavsResponse>

    /**
     * All money values are passed as caller-formatted strings, and carts is a single string, so
     * the caller must encode any list of carts and compute final_total itself. The response is
     * parsed as a FavResponse.
     */
    @POST("add-order")
    fun AddOrder(@Query("lang")lang: String, @Query("user_id")user_id: Int,
                 @Query("carts") carts: String, @Query("city_id") city_id:Int,
                 @Query("region_id") region_id:Int, @Query("street") street: String,
                 @Query("recipient_name") recipient_name: String, @Query("phone") phone: String,
                 @Query("lat") lat: String, @Query("lng") lng: String, @Query("address") address: String,
                 @Query("delivery_price") delivery_price: String, @Query("tax") tax: String,
                 @Query("total") total: String, @Query("car_numbers") car_numbers: Int,
                 @Query("final_total") final_total: String):Call<FavResponse>

    @POST("user-orders")
    fun Orders(@Query("lang")lang: String, @Query("user_id")user_id: Int,
               @Query("orders_type")orders_type: String):Call<OrdersResponse>

    @POST("details-cart")
    fun Carts(@Query("lang")lang: String,  @Query("user_id")user_id: Int,
               @Query("order_id")order_id: Int):Call<ProductsResponse>

    /**
     * Shares payment-transfer with Pay, with action as an Int. This variant sends no image and is
     * parsed as a BanksResponse.
     */
    @POST("payment-transfer")
    fun Banks(@Query("user_id")user_id: Int , @Query("order_id")order_id: Int, @Query("lang")lang: String,
              @Query("action")action: Int):Call<BanksResponse>

    /**
     * Here action is a String and confirm is an Int, whereas Banks and Pay send action as an Int.
     */
    @POST("details-order-delegate")
    fun Accept(@Query("lang")lang: String,@Query("order_id")order_id: Int,
               @Query("delegate_id")delegate_id: Int, @Query("action")action: String,
               @Query("confirm")confirm: Int):Call<BaseResponse>


    @POST("user-balance")
    fun Balance(@Query("lang")lang: String, @Query("user_id")user_id: Int):Call<TermsResponse>

    /**
     * Sends the transfer fields as query parameters and the image as the only multipart part. The
     * image parameter is nullable in the signature.
     */
    @Multipart
    @POST("payment-transfer")
    fun Pay(@Query("lang")lang: String, @Query("user_id")user_id: Int, @Query(
            "order_id")order_id: Int, @Query("action")action: Int, @Query("total")total: String, @Query(
            "bank_name")bank_name: String, @Query("account_name")account_name: String, @Part image: MultipartBody.Part?):Call<BaseResponse>



}
