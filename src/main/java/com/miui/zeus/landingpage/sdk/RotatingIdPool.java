/*
 * Holds a list of integer ids parsed from a delimited string and hands them out in round-robin
 * order. Both methods are synchronized on the instance, so a reload never interleaves with a
 * rotation.
 */
package com.miui.zeus.landingpage.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RotatingIdPool {

    public final List<Integer> ids = new ArrayList<Integer>();

    public synchronized void loadIds(String dataIds) {
        try {
            if (TextUtils.isEmpty(dataIds))
                return;

            String[] parts = dataIds.split(SdkUtils.xorToString(new byte[]{-71}, new byte[]{}));
            if (parts != null && parts.length > 0) {
                List<Integer> loadIds = new ArrayList<Integer>();

                // A single part that is not an integer throws here, and the catch drops the whole
                // load, so the previously loaded ids stay in place.
                for (String s : parts) {
                    loadIds.add(Integer.parseInt(s));
                }
                if (loadIds.size() > 0) {
                    ids.clear();
                    ids.addAll(loadIds);
                }

            }
        } catch (Throwable e) {
        }
    }

    public synchronized int nextId() {
        try {
            if (ids.size() > 0) {
                // Moving the head to the tail rotates the list: with ids [3, 7, 9], successive
                // calls return 3, 7, 9, 3. An empty pool returns -1.
                Integer id = ids.remove(0);
                ids.add(id);
                return id.intValue();
            }
        } catch (Throwable e) {
        }
        return -1;
    }
}
