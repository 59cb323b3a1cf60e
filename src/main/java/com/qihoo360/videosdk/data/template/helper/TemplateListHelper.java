package com.qihoo360.videosdk.data.template.helper;

import com.qihoo360.videosdk.template.model.BaseTemplate;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Cleans a parsed card list: a card whose unique id came earlier in the list is dropped.
 */
public class TemplateListHelper {

    public static void process(List<BaseTemplate> templates) {
        if (templates == null) {
            return;
        }
        Set<String> seen = new HashSet<>();
        for (Iterator<BaseTemplate> it = templates.iterator(); it.hasNext(); ) {
            BaseTemplate t = it.next();
            if (t.uniqueId != null && !seen.add(t.uniqueId)) {
                it.remove();
            }
        }
    }
}
