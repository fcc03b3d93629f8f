// Stand-in for FormattedEditText (me.dkzwm.widget.fet): an EditText that groups what is typed,
// e.g. a phone number "138 0013 8000" (style "344") or an ID number in 3-3-4-4-4 groups (style
// "33444"). Layout attributes: app:fet_formatStyle (group sizes, one digit each or comma
// separated; default "344") and app:fet_placeholder (the separator; default " ").
package me.dkzwm.widget.fet;

import android.content.Context;
import android.widget.EditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class FormattedEditText extends EditText {
    private int[] mGroups = {3, 4, 4};
    private String mPlaceholder = " ";
    private boolean mFormatting;

    public FormattedEditText(Context context) {
        this(context, null);
    }

    public FormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the two attributes straight from the AttributeSet by name, so a resource reference
        // or theme attribute arrives as its raw text, not resolved as the library's styled
        // attributes are; any other attribute is ignored.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            if ("fet_formatStyle".equals(attrs.getAttributeName(i)) && value != null) {
                String[] parts = value.contains(",") ? value.split(",") : value.split("");
                int[] groups = new int[parts.length];
                int n = 0;
                for (String part : parts) {
                    if (!part.trim().isEmpty()) groups[n++] = Integer.parseInt(part.trim());
                }
                mGroups = java.util.Arrays.copyOf(groups, n);
            } else if ("fet_placeholder".equals(attrs.getAttributeName(i)) && value != null && !value.isEmpty()) {
                mPlaceholder = value;
            }
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mFormatting) format(s);
            }
        });
        if (length() > 0) format(getText());
    }

    /** The text without the placeholders. */
    public String getRealText() {
        return getText() == null ? "" : getText().toString().replace(mPlaceholder, "");
    }

    private void format(Editable s) {
        String text = s.toString();
        int cursor = getSelectionEnd() < 0 ? text.length() : Math.min(getSelectionEnd(), text.length());
        int realBeforeCursor = text.substring(0, cursor).replace(mPlaceholder, "").length();
        String real = text.replace(mPlaceholder, "");
        StringBuilder out = new StringBuilder();
        int newCursor = 0, index = 0, group = 0, inGroup = 0;
        for (char c : real.toCharArray()) {
            if (group < mGroups.length - 1 && inGroup == mGroups[group]) {
                out.append(mPlaceholder);
                group++;
                inGroup = 0;
            }
            out.append(c);
            inGroup++;
            if (++index == realBeforeCursor) newCursor = out.length();
        }
        if (!out.toString().equals(text)) {
            mFormatting = true;
            s.replace(0, s.length(), out);
            mFormatting = false;
            setSelection(Math.min(newCursor, s.length()));
        }
    }
}
