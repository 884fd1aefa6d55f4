package com.zendetro.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.zendetro.app.utils.RupiahInputFormatter;

public class RupiahEditText extends TextInputEditText {
    public RupiahEditText(Context c){super(c);init();}
    public RupiahEditText(Context c, AttributeSet a){super(c,a);init();}
    public RupiahEditText(Context c, AttributeSet a,int s){super(c,a,s);init();}
    /**
     * Attaching is posted so the formatter is added only after the constructor has fully finished.
     */
    private void init(){post(() -> RupiahInputFormatter.attach(RupiahEditText.this));}
}
