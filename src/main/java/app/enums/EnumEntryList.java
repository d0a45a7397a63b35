/*
 * Presents an array of enum constants as a read-only list, where each constant is expected at the
 * slot equal to its ordinal. Size and get read the array directly. Membership and index lookups
 * read only the slot at the element's ordinal and compare by identity, without scanning the array.
 */
package app.enums;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;

public final class EnumEntryList extends AbstractList implements EnumEntries, Serializable {

    /**
     * Stored as passed in; lookups assume entries[c.ordinal()] == c for each constant c.
     */
    public final Enum[] entries;

    public EnumEntryList(Enum[] entries) {
        super();
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public int getSize() {
        return entries.length;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        return this.containsElement((Enum) obj);
    }

    public boolean containsElement(Enum enumElement) {
        Intrinsics.checkNotNullParameter(enumElement, "element");
        // An ordinal past the end yields null, so a constant with ordinal 3 in a two-element array
        // gives false.
        return ArraysKt.getOrNull(entries, enumElement.ordinal()) == enumElement;
    }

    @Override
    public Enum get(int index) {
        AbstractList.Companion.checkElementIndex(index, entries.length);
        return entries[index];
    }

    public int indexOfElement(Enum enumElement) {
        Intrinsics.checkNotNullParameter(enumElement, "element");
        int ord = enumElement.ordinal();
        return ArraysKt.getOrNull(entries, ord) == enumElement ? ord : -1;
    }

    public int lastIndexOfElement(Enum enumElement) {
        Intrinsics.checkNotNullParameter(enumElement, "element");
        // Gives the same result as indexOfElement, because only the ordinal slot is ever checked.
        return indexOfElement(enumElement);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return this.indexOfElement((Enum) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return this.lastIndexOfElement((Enum) obj);
    }
}
