/*
 * Sorts UrlSuggestionItem objects by note in descending order, so the highest-scored suggestion
 * comes first.
 */
package com.melrilor.model;

import com.melrilor.model.items.UrlSuggestionItem;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public final class UrlSuggestionNoteComparator implements Comparator {

        public UrlSuggestionNoteComparator() {
        }

        @Override
        public int compare(Object a, Object b) {
            UrlSuggestionItem urlItem1 = (UrlSuggestionItem) a;
            UrlSuggestionItem urlItem2 = (UrlSuggestionItem) b;
            Float v1 = new Float(urlItem1.getNote());
            Float v2 = new Float(urlItem2.getNote());

            // Comparing v2 to v1 reverses the natural order: notes 0.8 and 0.3 give a negative
            // result, placing 0.8 first.
            return v2.compareTo(v1);
        }
    }
