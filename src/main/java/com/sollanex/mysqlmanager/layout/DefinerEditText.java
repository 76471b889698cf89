/*
 * Edits a MySQL DEFINER value in user@host form. getDefiner tidies the typed text by trimming each
 * side and removing at most one backtick from each end, then either wraps both sides in backticks
 * or joins them bare. setDefiner applies the same cleanup and stores the bare form. Text that does
 * not split into exactly two parts around @ counts as no definer.
 */
package com.sollanex.mysqlmanager.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.sollanex.mysqlmanager.R;

public class DefinerEditText extends AppCompatEditText {

    public DefinerEditText(Context context) {

        super(context);
        init();

    }

    public DefinerEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();

    }

    public DefinerEditText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();

    }

    private void init() {

        setHint(getContext().getString(R.string._mysql_definer_hint));

    }

    public boolean hasDefiner() {
        return getDefiner().trim().length() > 0;
    }

    public String getDefiner() {
        return getDefiner(true);
    }

    public String getDefiner(boolean useBackticks) {

        String f;
        String t;
        String s = getText().toString();

        // Splitting "a@b@c" gives three parts and "user@" gives one, so both return an empty
        // string.
        if (!s.contains("@")) return "";

        String[] definerUserHost = s.split("@");
        if (definerUserHost.length != 2) return "";

        f = definerUserHost[0].trim();
        t = definerUserHost[1].trim();

        // Removes at most one backtick per end, so "``root``" becomes "`root`" and is then wrapped
        // again as "``root``".
        if (f.length() > 0 && f.charAt(0) == "`".charAt(0)) f = f.substring(1);
        if (f.length() > 0 && f.charAt(f.length() - 1) == "`".charAt(0)) f = f.substring(0, f.length() - 1);

        if (t.length() > 0 && t.charAt(0) == "`".charAt(0)) t = t.substring(1);
        if (t.length() > 0 && t.charAt(t.length() - 1) == "`".charAt(0)) t = t.substring(0, t.length() - 1);

        // For example, " `app` @ localhost " yields "`app`@`localhost`", or "app@localhost" when
        // backticks are off.
        if (useBackticks) s = "`" + f + "`" + "@" + "`" + t + "`";
        else s = f + "@" + t;

        return s;

    }

    public void setDefiner(String s) {

        String f;
        String t;

        if (s == null) s = "";
        s = s.trim();

        // Input that fails either check leaves the current text unchanged rather than clearing it.
        if (!s.contains("@")) return;

        String[] definerUserHost = s.split("@");
        if (definerUserHost.length != 2) return;

        f = definerUserHost[0].trim();
        t = definerUserHost[1].trim();

        if (f.length() > 0 && f.charAt(0) == "`".charAt(0)) f = f.substring(1);
        if (f.length() > 0 && f.charAt(f.length() - 1) == "`".charAt(0)) f = f.substring(0, f.length() - 1);

        if (t.length() > 0 && t.charAt(0) == "`".charAt(0)) t = t.substring(1);
        if (t.length() > 0 && t.charAt(t.length() - 1) == "`".charAt(0)) t = t.substring(0, t.length() - 1);

        // Stored without backticks; getDefiner adds them back when asked.
        s = f + "@" + t;

        setText(s);

    }

}
