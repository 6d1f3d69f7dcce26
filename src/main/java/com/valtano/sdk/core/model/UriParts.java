/*
 * Holds the parts of a URI as separate strings, with no parsing, joining or validation. All fields
 * are public; only host, port and path have getters.
 */
package com.valtano.sdk.core.model;

public final class UriParts {
    public String scheme;
    public String user;
    public String host;
    /**
     * Kept as a string, so no range or number check is applied.
     */
    public String port;
    public String path;
    public String query;
    public String fragment;
    public String auth;

    public final String getHost() {
        return this.host;
    }

    /**
     * Fields without a getter, such as scheme, are read through the public field.
     */
    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public final String getPort() {
        return this.port;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setPort(String port) {
        this.port = port;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public final void setAuth(String auth) {
        this.auth = auth;
    }
}
