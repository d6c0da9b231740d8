/*
 * The start and end calls take the same identifying arguments, module and task for spans and scene
 * for current collection, so each end call names what it closes.
 */
package com.bytedance.ttgame.module.monitor.api

/** Launch monitoring: a launch trace with spans by module and task, the thread count and the battery current. */
interface IMonitorService {
    fun startTrace()

    fun startSpan(moduleName: String, taskName: String)

    fun endSpan(moduleName: String, taskName: String)

    /** Reports the trace, or drops it when it took longer than maxTimeMs (0 or below: the default limit). */
    fun endTrace(customLaunchMode: String?, activityFullClassName: String?, maxTimeMs: Long)

    fun cancelTrace()

    fun reportThreadCount(scene: String)

    fun startCollectCurrent(scene: String)

    fun stopCollectCurrent(scene: String)
}
