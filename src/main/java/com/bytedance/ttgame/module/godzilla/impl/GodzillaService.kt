/*
 * Sets up the Godzilla library once per service instance and starts it on request. init builds a
 * Godzilla configuration with two plugins and records success in a volatile flag. start reads that
 * flag only to log a warning and then starts Godzilla in a fixed order. A database exception
 * reported by the plugin opens a low-storage tip activity.
 */
package com.bytedance.ttgame.module.godzilla.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.ui.LowStorageTipDialogActivity
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import godzilla.main.ContextPlugin
import godzilla.main.DatabaseExceptionPlugin
import godzilla.main.Godzilla
import godzilla.main.Logger
import godzilla.main.PluginHandlers
import godzilla.main.StartType

class GodzillaService : IGodzillaService {
    companion object {
        private val TAG = "GodzillaService"
    }

    /**
     * Volatile so a start call on another thread sees the value written by init.
     */
    @Volatile
    private var mInitialed = false

    fun init(app: Application?) {
        // A null application or a repeated call returns with no effect, so only the first
        // successful init configures Godzilla.
        if (app == null || mInitialed) {
            return
        }
        val builder = Godzilla.Builder(app)
        builder.setInitCallback(GodzillaInitCallback())
        addPlugins(app, builder)
        Godzilla.init(builder.build())
        // Set only after Godzilla.init returns, so if building or init throws, the flag stays
        // false and a later call tries again.
        mInitialed = true
        Logger.info(TAG, "init Godzilla, current process: " + ProcessUtils.getProcessName(app) + ", current thread: " + Thread.currentThread())
    }

    override fun start() {
        // Calling start before init only logs; the start calls below still run.
        if (!mInitialed) {
            Logger.warn(TAG, "call Godzilla start method before init Godzilla")
        }
        // Exception registration is started before the immediate start type, and plugin handlers
        // are started last.
        Godzilla.getInstance().start(StartType.REGISTER_EXCEPTION)
        Godzilla.getInstance().start(StartType.IMMEDIATE)
        PluginHandlers.start()
    }

    private fun addPlugins(context: Context, builder: Godzilla.Builder) {
        // A caught database exception is taken as a sign of low storage
        builder.addPlugin(DatabaseExceptionPlugin(object : DatabaseExceptionPlugin.Listener {
            override fun onException(thread: Thread?, e: Throwable?) {
                Logger.info(TAG, "on database exception cached! thread: "
                        + thread?.name + ", exception message: " + e?.toString())
                showLowStorageDialog()
            }
        }))

        // The context given to init is passed to this plugin together with a default handler set.
        builder.addPlugin(ContextPlugin(PluginHandlers.Default(), context))
    }

    private fun showLowStorageDialog() {
        // The dialog uses the SDK's stored app context, not the one given to init; if that is
        // null, nothing is shown.
        val context: Context? = SdkCoreData.getInstance().getAppContext()
        if (context != null) {
            Logger.info(TAG, "show low storage dialog")
            val intent = Intent(context, LowStorageTipDialogActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
