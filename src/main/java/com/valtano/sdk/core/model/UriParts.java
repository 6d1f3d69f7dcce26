package com.valtano.sdk.core.model;

/**
 * Plain holder for the parts of a URI. The fields are public, so the setters and direct field
 * access are interchangeable. Nothing is validated, and the port stays a string.
 */
public final class UriParts {
    public String scheme;
    public String user;
    public String host;
    public String port;
    public String path;
    public String query;
    public String fragment;
    public String auth;

    public final String getHost() {
        return this.host;
    }

    public final void setScheme(String str) {
        this.scheme = str;
    }

    public final String getPort() {
        return this.port;
    }

    public final void setUser(String str) {
        this.user = str;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setHost(String str) {
        this.host = str;
    }

    public final void setPort(String str) {
        this.port = str;
    }

    public final void setPath(String str) {
        this.path = str;
    }

    public final void setQuery(String str) {
        this.query = str;
    }

    public final void setFragment(String str) {
        this.fragment = str;
    }

    public final void setAuth(String str) {
        this.auth = str;
    }
}
