/*
 * A Material text field that attaches RupiahInputFormatter to itself for each of its constructors.
 */
package com.zendetro.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.zendetro.app.utils.RupiahInputFormatter;

public class RupiahEditText extends TextInputEditText {
    public RupiahEditText(Context context){super(context);init();}
    public RupiahEditText(Context context, AttributeSet attrs){super(context,attrs);init();}
    public RupiahEditText(Context context, AttributeSet attrs,int defStyleAttr){super(context,attrs,defStyleAttr);init();}
    /**
     * Posting defers the attach to the view's message queue, so it runs after construction has
     * finished.
     */
    private void init(){post(() -> RupiahInputFormatter.attach(RupiahEditText.this));}
}
