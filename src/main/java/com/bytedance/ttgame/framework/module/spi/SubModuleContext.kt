/*
 * Carries the context given to ModuleManager.init to each module's onInit.
 */
package com.bytedance.ttgame.framework.module.spi

import android.content.Context

class SubModuleContext(val context: Context)
