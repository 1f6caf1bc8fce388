// Stand-in for the Crashlytics kit (the crash service is not rebuilt): it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
