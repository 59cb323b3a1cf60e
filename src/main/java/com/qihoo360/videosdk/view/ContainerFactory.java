/*
 * Uses a template's type as a scene id to look up the ContainerConfig tables. From them it builds
 * the scene view by reflection, reports the template's index, and filters out templates that have
 * no container class.
 */
package com.qihoo360.videosdk.view;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.template.model.BaseTemplate;

import java.util.Iterator;
import java.util.List;

public class ContainerFactory {

    public static int getContainerCount() {
        return ContainerConfig.ContainerType.values().length;
    }

    public static int getContainerIndex(BaseTemplate template) {
        if (template != null) {
            // A type with no entry, such as 5, yields null and so index 0, the same index as CT9.
            // A null template also gives 0.
            Integer index = ContainerConfig.ContainerType.indexes.get(template.type);
            if (index != null) {
                return index;
            }
        }
        return 0;
    }

    /**
     * 构造View
     */
    public static BaseSceneView createContainer(Context context,
            BaseTemplate template) {
        if (null == template) {
            return null;
        }

        String containerClassName = ContainerConfig.ContainerType.containerClassNames
                .get(template.type);
        BaseSceneView container = null;
        if (!TextUtils.isEmpty(containerClassName)) {
            try {
                // Needs a public constructor taking exactly (Context, BaseTemplate). A missing
                // class or constructor, or an exception from the constructor, is caught and yields
                // null.
                container = (BaseSceneView) Class.forName(containerClassName)
                        .getConstructor(Context.class, BaseTemplate.class)
                        .newInstance(context, template);
            } catch (Exception e) {
                container = null;
            }
        }

        return container;
    }

    /**
     * 删除不支持的场景
     */
    public static void removeUnsupported(List<BaseTemplate> templates) {
        if (null == templates || templates.size() <= 0) {
            return;
        }

        for (Iterator<BaseTemplate> iterator = templates.iterator(); iterator
                .hasNext();) {
            BaseTemplate template = iterator.next();
            // Null entries are kept. Removing through the iterator avoids
            // ConcurrentModificationException, so the list must support Iterator.remove.
            if (template != null
                    && TextUtils
                            .isEmpty(ContainerConfig.ContainerType.containerClassNames
                                    .get(template.type))) {
                iterator.remove();
            }
        }
    }
}
