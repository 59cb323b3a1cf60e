/*
 * Static table of the supported container kinds. Each constant pairs a list index and a scene id
 * with the class names of its container view and its page. Three SparseArrays keyed by scene id
 * are built once from the constants when the enum initializes, and ContainerFactory reads them.
 */
package com.qihoo360.videosdk.view;

import android.util.SparseArray;

/**
 * 容器相关配置
 */
public class ContainerConfig {

    public enum ContainerType {

        CT9(0, 1209, "com.qihoo360.videosdk.view.impl.ContainerNews9",
                "com.qihoo360.videosdk.page.NewsVideoPage"),
        CT21(1, 1221, "com.qihoo360.videosdk.view.impl.ContainerNews21",
                "com.qihoo360.videosdk.page.NewsVideoPage");

        public final int index;
        /**
         * This is the key of all three lookup tables; ContainerFactory looks it up with a
         * template's type.
         */
        public final int sceneId;
        public final String containerClassName;
        public final String pageClassName;

        /**
         * 初始化containerClassNames
         */
        public static final SparseArray<String> containerClassNames;
        static {
            // Enum static fields initialize after all constants are built, so values() is complete
            // here. If two constants shared a sceneId, the later one would overwrite the earlier
            // entry.
            SparseArray<String> containers = new SparseArray<String>();
            for (ContainerType type : ContainerType.values()) {
                containers.put(type.sceneId, type.containerClassName);
            }

            containerClassNames = containers;
        }

        /**
         * 初始化pageClassNames
         */
        public static final SparseArray<String> pageClassNames;
        static {
            SparseArray<String> pages = new SparseArray<String>();
            for (ContainerType type : ContainerType.values()) {
                pages.put(type.sceneId, type.pageClassName);
            }

            pageClassNames = pages;
        }

        public static final SparseArray<Integer> indexes;
        static {
            SparseArray<Integer> indexArray = new SparseArray<Integer>();
            for (ContainerType type : ContainerType.values()) {
                // For example, 1221 maps to 1 and 1209 maps to 0.
                indexArray.put(type.sceneId, type.index);
            }

            indexes = indexArray;
        }

        private ContainerType(int index, int sceneId,
                String containerClassName, String pageClassName) {
            this.index = index;
            this.sceneId = sceneId;
            this.containerClassName = containerClassName;
            this.pageClassName = pageClassName;
        }
    }
}
