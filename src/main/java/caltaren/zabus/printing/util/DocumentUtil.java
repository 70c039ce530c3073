package caltaren.zabus.printing.util;

import caltaren.zabus.printing.ElementAlignment;
import caltaren.zabus.printing.FontStyle;

/**
 *
 * Narzedzie do konwersji wartosci zmiennych biblioteki dokumentów dla biblioteki Lowagie
 *
 */
public class DocumentUtil {
	/**
	 * Funkcja przeliczajaca zmienna style czcionki z enum FontStyle na wartosci wykorzystywane w bibliotece Lowagie
	 *
	 * @param pDocumentTextStyle - enum wskazujacy typ czcionki
	 * @return zwraca przeliczona zmienna na format biblioteki Lowagie
	 */
	public static int convertToLowagieFont(FontStyle pDocumentTextStyle) {
		// The initial 0 is never returned: every case assigns a value and the default throws.
		int fontType = 0;

		// A null style throws NullPointerException here, before any case is tried.
		switch (pDocumentTextStyle) {
			case BOLD:
				fontType = com.lowagie.text.Font.BOLD;
				break;
			case BOLD_ITALIC:
				fontType = com.lowagie.text.Font.BOLDITALIC;
				break;
			case ITALIC:
				fontType = com.lowagie.text.Font.ITALIC;
				break;
			case NORMAL:
				fontType = com.lowagie.text.Font.NORMAL;
				break;
			case STRIKETHRU:
				fontType = com.lowagie.text.Font.STRIKETHRU;
				break;
			case UNDERLINE:
				fontType = com.lowagie.text.Font.UNDERLINE;
				break;
			// Reached only if FontStyle gains a constant not listed above; the failure is
			// unchecked so callers need no throws clause.
			default:
				throw new RuntimeException("Nieznany styl czcionki: " + pDocumentTextStyle.toString());
		}

		return fontType;
	}

	/**
	 * Funkcja przeliczajaca zmienna format polozenia tekstu z enum ElementAlignment na wartosci wykorzystywane w bibliotece Lowagie
	 *
	 * @param pDocumentTextAlignment - enum zawierajacy format polozenie tekstu
	 * @return przeliczony format na parametr biblioteki Lowagie
	 */
	public static int convertToLowagieAlignment(ElementAlignment pDocumentTextAlignment) {
		// As in the font conversion, 0 is only a placeholder; each case assigns the matching Image
		// constant.
		int alignmentType = 0;

		// The Image alignment constants are used for text alignment too, so one mapping serves
		// both; a null argument throws NullPointerException.
		switch (pDocumentTextAlignment) {
			case BASELINE:
				alignmentType = com.lowagie.text.Image.ALIGN_BASELINE;
				break;
			case BOTTOM:
				alignmentType = com.lowagie.text.Image.ALIGN_BOTTOM;
				break;
			case CENTER:
				alignmentType = com.lowagie.text.Image.ALIGN_CENTER;
				break;
			case JUSTIFIED:
				alignmentType = com.lowagie.text.Image.ALIGN_JUSTIFIED;
				break;
			case JUSTIFIED_ALL:
				alignmentType = com.lowagie.text.Image.ALIGN_JUSTIFIED_ALL;
				break;
			case LEFT:
				alignmentType = com.lowagie.text.Image.ALIGN_LEFT;
				break;
			case MIDDLE:
				alignmentType = com.lowagie.text.Image.ALIGN_MIDDLE;
				break;
			case RIGHT:
				alignmentType = com.lowagie.text.Image.ALIGN_RIGHT;
				break;
			case TOP:
				alignmentType = com.lowagie.text.Image.ALIGN_TOP;
				break;
			case UNDEFINED:
				alignmentType = com.lowagie.text.Image.ALIGN_UNDEFINED;
				break;
			default:
				throw new RuntimeException("Nieznany format polozenia tekstu: " + pDocumentTextAlignment.toString());
		}
		return alignmentType;
	}
}
