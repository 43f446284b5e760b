// Stand-in for Flutter's TextureRegistry (not served): only named as a parameter type here; no
// textures are drawn.
package io.flutter.view;

public interface TextureRegistry {
}
