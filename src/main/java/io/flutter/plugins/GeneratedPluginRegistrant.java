package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/**
 * The registrant the Flutter tool generates. The app has no plugin package beside its own push
 * plugin, which MainActivity registers itself, so there is nothing to register here.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
