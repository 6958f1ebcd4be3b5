package id.galvovel.rekanpdf

import android.widget.EditText
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Pembuat invoice: penjual, pelanggan, daftar barang, dan total. */
class InvoiceActivity : FormActivity() {

    override fun analyticsToolName() = "invoice"
    override val toolTitleRes = R.string.tool_invoice
    override val toolDescRes = R.string.tool_invoice_desc

    override fun tipText() =
        "Tips: tulis satu barang per baris dengan format \"Nama barang; jumlah; harga\", " +
            "harga tanpa titik, mis. Kopi; 2; 15000."

    private lateinit var etDari: EditText
    private lateinit var etKepada: EditText
    private lateinit var etNomor: EditText
    private lateinit var etBarang: EditText
    private lateinit var etCatatan: EditText

    override fun buildForm(container: LinearLayout) {
        etDari = FormUi.field(this, "Nama usaha / penjual")
        etKepada = FormUi.field(this, "Nama pelanggan")
        etNomor = FormUi.field(this, "mis. INV-001")
        etBarang = FormUi.field(this, "Nama barang; jumlah; harga", true)
        etCatatan = FormUi.field(this, "mis. Transfer ke rekening … (opsional)", true)

        FormUi.addCard(container, "DATA INVOICE").apply {
            FormUi.addField(this, "Dari *", etDari)
            FormUi.addField(this, "Kepada *", etKepada)
            FormUi.addField(this, "Nomor invoice", etNomor)
        }
        FormUi.addCard(container, "BARANG & CATATAN").apply {
            FormUi.addField(this, "Barang (satu per baris) *", etBarang)
            FormUi.addField(this, "Catatan", etCatatan)
        }
    }

    override fun outputFileName(): String {
        val nomor = etNomor.text.toString().trim().replace(Regex("[^A-Za-z0-9]+"), "-")
        return "Invoice-${nomor.ifEmpty { "Baru" }}.pdf"
    }

    private fun rupiah(amount: Long) = String.format(Locale("id", "ID"), "Rp %,d", amount)

    override fun generate(gen: DocGen) {
        val dari = etDari.text.toString().trim()
        val kepada = etKepada.text.toString().trim()
        require(dari.isNotEmpty()) { "Dari (penjual) wajib diisi" }
        require(kepada.isNotEmpty()) { "Kepada (pelanggan) wajib diisi" }
        // Each line is "name; quantity; price" with whole, non-negative numbers.
        val items = etBarang.text.toString().lines().map { it.trim() }.filter { it.isNotEmpty() }.map { line ->
            val parts = line.split(';').map { it.trim() }
            val jumlah = parts.getOrNull(1)?.toLongOrNull()?.takeIf { it >= 0 }
            val harga = parts.getOrNull(2)?.toLongOrNull()?.takeIf { it >= 0 }
            require(parts.size == 3 && parts[0].isNotEmpty() && jumlah != null && harga != null) {
                "Baris barang tidak bisa dibaca: \"$line\". Tulis: Nama barang; jumlah; harga"
            }
            Triple(parts[0], jumlah, harga)
        }
        require(items.isNotEmpty()) { "Isi minimal satu barang" }

        gen.headerBand("INVOICE", etNomor.text.toString().trim())
        gen.rightLine(SimpleDateFormat("d MMMM yyyy", Locale("id", "ID")).format(Date()))
        gen.line("Dari", dari)
        gen.line("Kepada", kepada)
        gen.gap(6f)
        gen.divider()
        items.forEach { (nama, jumlah, harga) -> gen.rowThree(nama, "$jumlah x ${rupiah(harga)}", rupiah(jumlah * harga)) }
        gen.divider()
        gen.rowThree("Total", "", rupiah(items.sumOf { it.second * it.third }), bold = true)
        etCatatan.text.toString().trim().takeIf { it.isNotEmpty() }?.let {
            gen.section("Catatan"); gen.paragraph(it)
        }
    }
}
