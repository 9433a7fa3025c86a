/* Stand-in for the maker's Volley fork (com.tortatix.volley): a response that could not be parsed. */
package com.tortatix.volley;

public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
