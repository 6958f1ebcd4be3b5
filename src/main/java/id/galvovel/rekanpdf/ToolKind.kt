/*
 * Kinds of tool that a ToolDef entry can belong to.
 */
package id.galvovel.rekanpdf

/** Jenis alat. */
enum class ToolKind {
    PDF, IMAGES, SCAN, CV, SURAT, INVOICE, HTML, SOON
}
