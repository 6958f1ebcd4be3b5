/*
 * Drives the HTML-to-PDF screen as a user would. A blank address is refused with a toast before
 * anything loads. A bare host then gets an https scheme and loads into the WebView, and finishing
 * that page hands the job to the print manager.
 */
package id.galvovel.rekanpdf

import android.webkit.WebView
import id.galvovel.rekanpdf.TestKit.button
import id.galvovel.rekanpdf.TestKit.field
import id.galvovel.rekanpdf.TestKit.openFromMain
import id.galvovel.rekanpdf.TestKit.views
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HtmlToPdfTest {

    @Test
    fun loadsAddressThenPrintsAndRefusesBlank() {
        val html = openFromMain(R.string.tool_html)
        // The screen's WebView is found by type, so the test relies on the screen having exactly
        // one to find.
        val webView = views(html).first { it is WebView } as WebView

        button(html, "Buat PDF").performClick()
        assertEquals("Alamat web wajib diisi", ShadowToast.getTextOfLatestToast())
        // No URL loaded yet shows the refusal happens before the WebView is touched.
        assertEquals(null, shadowOf(webView).lastLoadedUrl)

        field(html, "mis. example.org").setText("example.org")
        button(html, "Buat PDF").performClick()
        assertEquals("https://example.org", shadowOf(webView).lastLoadedUrl)
        // The page-finished callback is fired by hand because the WebView here loads nothing, and
        // printing only starts from this callback.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://example.org")
        // Robolectric has no print service: PrintManager.print logs that, which shows the job reached it.
        assertEquals(listOf("Feature android.software.print not available"), ShadowLog.getLogsForTag("PrintManager").map { it.msg })
    }
}
