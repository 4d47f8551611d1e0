/*
 * Stand-in for Google Play services' ConnectionResult (no registry serves it).
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
