/*
 * Stores the sub-module context handed to onInit in a static field, then fetches the
 * IGodzillaService registered with ModuleManager and initializes it with the application.
 */
package com.bytedance.ttgame.module.godzilla

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.GodzillaService
import android.app.Application

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // The cast requires the registered implementation to be GodzillaService, since init is not
        // part of the interface; any other implementation throws ClassCastException here.
        val godzillaService = ModuleManager.getService(IGodzillaService::class.java) as GodzillaService
        godzillaService.init(subModuleContext.context as Application)
    }
}
