package id.galvovel.rekanpdf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import java.io.File

/** Layar alat PDF, JPG ke PDF, dan scan: pilih file, isi masukan, lalu jalankan PdfEngine. */
class PdfToolActivity : Activity() {

    companion object {
        const val EXTRA_KIND = "kind"
        const val EXTRA_MODE = "mode"
        private const val REQ_PICK = 3101
        private const val COMPRESS_MAX_DIM = 1600
        private const val COMPRESS_QUALITY = 0.6f
        private const val IMAGE_DPI = 150
        private val ROTATIONS = listOf(0, 90, 180, 270)
    }

    private lateinit var kind: ToolKind
    private var mode: PdfMode? = null
    private val takesImages get() = kind != ToolKind.PDF

    /** Cache copies of the picked documents, in the order picked. */
    private var picked: List<File> = emptyList()
    private var baseName = ""

    private lateinit var tvPicked: TextView
    private lateinit var tvStatus: TextView
    private var etSpec: EditText? = null
    private var etPassword: EditText? = null
    private var rgRotation: RadioGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kind = ToolKind.valueOf(intent.getStringExtra(EXTRA_KIND)!!)
        mode = intent.getStringExtra(EXTRA_MODE)?.let { PdfMode.valueOf(it) }
        val tool = Tools.ALL.first { it.kind == kind && it.mode == mode }
        title = getString(tool.titleRes)

        val pad = FormUi.dp(this, 16)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        root.addView(FormUi.label(this, getString(tool.descRes)))

        val files = FormUi.addCard(root, "FILE")
        files.addView(Button(this).apply {
            text = if (takesImages) "Pilih gambar" else "Pilih PDF"
            setOnClickListener { pick() }
        })
        tvPicked = FormUi.label(this, "Belum ada file dipilih")
        files.addView(tvPicked)

        val settings by lazy { FormUi.addCard(root, "PENGATURAN") }
        fun specField(label: String, hint: String) {
            etSpec = FormUi.field(this, hint).also { FormUi.addField(settings, label, it) }
        }
        when (mode) {
            PdfMode.SPLIT -> specField("Rentang halaman", "mis. 1-3,4-6 (kosong: per halaman)")
            PdfMode.ORGANIZE -> {
                specField("Urutan halaman", "mis. 3,1,2 (kosong: urutan asli)")
                settings.addView(FormUi.label(this, "Putar semua halaman"))
                rgRotation = RadioGroup(this).apply {
                    orientation = RadioGroup.HORIZONTAL
                    ROTATIONS.forEach { deg -> addView(RadioButton(context).apply { id = View.generateViewId(); text = "$deg°" }) }
                    check(getChildAt(0).id)
                }
                settings.addView(rgRotation)
            }
            PdfMode.REMOVE -> specField("Halaman yang dihapus", "mis. 2,4-5")
            PdfMode.EXTRACT -> specField("Halaman yang diambil", "mis. 1,3-4")
            else -> {}
        }
        // MERGE takes no password: PdfEngine.merge has none.
        if (kind == ToolKind.PDF && mode != PdfMode.MERGE) {
            val label = if (mode == PdfMode.SECURITY) "Kata sandi (mengunci PDF terbuka, membuka PDF terkunci)"
            else "Kata sandi PDF (bila terkunci)"
            etPassword = FormUi.field(this, "Kata sandi").also {
                it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                FormUi.addField(settings, label, it)
            }
        }

