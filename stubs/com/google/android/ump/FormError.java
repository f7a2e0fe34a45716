// Stand-in for the UMP consent SDK (not served here).
package com.google.android.ump;

public class FormError {
    private final int errorCode;

    public FormError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
