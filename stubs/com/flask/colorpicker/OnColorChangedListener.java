// Stand-in for the QuadFlask colour picker (com.github.QuadFlask:colorpicker, not served here): only the members the app calls.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
