/*
 * User actions reported by the view are identified only by an integer id.
 */
package com.gallerex.android.framework;

public interface UserActionEnum {
    int getId();
}
