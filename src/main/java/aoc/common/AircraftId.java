package aoc.common;

/**
 * AircraftId is an enum class to encapsulate the tail letter ID to AOC tail ID
 * conversion.
 * 
 * <br>
 * Usage: AircraftId.valueOf("H").getTailId()
 */

public enum AircraftId {

	H("42") { 
		public String getNOAAId() {
			return "NOAA2";
		}
	},
	I("43") {
		public String getNOAAId() {
			return "NOAA3";
		} 
	},
	/**
	 * Each constant passes its tail ID to the constructor and overrides getNOAAId.
	 */
	N("49") { 
		public String getNOAAId() {
			return "NOAA9";
		}
	};
	
	private String tailId;

	AircraftId(String tailId) {
		this.tailId = tailId;
	}

	public String getTailId() {
		return tailId;
	}
	
	public String getNOAAId() {
		return "TRAIN";
	}

	/**
	 * Must be kept in step with the constants above.
	 */
	public static String getValidValues() {
		return "H,I,N";
	}
}
