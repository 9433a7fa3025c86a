/* Stand-in for the maker's Volley fork (com.tortatix.volley, not published): the error a request ends with. */
package com.tortatix.volley;

public class VolleyError extends Exception {
    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