        root.addView(Button(this).apply {
            text = "Proses"
            setOnClickListener { run() }
        })
        tvStatus = FormUi.label(this, "")
        root.addView(tvStatus)
        setContentView(ScrollView(this).apply { addView(root) })
    }

    private fun pick() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (takesImages) "image/*" else "application/pdf")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, takesImages || mode == PdfMode.MERGE)
        startActivityForResult(intent, REQ_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQ_PICK || resultCode != RESULT_OK || data == null) return
        val clip = data.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
        val names = mutableListOf<String>()
        val copies = mutableListOf<File>()
        FileKit.runAsync(
            {
                uris.forEach { uri ->
                    val name = FileKit.displayName(this, uri)
                    names.add(name)
                    copies.add(FileKit.copyToCache(this, uri, name))
                }
            },
            { err ->
                if (err != null) {
                    tvStatus.text = "File tidak bisa dibuka: ${err.message}"
                } else if (copies.isNotEmpty()) {
                    picked = copies
                    baseName = names[0].substringBeforeLast('.')
                    tvPicked.text = names.joinToString("\n")
                }
            }
        )
    }

    private fun run() {
        val spec = etSpec?.text?.toString()?.trim().orEmpty()
        val password = etPassword?.text?.toString().orEmpty()
        val rotation = rgRotation?.let { ROTATIONS[it.indexOfChild(it.findViewById(it.checkedRadioButtonId))] } ?: 0
        val files = picked
        val base = baseName
        var outputs: List<File> = emptyList()
        tvStatus.text = "Memproses…"
        FileKit.runAsync(
            { outputs = process(files, base, spec, password, rotation) },
            { err ->
                tvStatus.text = when (err) {
                    null -> "Tersimpan di Download/RekanPDF:\n" + outputs.joinToString("\n") { it.name }
                    is InvalidPasswordException -> "Kata sandi salah atau belum diisi"
                    else -> err.message ?: err.toString()
                }
            }
        )
    }

    /** Runs the tool on the picked files; returns the files written to Download/RekanPDF. */
    private fun process(files: List<File>, base: String, spec: String, password: String, rotation: Int): List<File> {
        require(files.isNotEmpty()) { "Pilih file dulu" }
        val dir = FileKit.outputDir()
        val src = files[0]
        val pw = password.ifEmpty { null }
        fun out(suffix: String) = File(dir, "$base-$suffix.pdf")
        // Read once, and only by the tools that need it.
        val total by lazy { PdfEngine.pageCount(src, pw) }
        fun pages() = PdfEngine.parsePageSpec(spec, total)

        if (takesImages) {
            val scan = kind == ToolKind.SCAN
            return listOf(out(if (scan) "scan" else "gambar").also { PdfEngine.imagesToPdf(files, scan, it) })
        }
        return when (mode!!) {
            PdfMode.MERGE -> {
                require(files.size >= 2) { "Pilih minimal dua PDF untuk digabung" }
                listOf(out("gabung").also { PdfEngine.merge(files, it) })
            }
            PdfMode.SPLIT ->
                if (spec.isEmpty()) PdfEngine.splitPerPage(src, dir, base, pw)
                else PdfEngine.splitRanges(src, PdfEngine.parseRanges(spec, total), dir, base, pw)
            PdfMode.COMPRESS -> listOf(out("kompres").also { PdfEngine.compress(src, COMPRESS_MAX_DIM, COMPRESS_QUALITY, it, pw) })
            PdfMode.ORGANIZE -> {
                // parsePageSpec sorts what it parses, so each comma part goes alone to keep the user's order.
                val order = if (spec.isEmpty()) (0 until total).toList()
                else spec.split(',').filter { it.isNotBlank() }.flatMap { PdfEngine.parsePageSpec(it, total) }
                listOf(out("atur").also { PdfEngine.organize(src, order, rotation, it, pw) })
            }
            PdfMode.REMOVE -> listOf(out("hapus").also { PdfEngine.removePages(src, pages().toSet(), it, pw) })
            PdfMode.EXTRACT -> listOf(out("ambil").also { PdfEngine.extractPages(src, pages(), it, pw) })
            PdfMode.SECURITY -> {
                require(password.isNotEmpty()) { "Isi kata sandi dulu" }
                val locked = try { PdfEngine.load(src).close(); false } catch (_: InvalidPasswordException) { true }
                if (locked) listOf(out("terbuka").also { PdfEngine.unlock(src, password, it) })
                else listOf(out("terkunci").also { PdfEngine.lock(src, password, it) })
            }
            PdfMode.REPAIR -> listOf(out("perbaikan").also { PdfEngine.repair(src, it, pw) })
            PdfMode.BOOKLET -> listOf(out("booklet").also { PdfEngine.booklet(src, it, pw) })
            PdfMode.PDF_TO_IMAGES -> PdfEngine.pdfToImages(src, IMAGE_DPI, true, dir, base, pw) { i, n ->
                runOnUiThread { tvStatus.text = "Halaman $i dari $n…" }
            }
        }
    }
}
