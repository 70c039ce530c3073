package caltaren.zabus.printing;

import com.lowagie.text.Rectangle;

import java.awt.Color;

/**
 * Page layout and default font settings: margins, page size, and the default font name, size and
 * colour. The no-argument constructor leaves the page size, font name and colour null and the
 * numbers zero.
 */
public class PrintingProperties {

	/**
	 * left margin
	 */
	private float marginLeft;
	/**
	 * right margin
	 */
	private float marginRight;
	/**
	 * top margin;
	 */
	private float marginTop;
	/**
	 * bottom margin
	 */
	private float marginBottom;
	/**
	 * page size
	 */
	private Rectangle pageSize;
	/**
	 * font name
	 */
	private String defaultFontName;
	/**
	 * font size
	 */
	private float defaultFontSize;
	/**
	 * font color
	 */
	private Color defaultFontColor;

	public PrintingProperties() {
	}

	/**
	 * Stores the given values as they are; nothing is checked, so null or negative values pass
	 * through.
	 */
	public PrintingProperties(float pMarginLeft, float pMarginRight, float pMarginTop, float pMarginBottom, Rectangle pPageSize, String pDefaultFontName, float pDefaultFontSize, Color pDefaultFontColor) {
		marginLeft = pMarginLeft;
		marginRight = pMarginRight;
		marginTop = pMarginTop;
		marginBottom = pMarginBottom;
		pageSize = pPageSize;
		defaultFontName = pDefaultFontName;
		defaultFontSize = pDefaultFontSize;
		defaultFontColor = pDefaultFontColor;
	}

	/**
	 * Get the value of marginBottom
	 *
	 * @return the value of marginBottom
	 */
	public float getMarginBottom() {
		return marginBottom;
	}

	/**
	 * Set the value of marginBottom
	 *
	 * @param newmarginBottom new value of marginBottom
	 */
	void setMarginBottom(float newmarginBottom) {
		this.marginBottom = newmarginBottom;
	}

	/**
	 * Get the value of marginLeft
	 *
	 * @return the value of marginLeft
	 */
	public float getMarginLeft() {
		return marginLeft;
	}

	/**
	 * Set the value of marginLeft
	 *
	 * @param newmarginLeft new value of marginLeft
	 */
	public void setMarginLeft(float newmarginLeft) {
		this.marginLeft = newmarginLeft;
	}

	/**
	 * Get the value of marginRight
	 *
	 * @return the value of marginRight
	 */
	public float getMarginRight() {
		return marginRight;
	}

	/**
	 * Set the value of marginRight
	 *
	 * @param newmarginRight new value of marginRight
	 */
	public void setMarginRight(float newmarginRight) {
		this.marginRight = newmarginRight;
	}

	/**
	 * Get the value of marginTop
	 *
	 * @return the value of marginTop
	 */
	public float getMarginTop() {
		return marginTop;
	}

	/**
	 * Set the value of marginTop
	 *
	 * @param newmarginTop new value of marginTop
	 */
	public void setMarginTop(float newmarginTop) {
		this.marginTop = newmarginTop;
	}

	/**
	 * Get the value of pageSize
	 *
	 * @return the value of pageSize
	 */
	public Rectangle getPageSize() {
		return pageSize;
	}

	/**
	 * Set the value of pageSize
	 *
	 * @param newpageSize new value of pageSize
	 */
	public void setPageSize(Rectangle newpageSize) {
		this.pageSize = newpageSize;
	}

	/**
	 * Get the value of defaultFontColor
	 *
	 * @return the value of defaultFontColor
	 */
	public Color getDefaultFontColor() {
		return defaultFontColor;
	}

	/**
	 * Set the value of defaultFontColor
	 *
	 * @param newdefaultFontColor new value of defaultFontColor
	 */
	public void setDefaultFontColor(Color newdefaultFontColor) {
		this.defaultFontColor = newdefaultFontColor;
	}

	/**
	 * Get the value of defaultFontSize
	 *
	 * @return the value of defaultFontSize
	 */
	public float getDefaultFontSize() {
		return defaultFontSize;
	}

	/**
	 * Set the value of defaultFontSize
	 *
	 * @param newdefaultFontSize new value of defaultFontSize
	 */
	public void setDefaultFontSize(float newdefaultFontSize) {
		this.defaultFontSize = newdefaultFontSize;
	}

	/**
	 * Get the value of defaultFontName
	 *
	 * @return the value of defaultFontName
	 */
	public String getDefaultFontName() {
		return defaultFontName;
	}

	/**
	 * Set the value of defaultFontName
	 *
	 * @param newdefaultFontName new value of defaultFontName
	 */
	public void setDefaultFontName(String newdefaultFontName) {
		this.defaultFontName = newdefaultFontName;
	}
}
