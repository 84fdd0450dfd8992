// Stand-in for the camera SDK's sign-in answer (libhttp LoginResult).
package com.libhttp.entity;

public class LoginResult {
    private final String error_code, UserID, P2PVerifyCode1, P2PVerifyCode2;

    public LoginResult(String error_code, String userID, String code1, String code2) {
        this.error_code = error_code;
        UserID = userID;
        P2PVerifyCode1 = code1;
        P2PVerifyCode2 = code2;
    }

    public String getError_code() {
        return error_code;
    }

    public String getUserID() {
        return UserID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }
}
