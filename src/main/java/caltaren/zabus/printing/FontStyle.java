package caltaren.zabus.printing;

/**
 * Font style.
 */
public enum FontStyle
{
	/**
	 * One value per text, so bold italic needs its own constant.
	 */
	NORMAL,
	BOLD,
	ITALIC,
	UNDERLINE,
	STRIKETHRU,
	BOLD_ITALIC

}//FontStyle
// EOF
