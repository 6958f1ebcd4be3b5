package id.galvovel.rekanpdf

import android.app.Application
import java.io.File
import java.util.Date

/** Pencatat crash: jejak galat disimpan di folder file aplikasi. */
object CrashLogger {

    fun install(application: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            try {
                File(application.filesDir, "crash.log")
                    .appendText("--- ${Date()} [${thread.name}]\n${error.stackTraceToString()}\n")
            } catch (_: Exception) {
                // Logging must never hide the crash itself.
            }
            previous?.uncaughtException(thread, error)
        }
    }
}
