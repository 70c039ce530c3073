/*
 * Lists the sixteen departments, each with a two-digit code, a description returned by toString
 * and three flags read through their getters; getDepartmentByCode maps a stored code back to its
 * constant.
 */
package caltaren.zabus.dao;

public enum EWusDepartment {
	/**
	 * Codes run "01" to "16" in declaration order, and within every constant the three flags share
	 * one value, e.g. DOLNOSLASKI is true for all three and MAZOWIECKI false for all three.
	 */
	DOLNOSLASKI("01", "01 - Dolnośląski Oddział NFZ", true, true, true), KUJAWSKO_POMORSKI("02", "02 - Kujawsko-Pomorski Oddział NFZ", false, false, false), LUBELSKI("03", "03 - Lubelski Oddział NFZ", false, false, false), LUBUSKI("04", "04 - Lubuski Oddział NFZ",
			true, true, true), LODZKI("05", "05 - Łódzki Oddział NFZ", true, true, true), MALOPOLSKI("06", "06 - Małopolski Oddział NFZ", true, true, true), MAZOWIECKI("07", "07 - Mazowiecki Oddział NFZ", false, false, false), OPOLSKI("08", "08 - Opolski Oddział NFZ",
			true, true,
			true), PODKARPACKI("09", "09 - Podkarpacki Oddział NFZ", true, true, true), PODLASKI("10", "10 - Podlaski Oddział NFZ", false, false, false), POMORSKI("11", "11 - Pomorski Oddział NFZ", true, true, true), SLASKI("12", "12 - Śląski Oddział NFZ", true, true,
			true), SWIETOKRZYSKIE("13", "13 - Świętokrzyski Oddział NFZ", false, false, false), WARMINSKO_MAZURSKI("14", "14 - Warmińsko-Mazurski Oddział NFZ", false, false, false), WIELKOPOLSKI("15", "15 - Wielkopolski Oddział NFZ",
			false, false, false), ZACHODNIOPOMORSKI("16", "16 - Zachodniopomorski Oddział NFZ", false, false, false);

	private String code;
	private String description;
	private boolean contractorType;
	private boolean careProviderSwd;
	private boolean doctorId;

	private EWusDepartment(String code, String description, boolean contractorType, boolean careProviderSwd, boolean doctorId) {
		this.code = code;
		this.description = description;
		this.contractorType = contractorType;
		this.careProviderSwd = careProviderSwd;
		this.doctorId = doctorId;
	}

	public String getCode() {
		return code;
	}

	public boolean isCareProviderSwd() {
		return careProviderSwd;
	}

	public boolean isContractorType() {
		return contractorType;
	}

	public boolean isDoctorId() {
		return doctorId;
	}

	/**
	 * Linear scan over values(); an unknown code, an unpadded one such as "1", or null returns
	 * null.
	 */
	public static EWusDepartment getDepartmentByCode(String code) {
		for (EWusDepartment dept : EWusDepartment.values()) {
			if (dept.getCode().equals(code)) {
				return dept;
			}
		}
		return null;
	}

	/**
	 * Returns the full description, e.g. "07 - Mazowiecki Oddział NFZ", so the shown text includes
	 * the code.
	 */
	@Override
	public String toString() {
		return description;
	}
}
