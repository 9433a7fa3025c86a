/* Stand-in for the Umeng social share SDK (not rebuilt): a share to QZone. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
