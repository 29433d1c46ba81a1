// Stand-in for the ad network's SDK, which is not to be had here (see README).
package com.five_corp.ad;

public enum CreativeType {
    MOVIE,
    IMAGE
}
