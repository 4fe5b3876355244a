package com.miui.zeus.landingpage.sdk;

import com.app.ads.DraggableLayout;
import com.app.ads.FeedAdView4;

/**
 * Drag listener of an {@link ActivityAnchoredPopup}: the dragged layout moves this popup.
 */
public class PopupDragListener implements DraggableLayout.DragListener, FeedAdView4.DragListener {
    public final ActivityAnchoredPopup popup;

    public PopupDragListener(ActivityAnchoredPopup popup) {
        this.popup = popup;
    }
}
