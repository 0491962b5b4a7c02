/*
 * Reacts to the billing connection result and, when the response code is 0, starts two independent
 * requests on the shared MainActivity.billingClient. A coroutine queries "inapp" purchases and
 * waits for its callback, then writes the subscription flag to MainActivity.isSubscribed and to
 * preferences. Meanwhile the activity submits a query for the single SKU id from resources, with
 * the activity itself passed as the receiver of the outcome. Both paths need
 * MainActivity.billingClient set before the listener fires, or the !! casts throw.
 */
package app.login

import android.text.TextUtils
import app.preferences.AppPreferences
import com.zenvidex.tweetdeleter.zenvidex.MainActivity
import com.zenvidex.tweetdeleter.zenvidex.R
import f2.i_2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import l1.a0_2
import l1.a_2
import l1.b_2
import l1.c_2
import l1.d
import l1.f_2
import l1.h_2
import l1.k_2
import l1.p_2
import l1.s_2
import l1.u_2
import l1.w_2

/**
 * Handles the result of the billing client's connection setup
 */
class BillingSetupListener(private val activity: MainActivity) : d {

    /**
     * Any code other than 0 only prints the result, and no query or flag update happens.
     */
    override fun a(billingResult: f_2) {

        if (billingResult.a == 0) {
            println("BILLING | startConnection | RESULT OK")

            // Query params for in-app purchases
            val params = a_2()
            params.a = "inapp"

            // This uses a fresh scope with its own Job, tied to no lifecycle, so the purchase
            // query runs alongside the SKU query below rather than before it.
            CoroutineScope(Dispatchers.Main + Job()).launch {
                QuerySubscriptionsCoroutine(params).invoke()
            }

            val skuList = listOf(activity.getString(R.string.sku_id))
            val skuListCopy = ArrayList(skuList)

            activity.run {

                val billingClient = MainActivity.billingClient!! as b_2

                // When x() is false, the activity gets i(u_2.k, null) and no SKU query is sent.
                if (!billingClient.x()) {
                    i(u_2.k, null)
                    return
                }

                if (TextUtils.isEmpty("inapp")) {
                    i_2.f(
                        "BillingClient",
                        "Please fix the input params. SKU type can't be empty."
                    )
                    i(u_2.f, null)
                    return
                }

                val skuDetailsList = ArrayList<w_2>()
                // A blank sku_id resource throws IllegalArgumentException here, before E is
                // called.
                for (sku in skuListCopy) {
                    if (TextUtils.isEmpty(sku)) {
                        throw IllegalArgumentException("SKU must be set.")
                    }
                    skuDetailsList.add(w_2(sku))
                }

                // On a null return, the activity receives billingClient.C() with a null list
                // instead.
                val billingResult = billingClient.E(
                    a0_2(billingClient, "inapp", skuDetailsList, this), 30000,
                    s_2(this, 1), billingClient.y()
                )

                if (billingResult == null) {
                    i(billingClient.C(), null)
                }
            }

        } else { println("BILLING | startConnection | RESULT: $billingResult.responseCode") }

    }

    /**
     * Suspends until the purchase query reports back through the callback, then derives the
     * subscription flag from the returned list.
     */
    private class QuerySubscriptionsCoroutine(val params: a_2) {
        suspend operator fun invoke() {

            val billingClient = MainActivity.billingClient!! as b_2

            val type = params.a
            if (type == null) {
                throw IllegalArgumentException("Product type must be set")
            }

            // The deferred is wrapped in the callback handed to every branch below, and await
            // waits on it.
            val deferred = CompletableDeferred<h_2>()
            val callback = c_2(deferred)

            if (!billingClient.x()) {
                callback.a(u_2.k, null)
            } else {
                val billingResult = billingClient.E(
                    p_2(billingClient, type, callback, 0), 30000,
                    k_2(callback, 1), billingClient.y()
                )

                if (billingResult == null) {
                    callback.a(billingClient.C(), null)
                }
            }

            val result = deferred.await()
            val purchases = result.b

            // A null or empty purchase list both give false, and a single purchase gives true.
            MainActivity.isSubscribed = purchases != null && purchases.isNotEmpty()

            // If AppPreferences.preferences is null, nothing is persisted, but the in-memory flag
            // keeps its new value.
            if (MainActivity.isSubscribed) {
                AppPreferences.preferences?.edit()?.putBoolean("IS_SUBSCRIBED", true)?.apply()
            } else {
                AppPreferences.preferences?.edit()?.putBoolean("IS_SUBSCRIBED", false)?.apply()
            }

        }
    }

    override fun b() {

    }
}
