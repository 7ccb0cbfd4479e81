/*
 * Runs the Play in-app review flow for an activity and reports the outcome to a listener. Review
 * info is requested first, and the flow is launched with it only when that request succeeds.
 */
package com.valvitra.calendar.shared

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import timber.log.Timber

object AppReview {

    fun initialize(activity: Activity, listener: ReviewAttemptListener) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                try {
                    val flow = manager.launchReviewFlow(activity, request.result)
                    flow.addOnCompleteListener { listener.onAttempt(Status.Success(it.result)) }
                } catch (e: Exception) {
                    listener.onAttempt(Status.Fail(e))
                    Timber.d("Review error: ${e.message}")
                }
            } else {
                // A failed request with no exception attached still reports Fail, using a generic
                // exception.
                listener.onAttempt(Status.Fail(request.exception ?: Exception("something went wrong")))
                Timber.d("Review error: ${request.exception?.message}")
            }
        }
    }
}
