/*
 * Implements IMonitorService by forwarding each call to static methods of two external classes
 * named b. Arguments pass through unchanged, except that endTrace substitutes a default time
 * limit.
 */
package com.bytedance.ttgame.module.monitor.impl

import com.bytedance.apm.r.b
import com.bytedance.ttgame.module.monitor.api.IMonitorService

class MonitorService : IMonitorService {
    companion object {
        private val DEFAULT_TRACE_TIME = 20000L
    }

    override fun startTrace() {
        b.a()
    }

    override fun startSpan(moduleName: String, taskName: String) {
        b.a(moduleName, taskName)
    }

    override fun endSpan(moduleName: String, taskName: String) {
        b.b(moduleName, taskName)
    }

    override fun endTrace(customLaunchMode: String?, activityFullClassName: String?, maxTimeMs: Long) {
        // A maxTimeMs of zero or less is replaced by the 20000 ms default, so -1 sends 20000 while
        // 5000 is sent as is.
        b.a(customLaunchMode, activityFullClassName, if (maxTimeMs > 0) maxTimeMs else DEFAULT_TRACE_TIME)
    }

    override fun cancelTrace() {
        b.b()
    }

    override fun reportThreadCount(scene: String) {
        com.bytedance.apm.b.d(scene)
    }

    override fun startCollectCurrent(scene: String) {
        com.bytedance.apm.b.g(scene)
    }

    override fun stopCollectCurrent(scene: String) {
        com.bytedance.apm.b.h(scene)
    }
}
