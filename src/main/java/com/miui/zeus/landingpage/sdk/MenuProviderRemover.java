package com.miui.zeus.landingpage.sdk;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

public final class MenuProviderRemover implements LifecycleEventObserver {

    public final MenuHostHelper menuHost;
    public final MenuProvider provider;

    public MenuProviderRemover(
            MenuHostHelper menuHost, MenuProvider provider) {
        this.menuHost = menuHost;
        this.provider = provider;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Objects.requireNonNull(menuHost);
        if (event == Lifecycle.Event.ON_DESTROY) {
            menuHost.removeMenuProvider(provider);
        }
    }

}
