/*
 * Holds the answers of a paged form in plain fields. Each page setter replaces its whole group of
 * fields at once, setStairLift sets the single flag, and the getters read the values back
 * unchanged. Nothing is validated, and arrays are kept by reference rather than copied, so a
 * caller that changes its array afterwards changes the form too. Fields that no page has set stay
 * null, or false for the flag.
 */
package uk.co.valvidor.wpdoutage.model;

/**
 * The Priority Services Register form, filled page by page. Gson sends its fields as the data of
 * submitPSR and AppPreferences stores it between visits.
 */
public class PriorityServicesForm {

    /**
     * The Gson in AppPreferences writes each field under its own name, so renaming a field loses
     * its value from forms stored before the rename.
     */
    private String title;
    private String firstName;
    private String surname;
    private String address;
    private String postcode;
    private String email;
    private String phone;
    private String mobile;

    /**
     * Null until setSecondPage runs; Gson leaves null fields out of the JSON by default, so they
     * read back as null.
     */
    private String[] medicalEquipment;
    private String otherMedicalEquipment;

    /**
     * A primitive, so it is false both when never set and when absent from stored JSON.
     */
    private boolean stairLift;

    private String[] medicalConditions;
    private String language;
    private String temporaryRegistration;
    private String otherMedicalCondition;

    /**
     * Gson uses this no-argument constructor when it rebuilds a stored form.
     */
    public PriorityServicesForm() {
    }

    public void setFirstPage(String title, String firstName, String surname, String address,
                             String postcode, String email, String phone, String mobile) {
        this.title = title;
        this.firstName = firstName;
        this.surname = surname;
        this.address = address;
        this.postcode = postcode;
        this.email = email;
        this.phone = phone;
        this.mobile = mobile;
    }

    public void setSecondPage(String[] medicalEquipment, String otherMedicalEquipment) {
        this.medicalEquipment = medicalEquipment;
        this.otherMedicalEquipment = otherMedicalEquipment;
    }

    public void setStairLift(boolean stairLift) {
        this.stairLift = stairLift;
    }

    /**
     * Calling this again overwrites all four fields, including with null values.
     */
    public void setForthPage(String[] medicalConditions, String language, String temporaryRegistration,
                             String otherMedicalCondition) {
        this.medicalConditions = medicalConditions;
        this.language = language;
        this.temporaryRegistration = temporaryRegistration;
        this.otherMedicalCondition = otherMedicalCondition;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getAddress() {
        return address;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String[] getMedicalEquipment() {
        return medicalEquipment;
    }

    public String getOtherMedicalEquipment() {
        return otherMedicalEquipment;
    }

    public boolean isStairLift() {
        return stairLift;
    }

    public String[] getMedicalConditions() {
        return medicalConditions;
    }

    public String getLanguage() {
        return language;
    }

    public String getTemporaryRegistration() {
        return temporaryRegistration;
    }

    public String getOtherMedicalCondition() {
        return otherMedicalCondition;
    }
}
