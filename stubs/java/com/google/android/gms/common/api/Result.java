// Stand-in for Play services' common.api: the result of a call.
package com.google.android.gms.common.api;

public interface Result {
}
