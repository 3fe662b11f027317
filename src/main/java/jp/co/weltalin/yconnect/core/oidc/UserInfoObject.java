/*
 * Holds the signed-in user's attributes as one string each, plus the raw JSON response they were
 * read from. An instance starts with only sub and is filled through the setters.
 */
package jp.co.weltalin.yconnect.core.oidc;

import org.json.JSONObject;

/**
 * The attributes of the signed-in user from the UserInfo endpoint, and the whole response.
 */
public class UserInfoObject {
    /**
     * sub is set only by the constructor and has no setter, so it stays fixed for the object's
     * life.
     */
    private String sub;
    private String locale;
    private String name;
    private String givenName;
    private String givenNameJaKana;
    private String givenNameJaHani;
    private String familyName;
    private String familyNameJaKana;
    private String familyNameJaHani;
    private String nickname;
    private String picture;
    private String email;
    /**
     * Kept as a string, not a boolean, so it holds whatever text it is given.
     */
    private String emailVerified;
    private String gender;
    private String birthdate;
    private String phoneNumber;
    /**
     * Each address part is a separate field set on its own; none is built from the others.
     */
    private String addressCountry;
    private String addressPostalCode;
    private String addressRegion;
    private String addressLocality;
    private String addressStreetAddress;
    /**
     * Marked transient, so serializers that honour the modifier leave the raw response out and
     * keep only the parsed fields.
     */
    private transient JSONObject jsonObject;

    /**
     * Every other field starts null and stays null until its setter runs, so any getter but getSub
     * may return null.
     */
    public UserInfoObject(String sub) {
        this.sub = sub;
    }

    public String getSub() {
        return sub;
    }

    /**
     * The accessors that follow do no checks or conversion: each getter returns the stored value,
     * and each setter replaces it, null included.
     */
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getGivenNameJaKana() {
        return givenNameJaKana;
    }

    public void setGivenNameJaKana(String givenNameJaKana) {
        this.givenNameJaKana = givenNameJaKana;
    }

    public String getGivenNameJaHani() {
        return givenNameJaHani;
    }

    public void setGivenNameJaHani(String givenNameJaHani) {
        this.givenNameJaHani = givenNameJaHani;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyNameJaKana() {
        return familyNameJaKana;
    }

    public void setFamilyNameJaKana(String familyNameJaKana) {
        this.familyNameJaKana = familyNameJaKana;
    }

    public String getFamilyNameJaHani() {
        return familyNameJaHani;
    }

    public void setFamilyNameJaHani(String familyNameJaHani) {
        this.familyNameJaHani = familyNameJaHani;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public String getAddressPostalCode() {
        return addressPostalCode;
    }

    public void setAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
    }

    public String getAddressRegion() {
        return addressRegion;
    }

    public void setAddressRegion(String addressRegion) {
        this.addressRegion = addressRegion;
    }

    public String getAddressLocality() {
        return addressLocality;
    }

    public void setAddressLocality(String addressLocality) {
        this.addressLocality = addressLocality;
    }

    public String getAddressStreetAddress() {
        return addressStreetAddress;
    }

    public void setAddressStreetAddress(String addressStreetAddress) {
        this.addressStreetAddress = addressStreetAddress;
    }

    /**
     * Returns the response object exactly as it was set. Changing the other fields through their
     * setters does not change it.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
