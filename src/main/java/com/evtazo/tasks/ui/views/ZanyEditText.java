/*
 * Text input field whose input connection turns single-character backward deletes into DEL key
 * down and up events, so they go through normal key handling. Other delete requests pass to the
 * wrapped connection unchanged.
 */
package com.evtazo.tasks.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Random;

/** A TextInputEditText which handles softkey backspaces better */
public class ZanyEditText extends TextInputEditText {

  private Random random = new Random();

  public ZanyEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
      // Wraps the connection the parent creates. Passing true marks the wrapper as mutable, which
      // allows its target to be replaced later.
      return new ZanyInputConnection(super.onCreateInputConnection(outAttrs), true);
  }

  private static class ZanyInputConnection extends InputConnectionWrapper {

    public ZanyInputConnection(InputConnection target, boolean mutable) {
      super(target, mutable);
    }

    /**
     * Returns true only when both key events are accepted. Because of the short-circuit &&, the up
     * event is not sent if the down event fails.
     */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
      // deleteSurroundingText(1, 0) is turned into a backspace key press
      if (beforeLength == 1 && afterLength == 0) {
        // backspace
        return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
      }

      // Any other pair of lengths, such as (2, 0) or (0, 1), reaches the wrapped connection as is.
      return super.deleteSurroundingText(beforeLength, afterLength);
    }
  }
}
