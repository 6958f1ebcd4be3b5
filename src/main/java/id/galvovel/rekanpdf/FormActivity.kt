package id.galvovel.rekanpdf

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import java.io.File

/** Dasar layar formulir dokumen: judul, deskripsi, lencana, tips, isian, dan tombol "Buat PDF". */
abstract class FormActivity : Activity() {

    abstract fun analyticsToolName(): String
    abstract val toolTitleRes: Int
    abstract val toolDescRes: Int

    /** Only the CV shows a badge. */
    open fun badgeText(): String? = null
    abstract fun tipText(): String
    abstract fun outputFileName(): String
    abstract fun buildForm(container: LinearLayout)

    /** Draws the document; its require messages are written for the user. */
    abstract fun generate(gen: DocGen)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(toolTitleRes)
        val pad = FormUi.dp(this, 16)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        root.addView(TextView(this).apply {
            text = getString(toolTitleRes); textSize = 20f
            setTypeface(typeface, Typeface.BOLD); setTextColor(Color.rgb(15, 25, 35))
        })
        root.addView(TextView(this).apply { text = getString(toolDescRes); setTextColor(getColor(R.color.gray_text)) })
        badgeText()?.let { badge ->
            root.addView(TextView(this).apply {
                text = badge; setTextColor(Color.WHITE); setBackgroundColor(Color.rgb(232, 114, 12))
                setPadding(pad / 2, pad / 4, pad / 2, pad / 4)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        root.addView(TextView(this).apply { text = tipText(); textSize = 12.5f; setPadding(0, pad / 2, 0, 0) })
        buildForm(root)
        root.addView(Button(this).apply {
            text = "Buat PDF"
            setOnClickListener { makePdf() }
        })
        setContentView(ScrollView(this).apply { addView(root) })
    }

    private fun makePdf() {
        var saved: File? = null
        FileKit.runAsync(
            {
                val gen = DocGen()
                generate(gen)
                saved = File(FileKit.outputDir(), outputFileName()).also { gen.save(it) }
            },
            { err ->
                val message = if (err == null) "Tersimpan di Download/RekanPDF/${saved?.name}"
                else err.message ?: err.toString()
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        )
    }
}
