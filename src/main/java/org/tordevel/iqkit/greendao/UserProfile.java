/*
 * Holds one USER_PROFILE row as plain mutable fields with getters and setters. UserProfileDao
 * reads each getter when binding a statement and calls the full constructor when reading a cursor.
 * Every reference-typed field may be null and is then stored as SQL NULL. facebookLogin is a
 * primitive, so it always has a value.
 */
package org.tordevel.iqkit.greendao;

/**
 * Entity mapped to table "USER_PROFILE".
 */
public class UserProfile {

    private Long id;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private String gender;
    /**
     * Kept as a String, so it is stored as text exactly as given, with no date conversion.
     */
    private String birthday;
    private String mobilePrefix;
    private String mobile;
    private String avatarUrl;
    /**
     * A primitive that defaults to false and is always written. It backs the NOT NULL
     * FACEBOOK_LOGIN column.
     */
    private boolean facebookLogin;
    /**
     * Boxed, so an absent version is kept as null rather than 0.
     */
    private Integer facebookVersion;

    /**
     * Only the key is set. All other reference fields stay null and facebookLogin stays false.
     */
    public UserProfile(Long id) {
        this.id = id;
    }

    /**
     * The parameter order follows the column order used by UserProfileDao.readEntity. Swapping two
     * String parameters would still compile but would put values into the wrong fields.
     */
    public UserProfile(Long id, String email, String password, String firstName, String lastName, String gender, String birthday, String mobilePrefix, String mobile, String avatarUrl, boolean facebookLogin, Integer facebookVersion) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.birthday = birthday;
        this.mobilePrefix = mobilePrefix;
        this.mobile = mobile;
        this.avatarUrl = avatarUrl;
        this.facebookLogin = facebookLogin;
        this.facebookVersion = facebookVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Named get rather than is, which is the name UserProfileDao calls when binding and reading.
     */
    public boolean getFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(boolean facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public Integer getFacebookVersion() {
        return facebookVersion;
    }

    public void setFacebookVersion(Integer facebookVersion) {
        this.facebookVersion = facebookVersion;
    }

}
