package io.flutter.plugin.common;

/** Stand-in for Flutter's PluginRegistry: hands a plugin the messenger of its host. */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();
    }
}
