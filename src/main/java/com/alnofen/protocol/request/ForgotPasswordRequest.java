/*
 * Request of type FORGOT_PASSWORD built on Request rather than AuthRequest, carrying only an email
 * address.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.Request;

public class ForgotPasswordRequest extends Request {

    private String email;

    public ForgotPasswordRequest(){
        super(FORGOT_PASSWORD);
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ForgotPasswordRequest))
            return false;
        ForgotPasswordRequest target = (ForgotPasswordRequest)o;
        // Equality rests on the email alone; the type check above runs before the cast, so an
        // object of another class returns false.
        return this == o || (equals(this.email, target.email));
    }

    public String getEmail() {
        return email;
    }

    public ForgotPasswordRequest setEmail(String email) {
        this.email = email;
        return this;
    }
}
