// Stand-in for the outside crash-protection library (godzilla.main): its logger, onto android.util.Log.
package godzilla.main

class Logger {
    companion object {
        fun info(tag: String, message: String) {
            android.util.Log.i(tag, message)
        }

        fun warn(tag: String, message: String) {
            android.util.Log.w(tag, message)
        }
    }
}
