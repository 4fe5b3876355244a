/*
 * Holds ad slots parsed from a delimited source string and hands them out round-robin. loadSource
 * parses the string into AdItem entries and, if at least one parses, replaces both lists together.
 * nextItem rotates rotationItems, while items keeps the parse order for getItems and
 * getItemsByType. removeByType rebuilds both lists from rotationItems. Every method that touches
 * the lists locks on this, but getSource reads source without the lock.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdSourceQueue {

    /**
     * The last string that produced at least one item; loadSource compares against it to skip
     * reparsing an unchanged source.
     */
    public String source;

    /**
     * Rotated by nextItem; holds the same AdItem objects as items.
     */
    public final List<AdItem> rotationItems;

    /**
     * Kept in the order of the last load or removeByType, and never rotated.
     */
    public final List<AdItem> items;

    public AdSourceQueue() {
        super();

        source = "";

        rotationItems = new ArrayList<>();
        items = new ArrayList<>();
    }

    // 移除多个类型
    public void removeByType(int... types) {
        if (types.length <= 0) {
            return;
        }
        List<AdItem> result = new ArrayList<>();
        synchronized (this) {
            // When rotationItems is empty nothing changes, even if items is not. Both lists end up
            // in the current rotated order, so items loses its parse order. Example: rotationItems
            // [A(type 4), B(type 2), C(type 5)] with types 4 and 5 leaves [B] in both.
            if (rotationItems.size() > 0) {
                for (AdItem u : rotationItems) {
                    boolean exist = false;
                    for (int type : types) {
                        if (u.type == type) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        result.add(u);
                    }
                }
                synchronized (this) {
                    rotationItems.clear();
                    rotationItems.addAll(result);

                    this.items.clear();
                    this.items.addAll(result);
                }
            }
        }
    }

    // 加载广告配置
    public void loadSource(String source) {

        synchronized (this) {
            try {
                if (TextUtils.isEmpty(source)) {
                    return;
                }

                // Passing the current source again does nothing, which keeps the rotation
                // position.
                if ((TextUtils.isEmpty(this.source) || !this.source.equals(source))) {
                    List<AdItem> temps = new ArrayList<>();
                    String[] urls = source.split(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                    if ((urls != null) && (urls.length > 0)) {
                        for (String b : urls) {
                            try {
                                // Fields in an entry: key, type, then optional weight, limit and
                                // delay.
                                String[] args = b.split(SdkUtils.xorToString(new byte[]{-11}, new byte[]{-49, -41, -124, 21, -17, -24, 22, -27}));
                                // A missing or non-numeric type throws here and skips only this
                                // entry. The item is added before its optional fields are parsed,
                                // so a bad weight keeps the item with weight 1 and leaves limit
                                // and delay at 0.
                                AdItem u = new AdItem(args[0], Integer.valueOf(args[1].trim()));
                                temps.add(u);

                                if (args.length > 2) {
                                    String str = args[2].trim();
                                    if (!TextUtils.isEmpty(str)) {
                                        int w = Integer.valueOf(str);
                                        // A weight of 0 or below is raised to 1; for example "-3"
                                        // becomes 1.
                                        if (w <= 0) {
                                            w = 1;
                                        }
                                        u.weight = w;
                                    }
                                }

                                if (args.length > 3) {
                                    String str = args[3].trim();
                                    if (!TextUtils.isEmpty(str)) {
                                        u.limit = Integer.valueOf(str);
                                    }
                                }

                                if (args.length > 4) {
                                    String str = args[4].trim();
                                    if (!TextUtils.isEmpty(str)) {
                                        u.delay = Integer.valueOf(str);
                                    }
                                }

                            } catch (Throwable e) {
                                // 避免异常发生
                            }
                        }

                        // If no entry parsed, source and both lists keep their previous values.
                        if (temps.size() > 0) {
                            this.source = source;

                            synchronized (this) {
                                rotationItems.clear();
                                rotationItems.addAll(temps);

                                items.clear();
                                items.addAll(temps);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Never throw
            }
        }

    }

    // 轮换取出下一个广告
    public synchronized AdItem nextItem() {
        try {
            // Example: [A, B, C] returns A and leaves [B, C, A]; an empty list returns null.
            // Weight and limit play no part in the choice.
            if (rotationItems.size() > 0) {
                AdItem u = rotationItems.remove(0);
                rotationItems.add(u);
                return u;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public synchronized List<AdItem> getItems() {
        // Returns a copy that callers may change without touching the queue; the AdItem objects
        // are shared.
        List<AdItem> results = new ArrayList<>();
        if (items.size() > 0) {
            results.addAll(items);
        }
        return results;
    }

    public String getSource() {
        return source;
    }

    /**
     * One ad slot; weight defaults to 1, and limit and delay to 0, until set from the source.
     */
    public static class AdItem {

        // 广告配置
        public String key;

        // 广告类型
        public int type;

        // 广告权重
        public int weight;

        public int limit;

        public int delay;

        public AdItem(String key, int type) {
            super();

            this.weight = 1;
            this.limit = 0;
            this.delay = 0;

            this.key = key;
            this.type = type;
        }

        @Override
        public boolean equals(final Object object) {
            if (this == object) {
                return true;
            }
            if ((object == null) || (AdItem.class != object.getClass())) {
                return false;
            }
            final AdItem u = (AdItem) object;
            return ((this.type == u.type) && (this.weight == u.weight) && (this.limit == u.limit) && (this.delay == u.delay) && Objects.equals(this.key, u.key));
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.key, this.type, this.weight, this.limit, this.delay);
        }

    }

    // 按配置顺序取各项的 key；没有配置项时取缓存里的全部 key
    public static List<String> keysInOrder(List<AdItem> items, Map<String, ?> cached) {
        // Null items are skipped, but the cached keys are added only when the list itself is
        // empty, not when it holds only nulls. Those keys follow whatever order the map's keySet
        // gives.
        List<String> keys = new ArrayList<>();
        for (AdItem item : items) {
            if (item != null) {
                keys.add(item.key);
            }
        }
        if (items.isEmpty()) {
            keys.addAll(cached.keySet());
        }
        return keys;
    }

    public synchronized List<AdItem> getItemsByType(int type) {
        // Filters items, not rotationItems, so the result follows load order.
        List<AdItem> list = new ArrayList<>();
        if (items.size() > 0) {
            for (AdItem item : items) {
                if (item.type == type) {
                    list.add(item);
                }
            }
        }
        return list;
    }

}
