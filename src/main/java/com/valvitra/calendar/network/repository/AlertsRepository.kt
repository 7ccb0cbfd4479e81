/*
 * Wraps each alerts endpoint of AlertsApiService in a suspend function that forwards its arguments
 * and runs the call through makeRequestToApi, inherited from IRepository, so callers get an
 * ApiResult rather than the raw service response. Device registration and unsubscription build
 * their request bodies here from separate arguments. The other calls forward request objects built
 * by the caller unchanged, nulls included.
 */
package com.valvitra.calendar.network.repository

import com.valvitra.calendar.network.AddDeviceRequest
import com.valvitra.calendar.network.Alert
import com.valvitra.calendar.network.AlertActionResponse
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.CalendarSubscriptionRequest
import com.valvitra.calendar.network.IRepository
import com.valvitra.calendar.network.MarketAlertSubscriptionRequest
import com.valvitra.calendar.network.UnsubscribeAlertRequest
import com.valvitra.calendar.network.service.AlertsApiService
import javax.inject.Inject

class AlertsRepository @Inject constructor(
    private val alertsApiService: AlertsApiService,
) : IRepository() {

    suspend fun addDeviceToSubscriptionArray(
        deviceId: String?,
        deviceName: String?,
        deviceToken: String?,
        email: String?,
        userId: String?,
    ): ApiResult<Any> = makeRequestToApi {
        // All five arguments may be null, and they go into AddDeviceRequest as given, with no
        // checks here.
        alertsApiService.addDeviceToSubscriptionArray(
            AddDeviceRequest(
                deviceId = deviceId,
                deviceName = deviceName,
                deviceToken = deviceToken,
                email = email,
                userId = userId,
            )
        )
    }

    suspend fun getAlerts(email: String?): ApiResult<List<Alert>> = makeRequestToApi {
        alertsApiService.getAlerts(email)
    }

    /**
     * The subscribe and update calls for markets share MarketAlertSubscriptionRequest, and those
     * for the calendar share CalendarSubscriptionRequest. Each pair differs only in the service
     * endpoint it reaches.
     */
    suspend fun subscribeMarkets(req: MarketAlertSubscriptionRequest?): ApiResult<List<String>> = makeRequestToApi {
        alertsApiService.subscribeMarkets(req)
    }

    suspend fun subscribeCalendar(req: CalendarSubscriptionRequest?): ApiResult<List<String>> = makeRequestToApi {
        alertsApiService.subscribeCalendar(req)
    }

    suspend fun updateMarketSubscription(req: MarketAlertSubscriptionRequest?): ApiResult<List<String>> = makeRequestToApi {
        alertsApiService.updateMarketSubscription(req)
    }

    suspend fun updateCalendarSubscription(req: CalendarSubscriptionRequest?): ApiResult<List<String>> = makeRequestToApi {
        alertsApiService.updateCalendarSubscription(req)
    }

    suspend fun unsubscribe(emailOrPhoneId: String?, titles: List<String>?): ApiResult<AlertActionResponse> = makeRequestToApi {
        // The identifier and titles are passed to UnsubscribeAlertRequest by position, so its
        // constructor must keep the identifier first and the titles second.
        alertsApiService.unsubscribe(UnsubscribeAlertRequest(emailOrPhoneId, titles))
    }
}
