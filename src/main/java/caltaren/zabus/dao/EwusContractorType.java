/*
 * Two contractor kinds, LEK and SWD, each with a Polish display name.
 */
package caltaren.zabus.dao;

public enum EwusContractorType {
	LEK("Lekarz"), SWD("Świadczeniobiorca");
	private String displayName;

	private EwusContractorType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

}
