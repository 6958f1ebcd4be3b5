/*
 * Lists ten PDF operation modes as plain enum constants with no data.
 */
package id.galvovel.rekanpdf

enum class PdfMode { MERGE, SPLIT, COMPRESS, REMOVE, EXTRACT, ORGANIZE, SECURITY, REPAIR, BOOKLET, PDF_TO_IMAGES }
