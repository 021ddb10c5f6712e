// Stand-in for Google Mobile Ads' LoadAdError: loading never fails here, so none is ever made.
package com.google.android.gms.ads;

public class LoadAdError {
}
