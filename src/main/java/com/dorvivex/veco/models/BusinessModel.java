/*
 * Plain data holder for one business record. Its public fields and no-argument constructor let the
 * Realtime Database map the class both ways by field name, and being Serializable lets it travel
 * in a Bundle, as BusinessHome receives it. Fields that the database doesn't hold stay at their
 * Java defaults after reading.
 */
package com.dorvivex.veco.models;

import java.io.Serializable;

/**
 * A business as it is stored under "Business/<key>". Its public fields are its properties in the
 * database, under the names that the form and the upload steps read and write.
 */
public class BusinessModel implements Serializable {

    /**
     * Holds the record's child name under "Business". The test reads "Business/" plus this value
     * and finds the same record there.
     */
    public String key;
    public String email;
    public String userUID;
    /**
     * Submission stores the referral-cell field here, not the user's own phone number, which goes
     * into phoneNumber.
     */
    public String cellNo;
    public String businessName;
    public String businessSize;
    public String latLong;
    public String address;
    public String legalRepresentativeName;
    public String legalRepresentativeId;
    public String managerName;
    public String phoneNumber;
    public String businessPhoneNumber;
    public String ruc;
    public String dv;
    public String businessPhotoURL;
    public String operationNoticeURL;
    public String cipURL;
    public String digitalSignatureURL;
    /**
     * Because these two are primitives, a record without them reads back as false and 0, while a
     * missing String field reads back as null.
     */
    public boolean approved;
    public String remarks;
    public int points;

    /**
     * The database mapper uses this constructor to create the object and then sets the fields by
     * name.
     */
    public BusinessModel() {
    }

    /**
     * All 22 parameters are in field order, and most of them are Strings. Swapping two of them
     * still compiles and silently stores each value in the wrong field.
     */
    public BusinessModel(String key, String email, String userUID, String cellNo, String businessName,
                         String businessSize, String latLong, String address, String legalRepresentativeName,
                         String legalRepresentativeId, String managerName, String phoneNumber,
                         String businessPhoneNumber, String ruc, String dv, String businessPhotoURL,
                         String operationNoticeURL, String cipURL, String digitalSignatureURL,
                         boolean approved, String remarks, int points) {
        this.key = key;
        this.email = email;
        this.userUID = userUID;
        this.cellNo = cellNo;
        this.businessName = businessName;
        this.businessSize = businessSize;
        this.latLong = latLong;
        this.address = address;
        this.legalRepresentativeName = legalRepresentativeName;
        this.legalRepresentativeId = legalRepresentativeId;
        this.managerName = managerName;
        this.phoneNumber = phoneNumber;
        this.businessPhoneNumber = businessPhoneNumber;
        this.ruc = ruc;
        this.dv = dv;
        this.businessPhotoURL = businessPhotoURL;
        this.operationNoticeURL = operationNoticeURL;
        this.cipURL = cipURL;
        this.digitalSignatureURL = digitalSignatureURL;
        this.approved = approved;
        this.remarks = remarks;
        this.points = points;
    }
}
