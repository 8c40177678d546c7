package com.valrezo.SongLytics;

/** The outcome of a billing operation: a Play billing response code (0 is OK) or one of BillingHelper's own. */
public final class ErrorDetail {
    final int response;
    final String message;

    public ErrorDetail(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return message + " (response: " + BillingHelper.getResponseDescription(response) + ")";
    }
}
