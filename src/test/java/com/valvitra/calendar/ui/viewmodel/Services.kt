package com.valvitra.calendar.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A stand-in for a Retrofit service or DAO interface: each call gets answer(method). The default
 * answer leaves a suspend call pending forever and gives LiveData that never emits.
 */
inline fun <reified T> fake(noinline answer: (Method) -> Any? = { pending(it) }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> T::class.java.simpleName
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.firstOrNull()
            else -> answer(method)
        }
    } as T

fun pending(method: Method): Any? = when {
    LiveData::class.java.isAssignableFrom(method.returnType) -> MutableLiveData<Any>()
    method.parameterTypes.lastOrNull()?.name == "kotlin.coroutines.Continuation" -> COROUTINE_SUSPENDED
    else -> null
}
