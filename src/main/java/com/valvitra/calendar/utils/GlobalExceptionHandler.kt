/*
 * Handles uncaught exceptions by logging them, passing them to an optional listener and then, if
 * enabled, handing them to the default handler that existed when the instance was built, or
 * killing the process when there was none. init creates the single instance once; its arguments
 * take effect only on the first call, and later calls change nothing.
 */
package com.valvitra.calendar.utils

import android.os.Process
import timber.log.Timber
import kotlin.system.exitProcess

class GlobalExceptionHandler private constructor(): Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, so it holds the handler that was the default before this instance
     * existed.
     */
    private val mDefaultExceptionHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    companion object {
        private var sUseDefaultHandler = true
        private const val SLEEP_TIMEOUT_MS = 400
        private var sExceptionListener: ((Thread, Throwable) -> Unit)? = null

        // Singleton
        var instance: GlobalExceptionHandler? = null

        fun init(useDefaultHandler: Boolean = true, listener: ((Thread, Throwable) -> Unit)? = null) {
            if (instance == null) {
                sExceptionListener = listener
                sUseDefaultHandler = useDefaultHandler

                synchronized(GlobalExceptionHandler::class.java) {
                    if (instance == null) {
                        instance = GlobalExceptionHandler()
                    }
                }
            }
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Timber.e(e, "GlobalExceptionHandler[${t.name}]: ${e.message}")
        sExceptionListener?.invoke(t, e)

        // With useDefaultHandler false, the exception is not passed on and the process is not
        // ended here.
        if (sUseDefaultHandler) {
            defaultHandler(t, e)
        }
    }

    private fun defaultHandler(t: Thread, e: Throwable) {
        if (mDefaultExceptionHandler != null) {
            mDefaultExceptionHandler.uncaughtException(t, e)
        }
        else {
            killProcessAndExit()
        }
    }

    private fun killProcessAndExit() {
        try {
            Thread.sleep(SLEEP_TIMEOUT_MS.toLong())
        } catch (e1: InterruptedException) {
            e1.printStackTrace()
        }

        Process.killProcess(Process.myPid())
        exitProcess(1)
    }
}
