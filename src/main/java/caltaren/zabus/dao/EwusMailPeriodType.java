/*
 * Mail periods with Polish labels from toString; DEFAULT_VALUE holds the name "MONTHLY", not its
 * label.
 */
package caltaren.zabus.dao;

public enum EwusMailPeriodType {
	MONTHLY("Miesięcznie"), WEEKLY("Tygodniowo"), DAILY("Dziennie");

	private final String display;
	public static final String DEFAULT_VALUE = MONTHLY.name(); 

	private EwusMailPeriodType(String displayName) {
		this.display = displayName;
	}

	public String toString() {
		return display;
	}
}
