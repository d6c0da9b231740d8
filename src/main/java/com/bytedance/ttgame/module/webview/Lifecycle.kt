/*
 * Runs when the module framework initializes the webview module. It stores the context for static
 * access, fills both bridge registries, then routes every JS bridge call through the default
 * privilege checker.
 */
package com.bytedance.ttgame.module.webview

import app.main.BridgeDefaults
import app.main.BridgeModuleRegistry
import app.main.BridgeRegistry
import com.bytedance.sdk.bridge.js.JsBridgeInterface
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.SubModuleContext

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        BridgeRegistry.getInstance().registerModules()
        BridgeModuleRegistry.getInstance().registerModules()
        // The filter is a static assignment, so a later init replaces it rather than adding a
        // second one.
        JsBridgeInterface.privilegeFilter = JsBridgeInterface.PrivilegeFilter { context, method, params ->
            BridgeDefaults.privilegeChecker.handle(context, method, params)
        }
    }
}
