package id.galvovel.rekanpdf

/** Metadata satu alat: judul, deskripsi, ikon, jenis, mode PDF, dan bagian. */
data class ToolDef(
    val titleRes: Int,
    val descRes: Int,
    val iconRes: Int,
    val kind: ToolKind,
    val mode: PdfMode? = null,
    val section: Int
)
