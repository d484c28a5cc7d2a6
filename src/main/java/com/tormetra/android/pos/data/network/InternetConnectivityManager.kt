/*
 * Reports whether the device has internet as a StateFlow fed by default-network callbacks. The
 * flow first sends the current state, then true on each available network and false on each loss;
 * the callback is registered only while someone collects and is removed five seconds after the
 * last collector leaves.
 */
package com.tormetra.android.pos.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.stateIn

class InternetConnectivityManager(context: Context, scope: CoroutineScope) {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * True only when an active network exists and its capabilities include internet; otherwise
     * false.
     */
    private fun isConnected() = connectivityManager.activeNetwork
        ?.let { connectivityManager.getNetworkCapabilities(it) }
        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    val connectionAsStateFlow: StateFlow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }
        }
        trySend(isConnected())
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5_000), isConnected())
}
