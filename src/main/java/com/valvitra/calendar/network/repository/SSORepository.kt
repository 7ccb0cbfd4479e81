/*
 * Wraps SSOApiService calls that register a device and read, add or remove watch-list items for an
 * email; each call runs through the inherited makeRequestToApi so callers get an ApiResult. Add
 * and delete send the same request shape: the email, a WatchListRequest around the given items and
 * a fixed true flag. The repository keeps no state between calls, so the methods can be called in
 * any order.
 */
package com.valvitra.calendar.network.repository

import com.valvitra.calendar.network.AddDeviceRequest
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.IRepository
import com.valvitra.calendar.network.ItemToWatch
import com.valvitra.calendar.network.SSOActionResponse
import com.valvitra.calendar.network.WatchListRequest
import com.valvitra.calendar.network.service.SSOApiService
import javax.inject.Inject

class SSORepository @Inject constructor(
    private val ssoApiService: SSOApiService
) : IRepository() {

    suspend fun addDevice(
        deviceId: String,
        deviceName: String,
        deviceToken: String,
        email: String
    ): ApiResult<SSOActionResponse> =
        makeRequestToApi {
            // The fourth AddDeviceRequest argument is always sent as null; the other four come
            // straight from the parameters, in this order.
            ssoApiService.addDevice(
                AddDeviceRequest(
                    deviceId,
                    deviceName,
                    deviceToken,
                    null,
                    email
                )
            )
        }

    suspend fun addWatchList(email: String, watchList: List<ItemToWatch>): ApiResult<SSOActionResponse> =
        makeRequestToApi {
            // The email is passed as its own argument, apart from the request body that carries
            // the items.
            ssoApiService.addWatchList(
                email,
                WatchListRequest(watchList),
                true
            )
        }

    suspend fun getWatchList(email: String): ApiResult<List<ItemToWatch>> =
        makeRequestToApi {
            ssoApiService.getWatchList(
                email = email
            )
        }

    suspend fun deleteWatchList(email: String, watchList: List<ItemToWatch>): ApiResult<SSOActionResponse> =
        makeRequestToApi {
            ssoApiService.deleteWatchList(
                email,
                WatchListRequest(watchList),
                true
            )
        }

}
