package id.galvovel.rekanpdf

import android.app.Activity
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

/** HTML ke PDF: memuat halaman web, lalu mencetaknya lewat layanan cetak sistem sebagai PDF A4. */
class HtmlActivity : Activity() {

    private lateinit var etUrl: EditText
    private lateinit var webView: WebView

    /** True from "Buat PDF" until the page has loaded and gone to the print service. */
    private var printWhenLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.tool_html)
        val pad = FormUi.dp(this, 16)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        etUrl = FormUi.field(this, "mis. example.org")
        FormUi.addField(FormUi.addCard(root, "ALAMAT HALAMAN"), "Alamat web *", etUrl)
        root.addView(Button(this).apply {
            text = "Buat PDF"
            setOnClickListener { load() }
        })
        webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (!printWhenLoaded) return
                printWhenLoaded = false
                printPage(view)
            }
        }
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
    }

    private fun load() {
        val raw = etUrl.text.toString().trim()
        if (raw.isEmpty()) {
            Toast.makeText(this, "Alamat web wajib diisi", Toast.LENGTH_SHORT).show()
            return
        }
        printWhenLoaded = true
        webView.loadUrl(if ("://" in raw) raw else "https://$raw")
    }

    private fun printPage(view: WebView) {
        val name = view.title?.takeIf { it.isNotBlank() } ?: view.url ?: "Halaman web"
        val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build()
        (getSystemService(PRINT_SERVICE) as PrintManager).print(name, view.createPrintDocumentAdapter(name), attributes)
    }
}
