/*
 * At process start, initializes PdfBox-Android resources before any activity runs, then calls
 * CrashLogger.install.
 */
package id.galvovel.rekanpdf

import android.app.Application
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader

class RekanPdfApp : Application() {
    override fun onCreate() {
        super.onCreate()
        PDFBoxResourceLoader.init(this)
        CrashLogger.install(this)
    }
}
