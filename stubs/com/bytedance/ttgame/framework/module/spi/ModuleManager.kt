// Stand-in for the host's module service registry, which can't be had here.
package com.bytedance.ttgame.framework.module.spi

object ModuleManager {
    private val services = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> registerService(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> getService(type: Class<T>): T? = type.cast(services[type])
}
