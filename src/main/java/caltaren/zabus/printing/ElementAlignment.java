package caltaren.zabus.printing;

/**
 * Conditions for page and text alignment
 */
public enum ElementAlignment
{
	LEFT,
	RIGHT,
	TOP,
	BOTTOM,
	/**
	 * Horizontal alignment.
	 */
	CENTER,
	/**
	 * Vertical alignment.
	 */
	MIDDLE,
	/**
	 * Vertical alignment.
	 */
	BASELINE,
	JUSTIFIED,
	JUSTIFIED_ALL,
	/**
	 * Default.
	 */
	UNDEFINED
}
// EOF
