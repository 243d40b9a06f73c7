// Stand-in for xUtils' BitmapLoadFrom: where a shown bitmap came from.
package com.lidroid.xutils.bitmap.callback;

/**
 * Unlike xUtils' BitmapLoadFrom, which also names a disk-cache source, only memory and URI exist
 * here.
 */
public enum BitmapLoadFrom { MEMORY_CACHE, URI }
