package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse (the SDK is not served here). */
public class GraphResponse {
}
