/*
 * Every implementation receives the same SubModuleContext instance within one init call.
 */
package com.bytedance.ttgame.framework.module.spi

/**
 * A module's start hook; ModuleManager finds each one through META-INF/services and calls onInit once the SDK starts.
 */
interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext)
}
