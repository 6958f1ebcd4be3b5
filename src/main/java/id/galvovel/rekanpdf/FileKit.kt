package id.galvovel.rekanpdf

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import java.io.File

/** Pembantu file: kerja di latar belakang, folder hasil, dan salinan kerja di cache. */
object FileKit {

    private val main = Handler(Looper.getMainLooper())

    /**
     * Runs [background] on a worker thread, then [foreground] on the main thread with the error
     * that stopped it, or null when it finished.
     */
    fun runAsync(background: () -> Unit, foreground: (Throwable?) -> Unit) {
        Thread {
            val err = try { background(); null } catch (t: Throwable) { t }
            main.post { foreground(err) }
        }.start()
    }

    /** Download/RekanPDF, the folder that section 4 of the privacy text names; made when missing. */
    fun outputDir(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RekanPDF")
            .apply { mkdirs() }

    /** Copies a picked document into the cache, where PdfEngine can read it as a File. */
    fun copyToCache(context: Context, uri: Uri, name: String): File {
        val out = File(context.cacheDir, "kerja-${System.nanoTime()}-$name")
        context.contentResolver.openInputStream(uri)!!.use { input ->
            out.outputStream().use { input.copyTo(it) }
        }
        return out
    }

    fun displayName(context: Context, uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment?.substringAfterLast('/') ?: "dokumen"
}
