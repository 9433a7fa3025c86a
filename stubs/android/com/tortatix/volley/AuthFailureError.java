/* Stand-in for the maker's Volley fork (com.tortatix.volley): a request whose parameters could not be had. */
package com.tortatix.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
