package caltaren.zabus.printing;

import java.awt.Font;

/**
 * Description of the Class Fonts.
 * Predefined fonts for documentation.
 */
public class Fonts
{

	/**
	 * Title font Times New Roman, 16, bold italic.
	 */
	public final static Font TITLE = new Font("Times New Roman", Font.BOLD | Font.ITALIC, 16);
	/**
	 * Second title font Serif, 14, bolded.
	 */
	public final static Font SECOND_TITLE = new Font(Font.SERIF, Font.BOLD, 14);
	/**
	 * Default text font Times New Roman, 12.
	 */
	public final static Font TEXT = new Font("Times New Roman", Font.PLAIN, 12);
	/**
	 * Description font Serif, 10.
	 */
	public final static Font DESCRIPTION = new Font(Font.SERIF, Font.PLAIN, 10);
	/**
	 * Header font Serif, 24, bold.
	 */
	public final static Font HEADER = new Font(Font.SERIF, Font.BOLD, 24);

	/**
	 * Legend font Serif, 12.
	 */
	public final static Font LEGEND = new Font(Font.SERIF, Font.PLAIN, 12);
}//Fonts
// EOF
