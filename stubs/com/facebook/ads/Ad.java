// Stand-in for the ad network SDK: no ad server can be reached here, so it serves plain placeholders.
package com.facebook.ads;

public interface Ad {
}
