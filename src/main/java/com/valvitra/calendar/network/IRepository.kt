package com.valvitra.calendar.network

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

/**
 * Base of every repository: runs one service call and maps its outcome to an [ApiResult].
 */
abstract class IRepository {

    protected suspend fun <T : Any> makeRequestToApi(call: suspend () -> T): ApiResult<T> =
        try {
            ApiResult.Success(call())
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            ApiResult.HttpError(e.code(), e.message())
        } catch (e: IOException) {
            ApiResult.NoInternet
        } catch (e: Exception) {
            ApiResult.GenericError(e)
        }
}
