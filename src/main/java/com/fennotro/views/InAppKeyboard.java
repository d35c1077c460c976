/*
 * Provides an on-screen numeric keypad that writes into an InputConnection instead of using the
 * system keyboard. The constructor inflates the key layout into this LinearLayout and routes every
 * key to onClick. onClick maps digit keys to text through keyValues, edits the text for delete and
 * calls the submit listener for submit. Callers must supply both the InputConnection and the
 * submit listener before any key has an effect.
 */
package com.fennotro.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import keyboard.KeyboardSubmitListener;

import com.fennotro.R;

public class InAppKeyboard extends LinearLayout implements View.OnClickListener {
    public InputConnection inputConnection;
    public KeyboardSubmitListener submitListener;
    /**
     * Maps each digit key's view id to the character it types; delete and submit have no entry and
     * are handled by id in onClick.
     */
    public final SparseArray<String> keyValues  = new SparseArray();

    public InAppKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // attachToRoot true adds the layout's views as children of this view, so the returned view
        // is this keyboard itself.
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.inapp_keyboard, this, true);

        AppCompatButton keyOne = inflatedView.findViewById(R.id.kb_one);
        keyOne.setOnClickListener(this);
        AppCompatButton keyTwo = inflatedView.findViewById(R.id.kb_two);
        keyTwo.setOnClickListener(this);
        AppCompatButton keyThree = inflatedView.findViewById(R.id.kb_three);
        keyThree.setOnClickListener(this);
        AppCompatButton keyFour = inflatedView.findViewById(R.id.kb_four);
        keyFour.setOnClickListener(this);
        AppCompatButton keyFive = inflatedView.findViewById(R.id.kb_five);
        keyFive.setOnClickListener(this);
        AppCompatButton keySix = inflatedView.findViewById(R.id.kb_six);
        keySix.setOnClickListener(this);
        AppCompatButton keySeven = inflatedView.findViewById(R.id.kb_seven);
        keySeven.setOnClickListener(this);
        AppCompatButton keyEight = inflatedView.findViewById(R.id.kb_eight);
        keyEight.setOnClickListener(this);
        AppCompatButton keyNine = inflatedView.findViewById(R.id.kb_nine);
        keyNine.setOnClickListener(this);
        AppCompatButton keyZero = inflatedView.findViewById(R.id.kb_zero);
        keyZero.setOnClickListener(this);

        AppCompatImageButton keyDel = inflatedView.findViewById(R.id.kb_del);
        keyDel.setOnClickListener(this);

        AppCompatImageButton kbSubmit = inflatedView.findViewById(R.id.kb_submit);
        kbSubmit.setOnClickListener(this);

        keyValues.put(R.id.kb_one, "1");
        keyValues.put(R.id.kb_two, "2");
        keyValues.put(R.id.kb_three, "3");
        keyValues.put(R.id.kb_four, "4");
        keyValues.put(R.id.kb_five, "5");
        keyValues.put(R.id.kb_six, "6");
        keyValues.put(R.id.kb_seven, "7");
        keyValues.put(R.id.kb_eight, "8");
        keyValues.put(R.id.kb_nine, "9");
        keyValues.put(R.id.kb_zero, "0");
    }

    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }

    public void setSubmitListener(KeyboardSubmitListener listener) {
        this.submitListener = listener;
    }

    @Override
    public final void onClick(View view) {
        // If either the connection or the listener is null, every key is ignored, digits included.
        if (inputConnection != null) {
            if(submitListener != null) {
                if (view.getId() == R.id.kb_del) {
                    // Flag 0 asks for the selection as plain text; a null or empty result means
                    // nothing is selected.
                    CharSequence selectedText = inputConnection.getSelectedText(0);
                    if (TextUtils.isEmpty(selectedText)) {
                        // With no selection, one character before the cursor is removed; at the
                        // start of the field nothing is deleted.
                        inputConnection.deleteSurroundingText(1, 0);
                    } else {
                        // Committing an empty string replaces the selection, which deletes the
                        // selected text.
                        inputConnection.commitText("", 1);
                    }
                } else if (view.getId() == R.id.kb_submit) {
                    submitListener.onSubmit();
                } else {
                    String value = keyValues.get(view.getId());
                    // newCursorPosition 1 leaves the cursor just after the typed digit; for
                    // example, typing "7" at the end of "12" gives "127" with the cursor after the
                    // 7.
                    inputConnection.commitText(value, 1);
                }
            }
        }
    }
}
