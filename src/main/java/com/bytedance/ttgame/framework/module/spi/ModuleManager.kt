/*
 * Process-wide registry that loads service implementations lazily through ServiceLoader and caches
 * the first one found per interface.
 */
package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs the modules' lifecycles and hands out the service implementations named in META-INF/services.
 */
object ModuleManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun init(context: Context) {
        val subModuleContext = SubModuleContext(context)
        // Lifecycles are fresh instances, taken in ServiceLoader order and not cached, so calling
        // init twice runs every onInit again.
        for (lifecycle in ServiceLoader.load(ModuleLifecycle::class.java, javaClass.classLoader)) {
            lifecycle.onInit(subModuleContext)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? {
        services[clazz]?.let { return it as T }
        val service = ServiceLoader.load(clazz, javaClass.classLoader).firstOrNull() ?: return null
        // When two threads load the same service at once, putIfAbsent makes both return whichever
        // instance was stored first.
        return (services.putIfAbsent(clazz, service as Any) ?: service) as T
    }
}
