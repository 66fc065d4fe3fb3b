// Stand-in for the chips widget library (not served by any registry here): only the members the app calls.
package com.pchmn.materialchips.model;

public interface ChipInterface {
    Object getId();
}
