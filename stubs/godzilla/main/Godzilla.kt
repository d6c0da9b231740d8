// Stand-in for the outside crash-protection library (godzilla.main): Godzilla, its builder, start types and
// init callback. Only what the SDK calls; the work is real: start(REGISTER_EXCEPTION) installs a default
// uncaught-exception handler that offers each throwable to the plugins and passes on what none takes.
package godzilla.main

import android.app.Application
import android.util.Log

/** Told once Godzilla.init has made an instance the current one. */
interface InitCallback {
    fun onInitFinished(godzilla: Godzilla)
}

enum class StartType {
    /** Install the uncaught-exception handler (chained to the one in place). */
    REGISTER_EXCEPTION,

    /** Start the plugins now: from here on they are offered the uncaught throwables. */
    IMMEDIATE
}

class Godzilla private constructor(
    val application: Application,
    private val plugins: List<Plugin>,
    private val initCallback: InitCallback?
) {
    @Volatile
    private var pluginsStarted = false

    class Builder(private val app: Application) {
        private val plugins = ArrayList<Plugin>()
        private var initCallback: InitCallback? = null

        fun setInitCallback(callback: InitCallback): Builder = apply { initCallback = callback }

        fun addPlugin(plugin: Plugin): Builder = apply { plugins.add(plugin) }

        fun build(): Godzilla = Godzilla(app, plugins.toList(), initCallback)
    }

    fun start(type: StartType) {
        when (type) {
            StartType.REGISTER_EXCEPTION -> synchronized(Godzilla::class.java) {
                val current = Thread.getDefaultUncaughtExceptionHandler()
                if (current !is Handler) {
                    Thread.setDefaultUncaughtExceptionHandler(Handler(current))
                }
            }
            StartType.IMMEDIATE -> pluginsStarted = true
        }
        Logger.info(TAG, "started $type")
    }

    private inner class Handler(private val previous: Thread.UncaughtExceptionHandler?) :
        Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, e: Throwable) {
            val taker = if (pluginsStarted) plugins.firstOrNull { offer(it, thread, e) } else null
            when {
                taker != null -> Logger.info(TAG, "${taker.javaClass.simpleName} took $e on ${thread.name}")
                previous != null -> previous.uncaughtException(thread, e)
                else -> Log.e(TAG, "uncaught exception on ${thread.name}", e)
            }
        }
    }

    private fun offer(plugin: Plugin, thread: Thread, e: Throwable): Boolean = try {
        plugin.handle(thread, e)
    } catch (failure: Throwable) {
        Logger.warn(TAG, "${plugin.javaClass.simpleName} failed on $e: $failure")
        false
    }

    companion object {
        private const val TAG = "Godzilla"

        @Volatile
        private var instance: Godzilla? = null

        /** The first instance stays the current one; a later init returns it unchanged. */
        fun init(godzilla: Godzilla): Godzilla {
            val current = synchronized(Godzilla::class.java) { instance ?: godzilla.also { instance = it } }
            if (current === godzilla) {
                godzilla.initCallback?.onInitFinished(godzilla)
            }
            return current
        }

        fun getInstance(): Godzilla = instance ?: throw IllegalStateException("Godzilla.init was not called")
    }
}
