/*
 * Completion hook for the Godzilla library's startup; it only logs the package name of the
 * application Godzilla reports.
 */
package com.bytedance.ttgame.module.godzilla.impl

import godzilla.main.Godzilla
import godzilla.main.InitCallback
import godzilla.main.Logger

class GodzillaInitCallback : InitCallback {
    override fun onInitFinished(godzilla: Godzilla) {
        Logger.info("GodzillaInitCallback", "Godzilla initialised for " + godzilla.application.packageName)
    }
}
