/*
 * Comparator for sorting before API level 24; it hands each pair to NaturalOrder.compareNatural.
 */
package app.ui.input;

import java.util.Comparator;

final class ObjectComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return NaturalOrder.compareNatural( o1, o2 );
    }
}
