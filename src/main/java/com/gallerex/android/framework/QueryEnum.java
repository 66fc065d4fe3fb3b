/*
 * Each query is identified by an integer id and a column projection.
 */
package com.gallerex.android.framework;

public interface QueryEnum {
    String[] getProjection();
    int getId();
}
