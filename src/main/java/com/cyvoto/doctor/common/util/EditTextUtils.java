package com.cyvoto.doctor.common.util;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Small helpers for input fields.
 */
public class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * The text of the field as typed; when it is empty, emptyHint is shown as a toast and "" is
     * returned.
     */
    public static String getCheckedText(EditText editText, String emptyHint) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(editText.getContext(), emptyHint, Toast.LENGTH_SHORT).show();
            return "";
        }
        return text;
    }

    /**
     * Makes the field typeable (true) or read-only (false); a read-only field still shows its
     * text.
     */
    public static void setEditable(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        editText.setLongClickable(editable);
    }
}
