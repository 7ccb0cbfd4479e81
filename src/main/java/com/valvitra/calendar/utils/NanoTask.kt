/*
 * Starts coroutines that nothing keeps a handle to: either a suspend task on the dispatcher chosen
 * by MicroTaskScope, or a blocking task on Dispatchers.IO whose result is then passed to a
 * completion on Dispatchers.Main.
 */
package com.valvitra.calendar.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch

object NanoTask {
    /**
     * Only the two scopes listed here resolve, and launch quietly skips a scope that has no entry.
     */
    private var scopeMap: HashMap<MicroTaskScope, CoroutineDispatcher> =
        hashMapOf(
            MicroTaskScope.Background to Dispatchers.IO,
            MicroTaskScope.UI to Dispatchers.Main
        )
    private val backgroundScope: CoroutineDispatcher = Dispatchers.IO
    private val foregroundScope: MainCoroutineDispatcher = Dispatchers.Main

    fun launch(withScope: MicroTaskScope = MicroTaskScope.Background, task: suspend () -> Unit) {
        scopeMap[withScope]?.let {
            CoroutineScope(it).launch {
                task()
            }
        }
    }

    fun <T> launch(backgroundTask: () -> T, completion: (T) -> Unit) {
        CoroutineScope(backgroundScope).launch {
            val backgroundResult = backgroundTask()
            // Completion runs only after backgroundTask returns, so a task that throws never
            // reaches it.
            CoroutineScope(foregroundScope).launch {
                completion(backgroundResult)
            }
        }
    }
}
