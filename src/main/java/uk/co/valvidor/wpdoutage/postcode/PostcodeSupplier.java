package uk.co.valvidor.wpdoutage.postcode;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the postcode coverage table: an outward code and a supplier that serves it. Not final,
 * so that the DAO's List<? extends PostcodeSupplier> overrides match.
 */
@Entity
public class PostcodeSupplier {

    @PrimaryKey(autoGenerate = true)
    private Long id;

    private String postcode;

    private String name;

    private String phone;

    public PostcodeSupplier() {
    }

    public PostcodeSupplier(String postcode, String name, String phone) {
        this.postcode = postcode;
        this.name = name;
        this.phone = phone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The supplier's number as a tel: URI for the dialler. */
    public String getMobileCallURLString() {
        return "tel:" + (phone == null ? "" : phone.replaceAll("\\s", ""));
    }
}
