package com.valrezo.tools;

/**
 * Page that the token registration's reply is appended to and opened in a browser
 * (GcmRegistrationService). It is on the app's own server host.
 */
public final class SpotifyAuthUrl {
    public static final String authUrl = "https://api.server.example:8080/auth?t=";
}
