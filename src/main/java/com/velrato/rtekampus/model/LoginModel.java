/*
 * Read-only result of a sign-in: an access token with its token type, and the user's email, name,
 * id, UserType, ogrenciNo, photo and yetkiStatus. No constructor or setter fills it here, so each
 * field starts as null, or as 0 for yetkiStatus. Serializable lets the whole object be stored or
 * passed as one value.
 */
package com.velrato.rtekampus.model;

import com.velrato.rtekampus.model.user.UserType;

import java.io.Serializable;

public class LoginModel implements Serializable {
    private String access_token;
    private String token_type;
    private String email;
    private String userName;
    /**
     * A boxed Long, so a missing id reads as null, and unboxing that null throws.
     */
    private Long userId;
    private UserType userType;
    private String ogrenciNo;
    private String photo;
    private int yetkiStatus;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public Long getUserId() {
        return userId;
    }

    public UserType getUserType() {
        return userType;
    }

    public String getOgrenciNo() {
        return ogrenciNo;
    }

    public String getPhoto() {
        return photo;
    }

    public int getYetkiStatus() {
        return yetkiStatus;
    }
}
