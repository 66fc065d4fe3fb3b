/*
 * Checks Attendee's two comparators on a list with mixed case and missing names, writing the
 * result as one string of "first last;" pairs.
 */
package com.gallerex.android.api.model.directories;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The directory's two name orders. */
public class AttendeeSortTest {

    private static Attendee named(String first, String last) {
        Attendee a = new Attendee();
        a.setFirstName(first);
        a.setLastName(last);
        return a;
    }

    /**
     * A missing name is appended as the text null, which is how the expected strings mark it.
     */
    private static String order(List<Attendee> list) {
        StringBuilder s = new StringBuilder();
        for (Attendee a : list) {
            s.append(a.getFirstName()).append(' ').append(a.getLastName()).append(';');
        }
        return s.toString();
    }

    @Test
    public void namesSortIgnoringCaseMissingFirstTiesOnTheOtherName() {
        List<Attendee> list = new ArrayList<>(Arrays.asList(named("Bob", null), named("ann", "Zane"),
                named(null, "Young"), named("Ann", "baker")));
        list.sort(Attendee.FIRST_NAME_SORT);
        // By first name, the null first name sorts ahead of all the others, and "Ann" and "ann"
        // tie when case is ignored; the tie goes to last name, so baker comes before Zane.
        assertEquals("null Young;Ann baker;ann Zane;Bob null;", order(list));
        list.sort(Attendee.LAST_NAME_SORT);
        // By last name, Bob's null sorts first, then baker, Young and Zane, compared without case.
        assertEquals("Bob null;Ann baker;null Young;ann Zane;", order(list));
    }
}
