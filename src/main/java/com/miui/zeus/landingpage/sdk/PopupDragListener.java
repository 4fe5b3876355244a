package com.miui.zeus.landingpage.sdk;

import com.app.ads.DraggableLayout;

/**
 * Drag listener of an {@link ActivityAnchoredPopup}: the dragged layout moves this popup.
 */
public class PopupDragListener implements DraggableLayout.DragListener {
    public final ActivityAnchoredPopup popup;

    public PopupDragListener(ActivityAnchoredPopup popup) {
        this.popup = popup;
    }
}
