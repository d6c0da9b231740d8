// Stand-in for the outside crash-protection library (godzilla.main): its plugins and plugin handlers.
// Only what the SDK calls; each plugin may take an uncaught throwable so that it does not crash the app.
package godzilla.main

import android.content.Context
import android.database.sqlite.SQLiteException

abstract class Plugin {
    /** True when the plugin took the throwable, so it goes no further. */
    abstract fun handle(thread: Thread, e: Throwable): Boolean
}

/** Takes SQLite failures (the throwable or any of its causes), the sign of a full disk, and tells the listener. */
class DatabaseExceptionPlugin(private val listener: Listener) : Plugin() {
    interface Listener {
        fun onException(thread: Thread?, e: Throwable?)
    }

    override fun handle(thread: Thread, e: Throwable): Boolean {
        generateSequence(e) { it.cause }.take(MAX_CAUSES)
            .firstOrNull { it is SQLiteException } ?: return false
        listener.onException(thread, e)
        return true
    }

    private companion object {
        const val MAX_CAUSES = 16
    }
}

/** Offers throwables, with the application context, to its handler once PluginHandlers.start() ran. */
class ContextPlugin(private val handler: PluginHandlers, private val context: Context) : Plugin() {
    override fun handle(thread: Thread, e: Throwable): Boolean =
        PluginHandlers.started && handler.handle(context, thread, e)
}

abstract class PluginHandlers {
    abstract fun handle(context: Context, thread: Thread, e: Throwable): Boolean

    /** Records the throwable against the app and takes none of them. */
    class Default : PluginHandlers() {
        override fun handle(context: Context, thread: Thread, e: Throwable): Boolean {
            Logger.warn("PluginHandlers", "${context.packageName}: uncaught $e on ${thread.name}")
            return false
        }
    }

    companion object {
        @Volatile
        var started = false
            private set

        fun start() {
            started = true
        }
    }
}
