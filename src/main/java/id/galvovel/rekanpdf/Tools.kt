/*
 * Holds the fixed catalogue of tools as one list of ToolDef entries. Each entry pairs its title,
 * description and icon resources with a ToolKind, an optional PdfMode and a section number.
 * Entries of kind PDF always carry a PdfMode, and every other kind carries null, either passed
 * directly or left at the default. The section numbers come from the constants at the top of the
 * object.
 */
package id.galvovel.rekanpdf

/**
 * Daftar lengkap alat.
 */
object Tools {
    /**
     * SECTION_BUAT and SECTION_KARIR are both 0, so they name one section, and code that compares
     * section numbers cannot tell them apart.
     */
    const val SECTION_BUAT = 0
    const val SECTION_KARIR = 0
    const val SECTION_PDF = 1

    /**
     * The PDF-to-images entry is of kind PDF yet sits in SECTION_IMAGE, so section does not follow
     * kind.
     */
    const val SECTION_IMAGE = 2
    const val SECTION_KONVERSI = 3

    /**
     * The career entries use a named section argument because they skip mode, while the later
     * entries pass mode and section by position. Section 3 holds only SOON entries, and each of
     * those has a null mode.
     */
    val ALL = listOf(
        // --- Buat dokumen karier ---
        ToolDef(R.string.tool_cv, R.string.tool_cv_desc, R.drawable.ic_tool_cv, ToolKind.CV, section = SECTION_KARIR),
        ToolDef(R.string.tool_surat, R.string.tool_surat_desc, R.drawable.ic_tool_surat, ToolKind.SURAT, section = SECTION_KARIR),
        ToolDef(R.string.tool_invoice, R.string.tool_invoice_desc, R.drawable.ic_tool_invoice, ToolKind.INVOICE, section = SECTION_KARIR),

        // --- Atur PDF ---
        ToolDef(R.string.tool_merge, R.string.tool_merge_desc, R.drawable.ic_tool_merge, ToolKind.PDF, PdfMode.MERGE, SECTION_PDF),
        ToolDef(R.string.tool_split, R.string.tool_split_desc, R.drawable.ic_tool_split, ToolKind.PDF, PdfMode.SPLIT, SECTION_PDF),
        ToolDef(R.string.tool_compress, R.string.tool_compress_desc, R.drawable.ic_tool_compress, ToolKind.PDF, PdfMode.COMPRESS, SECTION_PDF),

        // --- Atur halaman & keamanan ---
        ToolDef(R.string.tool_organize, R.string.tool_organize_desc, R.drawable.ic_tool_organize, ToolKind.PDF, PdfMode.ORGANIZE, SECTION_PDF),
        ToolDef(R.string.tool_remove, R.string.tool_remove_desc, R.drawable.ic_tool_remove, ToolKind.PDF, PdfMode.REMOVE, SECTION_PDF),
        ToolDef(R.string.tool_extract, R.string.tool_extract_desc, R.drawable.ic_tool_extract, ToolKind.PDF, PdfMode.EXTRACT, SECTION_PDF),
        ToolDef(R.string.tool_security, R.string.tool_security_desc, R.drawable.ic_tool_lock, ToolKind.PDF, PdfMode.SECURITY, SECTION_PDF),
        ToolDef(R.string.tool_repair, R.string.tool_repair_desc, R.drawable.ic_tool_repair, ToolKind.PDF, PdfMode.REPAIR, SECTION_PDF),
        ToolDef(R.string.tool_booklet, R.string.tool_booklet_desc, R.drawable.ic_tool_booklet, ToolKind.PDF, PdfMode.BOOKLET, SECTION_PDF),

        // --- Foto, scan & HTML ---
        ToolDef(R.string.tool_jpg_to_pdf, R.string.tool_jpg_to_pdf_desc, R.drawable.ic_tool_image, ToolKind.IMAGES, null, SECTION_IMAGE),
        ToolDef(R.string.tool_pdf_images, R.string.tool_pdf_images_desc, R.drawable.ic_tool_pdf_images, ToolKind.PDF, PdfMode.PDF_TO_IMAGES, SECTION_IMAGE),
        ToolDef(R.string.tool_scan, R.string.tool_scan_desc, R.drawable.ic_tool_scan, ToolKind.SCAN, null, SECTION_IMAGE),
        ToolDef(R.string.tool_html, R.string.tool_html_desc, R.drawable.ic_tool_html, ToolKind.HTML, null, SECTION_IMAGE),

        // --- Konversi lain ---
        ToolDef(R.string.tool_ocr, R.string.tool_ocr_desc, R.drawable.ic_tool_ocr, ToolKind.SOON, null, SECTION_KONVERSI),
        ToolDef(R.string.tool_word, R.string.tool_word_desc, R.drawable.ic_tool_word, ToolKind.SOON, null, SECTION_KONVERSI),
        ToolDef(R.string.tool_excel, R.string.tool_excel_desc, R.drawable.ic_tool_excel, ToolKind.SOON, null, SECTION_KONVERSI),
        ToolDef(R.string.tool_ppt, R.string.tool_ppt_desc, R.drawable.ic_tool_ppt, ToolKind.SOON, null, SECTION_KONVERSI),
    )
}
