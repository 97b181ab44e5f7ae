/*
 * Callback interface with a single no-argument method signalling that an image was touched.
 */
package com.jx.jxwwcm.act;

public interface OnImageTouchedListener {
        public void onImageTouched();
    }
