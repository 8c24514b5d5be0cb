// Stand-in for AndBase (com.ab) AbJsonParams: the JSON body of a postJson; written from this app's callers.
package com.ab.http;

public abstract class AbJsonParams {
    public abstract String getJson();
}
