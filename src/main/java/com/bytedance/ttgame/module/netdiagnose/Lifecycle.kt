/*
 * Keeps the sub-module context handed to onInit in a static field for other code; it stays null
 * until onInit runs.
 */
package com.bytedance.ttgame.module.netdiagnose

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.SubModuleContext

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }
}
