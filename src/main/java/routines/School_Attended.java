/*
 * Holds one school an applicant attended as ten strings that the constructor sets once and the
 * getters read back unchanged; nothing in the class checks, trims or converts them.
 */
package routines;

/**
 * One entry of the "schools_attended" list read by CUP_Application_PDF and NYU_Application_PDF.
 */
public class School_Attended {

	/**
	 * Kept as text, not a boolean; the tests pass "yes" and "no" as they come.
	 */
	private final String isInternationalCollege;
	private final String collegeState;
	private final String collegeCity;
	private final String collegeCountry;
	private final String schoolName;
	private final String degree;
	private final String fromDate;
	private final String toDate;
	private final String fieldOfStudy;
	private final String career;

	/**
	 * Arguments are stored in the order they are declared, with no checks, so null and empty
	 * strings pass straight through. All ten parameters are Strings, so two swapped arguments
	 * still compile and only show up as wrong values in the rendered form.
	 */
	public School_Attended(String isInternationalCollege, String collegeState, String collegeCity, String collegeCountry, String schoolName, String degree, String fromDate, String toDate, String fieldOfStudy, String career) {
		this.isInternationalCollege = isInternationalCollege;
		this.collegeState = collegeState;
		this.collegeCity = collegeCity;
		this.collegeCountry = collegeCountry;
		this.schoolName = schoolName;
		this.degree = degree;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.fieldOfStudy = fieldOfStudy;
		this.career = career;
	}

	public String getisInternationalCollege() {
		return isInternationalCollege;
	}

	public String getCollegeState() {
		return collegeState;
	}

	public String getCollegeCity() {
		return collegeCity;
	}

	public String getCollegeCountry() {
		return collegeCountry;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getDegree() {
		return degree;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public String getFieldOfStudy() {
		return fieldOfStudy;
	}

	public String getCareer() {
		return career;
	}
}
