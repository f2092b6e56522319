/*
 * Copies a list of ListItem into a new ArrayList, dropping null entries and keeping order; the
 * input list is left unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class NonNullListFilter implements Function<Object, Object> {
    public final static NonNullListFilter INSTANCE = new NonNullListFilter();

    @Override
    public final Object apply(Object input) {
        // An input that is not a List throws ClassCastException here.
        List<ListItem> listInput = (List<ListItem>) input;
        List result = new ArrayList<>();
        for (ListItem item : listInput) {
            if (item != null) result.add(item);
        }
        return result;
    }
}
